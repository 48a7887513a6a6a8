/*
 * Hides the status bar by setting the fullscreen window flag on the given activity; nothing here
 * clears it again.
 */
package com.telbenex.baselibrary.statusbar;

import android.app.Activity;
import android.view.WindowManager;

/**
 * describe：状态栏
 */

public class StatusBarUtil {

    /*** 隐藏状态栏（全屏）*/
    public static void hideStatusBar(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
