/*
 * Converts dp to pixels as dp times density plus 0.5 to round, so 3dp at density 1.5 gives 5.
 */
package com.telbenex.baselibrary.size;

import android.content.Context;

/**
 * describe：尺寸换算
 */

public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
