/* Stand-in for Twitter Kit 3 (twitter-core), not served here: only what zcomic calls. */
package com.twitter.sdk.android.core.models;

public class User {
    public final long id;
    public final String profileImageUrl;

    public User(long id, String profileImageUrl) {
        this.id = id;
        this.profileImageUrl = profileImageUrl;
    }
}
