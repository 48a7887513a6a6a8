/*
 * Writes log lines under one fixed tag; String.valueOf turns a null message into the text "null"
 * instead of failing.
 */
package com.telbenex.baselibrary.log;

import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * describe：日志
 */

public class LogUtil {
    private static final String TAG = "zcomic";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /*** 格式化输出json，不是json时原样输出*/
    public static void json(String json) {
        String text = json;
        try {
            // Parseable JSON is pretty-printed; anything that fails to parse is logged as it came.
            text = JSON.toJSONString(JSON.parse(json), true);
        } catch (Exception ignored) {
        }
        Log.d(TAG, String.valueOf(text));
    }
}
