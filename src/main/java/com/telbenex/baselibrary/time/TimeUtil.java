/*
 * Formats the current moment in the default time zone; a fresh formatter each call avoids sharing
 * SimpleDateFormat between threads.
 */
package com.telbenex.baselibrary.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * describe：时间工具
 */

public class TimeUtil {

    /*** 当前时间 yyyy-MM-dd HH:mm:ss*/
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
