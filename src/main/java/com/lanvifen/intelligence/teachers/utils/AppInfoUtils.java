/*
 * Reads this app's own package data from the PackageManager: its version name, its version code
 * and one integer meta-data entry. Each method catches NameNotFoundException and returns a
 * sentinel value instead of throwing, so callers must check for those sentinels rather than catch
 * exceptions.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppInfoUtils {

    /**
     * 获取应用版本名
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // Separate sentinel strings tell apart three cases: "error not found" when there is no
            // PackageInfo, "not set" when the manifest has no versionName, and "error exception"
            // when the lookup throws.
            if (packageInfo == null) {
                versionName = "error not found";
            } else {
                versionName = packageInfo.versionName;
                if (versionName == null) {
                    versionName = "not set";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "error exception";
            Log.e("EKWAMAS", "Error while collect package info", e);
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 读取应用 meta-data 中的整数值
     */
    public static int getAppMetaDataInt(Context context, String str) {
        // The result is 0 when the metaData bundle is absent, when the key is missing, or when the
        // lookup fails, so a stored value of 0 looks the same as no value.
        int x = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when the key is missing or holds a value of another type.
            x = appInfo.metaData == null ? 0 : appInfo.metaData.getInt(str);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return x;
    }

    /**
     * 获取应用版本号
     */
    public static int getAppVersionCode(Context context) {
        // The result is -1 when there is no PackageInfo and -2 when the lookup throws, so real
        // version codes must be positive to be told apart from these.
        int versionCode = -1;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                versionCode = -1;
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = -2;
            Log.e("EKWAMAS", "Error while collect package info", e);
            e.printStackTrace();
        }
        return versionCode;
    }

}
