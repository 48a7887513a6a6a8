/*
 * Stores and reads strings, booleans and ints in one private preferences file through the global
 * context, so ContextUtil.init must run first. Missing keys give "" for strings, and false or 0
 * unless a default is passed; a key stored with another type makes a typed getter throw
 * ClassCastException.
 */
package com.telbenex.baselibrary.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.baselibrary.context.ContextUtil;

/**
 * describe：SharedPreferences存取（全局Context）
 */

public class ShareUtil {
    private static final String NAME = "zcomic_sp";

    private static SharedPreferences sp() {
        // Looked up on each call; the platform caches the instance per file name.
        return ContextUtil.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /*** 没有时返回""*/
    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void setString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value before it is saved.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static boolean contains(String key) {
        return sp().contains(key);
    }

    public static void delete(String key) {
        // Deleting a missing key is harmless; contains then returns false.
        sp().edit().remove(key).apply();
    }
}
