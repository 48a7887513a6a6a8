/* Stand-in for Google Mobile Ads (play-services-ads 19.x), not served here: only what zcomic calls; no network, ads "load" at once. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty here; the real call starts SDK initialization.
     */
    public static void initialize(Context context) {
    }
}
