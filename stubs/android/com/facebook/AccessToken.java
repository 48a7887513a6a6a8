/* Stand-in for the Facebook SDK (facebook-core), not served here: only what zcomic calls; the current token is the one the
 * LoginManager stand-in last signed in with (cleared by logOut). A token lasts 60 days, as Facebook's long-lived tokens. */
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final Date expires = new Date(System.currentTimeMillis() + 60L * 24 * 60 * 60 * 1000);

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
