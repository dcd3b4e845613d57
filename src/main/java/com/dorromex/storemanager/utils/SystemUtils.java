/*
 * Reads the app's version from PackageManager, and the device's Android release, model and brand
 * from Build.
 */
package com.dorromex.storemanager.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dorromex.storemanager.base.MyApplication;

public class SystemUtils {

    /**
     * The app's versionName, read through the application context.
     */
    public static String getLocalVersion() {
        return getVersionName(MyApplication.getInstances());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives an empty string when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 requests only the basic PackageInfo, which is enough for versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
