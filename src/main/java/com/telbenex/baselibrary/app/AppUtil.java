/*
 * Reads facts about the installed app and the device through the global context in ContextUtil,
 * which must be set first. The version methods share getPackageInfo and fall back to 0 or "" when
 * the package cannot be found. The APK comment reader and the device id reader return "" rather
 * than null.
 */
package com.telbenex.baselibrary.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telbenex.baselibrary.context.ContextUtil;

import java.util.zip.ZipFile;

/**
 * describe：应用信息
 */

public class AppUtil {

    /*** 读取渠道包写在apk注释（zip comment）里的信息（如邀请人{"userId":..}），没有则返回""*/
    public static String readApkHideInfo(String apkPath) {
        // Any failure to open or read the file, such as a wrong path, gives "" just like an APK
        // with no comment; try-with-resources closes the zip either way.
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            String comment = zipFile.getComment();
            return comment == null ? "" : comment.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /*** apk路径*/
    public static String getAppPackageNamePath() {
        return ContextUtil.context.getPackageCodePath();
    }

    public static String getAppPackageName() {
        return ContextUtil.context.getPackageName();
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /*** 系统版本号*/
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /*** IMEI；Android 10起普通应用无法读取（或无权限、无电话模块），此时用ANDROID_ID代替*/
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // API 26 and above use getImei, older ones getDeviceId; a missing permission or a null
            // manager throws into the catch and leaves imei null.
            imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both null and "" fall through to ANDROID_ID; if that is also null the method returns "".
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Flags 0 asks only for the basic fields, which is enough for versionCode and
            // versionName.
            return ContextUtil.context.getPackageManager().getPackageInfo(ContextUtil.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
