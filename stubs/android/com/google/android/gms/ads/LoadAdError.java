/* Stand-in for Google Mobile Ads (play-services-ads 19.x), not served here: only what zcomic calls. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
