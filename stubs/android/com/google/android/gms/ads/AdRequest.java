/* Stand-in for Google Mobile Ads (play-services-ads 19.x), not served here: only what zcomic calls; a request carries no targeting. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
