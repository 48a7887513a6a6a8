/*
 * Static holders read directly by other utilities; init must run before ShareUtil, ToastUtil,
 * AppUtil or NetWorkUtil are used, or they meet a null context.
 */
package com.telbenex.baselibrary.context;

import android.app.Activity;
import android.content.Context;

/**
 * describe：全局Context（Application中init）与主界面Activity
 */

public class ContextUtil {
    public static Context context;
    public static Activity activity;

    private ContextUtil() {
    }

    public static void init(Context context) {
        ContextUtil.context = context;
    }

    public static void initActivity(Activity activity) {
        ContextUtil.activity = activity;
    }
}
