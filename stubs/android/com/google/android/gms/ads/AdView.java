/* Stand-in for Google Mobile Ads (play-services-ads 19.x), not served here: zcomic only declares an AdView field; a plain frame. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
