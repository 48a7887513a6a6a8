/*
 * Checks and requests runtime permissions with a callback. checkPermisson collects the permissions
 * not yet granted; with none left it calls ok at once, otherwise it stores the callback and asks
 * the system. The answer must come back through onRequestPermissionsResult, which BaseMvpActivity
 * does, and the stored callback then gets ok only if every permission was granted, error
 * otherwise.
 */
package com.telbenex.baselibrary.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：运行时权限。已授权直接回调ok()；否则申请，结果由BaseMvpActivity.onRequestPermissionsResult转回这里
 */

public class PermissonUtil {
    private static final int REQUEST_CODE = 0x5A5;
    /**
     * Holds one pending callback; a second request before the first is answered replaces it, and
     * the first then never runs.
     */
    private static PermissonCallBack2 pendingCallBack;

    public static void checkPermisson(Activity activity, final PermissonCallBack callBack, String... permissions) {
        // Adapts the single-method callback; denial is ignored, so callers of this overload hear
        // only about success.
        checkPermisson(activity, new PermissonCallBack2() {
            @Override
            public void ok() {
                callBack.ok();
            }

            @Override
            public void error() {
            }
        }, permissions);
    }

    public static void checkPermisson(Activity activity, PermissonCallBack2 callBack, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callBack.ok();
        } else {
            // Stored before the request so the result handler can find it; only the missing
            // permissions are asked for.
            pendingCallBack = callBack;
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /*** 申请结果*/
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Results for another request code, or with nothing pending, are left alone.
        if (requestCode != REQUEST_CODE || pendingCallBack == null) {
            return;
        }
        PermissonCallBack2 callBack = pendingCallBack;
        // Cleared before calling out, so a callback that starts a new request is not wiped
        // afterwards.
        pendingCallBack = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callBack.error();
                return;
            }
        }
        // An empty result array means the request was interrupted, so it counts as error, not as a
        // grant.
        if (grantResults.length > 0) {
            callBack.ok();
        } else {
            callBack.error();
        }
    }

    public interface PermissonCallBack {
        void ok();
    }

    public interface PermissonCallBack2 {
        void ok();

        void error();
    }
}
