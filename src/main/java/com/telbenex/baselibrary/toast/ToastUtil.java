/*
 * Shows toasts through the global context, keeping at most one: each show cancels the last first.
 * The public variants differ only in duration and position; toastError stays longer and toastTop
 * moves to the top edge.
 */
package com.telbenex.baselibrary.toast;

import android.view.Gravity;
import android.widget.Toast;

import com.telbenex.baselibrary.context.ContextUtil;
import com.telbenex.baselibrary.size.DisplayUtil;

/**
 * describe：Toast，新提示替换旧提示
 */

public class ToastUtil {
    private static Toast toast;

    public static void toastShow(String msg) {
        show(msg, Toast.LENGTH_SHORT, 0);
    }

    public static void toast(String msg) {
        show(msg, Toast.LENGTH_SHORT, 0);
    }

    public static void toastSuccess(String msg) {
        show(msg, Toast.LENGTH_SHORT, 0);
    }

    public static void toastError(String msg) {
        show(msg, Toast.LENGTH_LONG, 0);
    }

    /*** 顶部提示*/
    public static void toastTop(String msg) {
        show(msg, Toast.LENGTH_SHORT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public static void toastCancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private static void show(String msg, int duration, int gravity) {
        // Cancelling first makes a new message replace the old at once instead of queuing behind
        // it.
        toastCancel();
        toast = Toast.makeText(ContextUtil.context, msg, duration);
        if (gravity != 0) {
            // Gravity 0 keeps the system's default position; otherwise the toast sits 60dp in from
            // the chosen edge.
            toast.setGravity(gravity, 0, DisplayUtil.dp2px(ContextUtil.context, 60));
        }
        toast.show();
    }
}
