package com.lanvifen.intelligence.teachers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Facts about the device, the install and the screen.
 */
public class DeviceUtils {

    /** Meta-data in the manifest's application element that names the distribution channel. */
    private static final String CHANNEL_META_DATA = "CHANNEL";
    private static final String SP_DEVICE_ID = "sp_device_id";

    /** Screen size in pixels, set by initScreenSize (BaseActivity calls it in onCreate). */
    public static int screenWidth;
    public static int screenHeight;

    /** The height in pixels of the app's window, set by initScreen. */
    public static int windowHeight;

    private static String deviceId;

    public static void initScreen(Context context) {
        windowHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void initScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Narrower than 720 px.
     */
    public static boolean isSmallScreen() {
        return screenWidth < 720;
    }

    /** A tablet: the screen is of the large size class or bigger. */
    public static boolean isPad() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Android version, e.g. "14". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Same as getSystemVersion. */
    public static String getOsVersion() {
        return getSystemVersion();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** Same as getDeviceModel. */
    public static String getModel() {
        return getDeviceModel();
    }

    /** The app's versionName. */
    public static String getAppVersion(Context context) {
        return AppInfoUtils.getAppVersionName(context);
    }

    /** Same as getAppVersion. */
    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    /** The app's versionCode. */
    public static int getVersionCode(Context context) {
        return AppInfoUtils.getAppVersionCode(context);
    }

    /**
     * The channel the app was built for, from the application's CHANNEL meta-data; "" when there is
     * none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_META_DATA);
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The key of this install in an update answer's update_param: its channel.
     */
    public static String getUpdateKey(Context context) {
        return getChannel(context);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An id of this device, sent to the server as the device token / driver code. It is the
     * system's ANDROID_ID; when the system gives none, a random id made once and kept in
     * SharedPreferences.
     */
    public static synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        Context appContext = context.getApplicationContext();
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = appContext.getSharedPreferences(SP_DEVICE_ID, Context.MODE_PRIVATE);
            id = sp.getString(SP_DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(SP_DEVICE_ID, id).apply();
            }
        }
        deviceId = id;
        return deviceId;
    }

    /** Same as getDeviceId. */
    public static String getDeviceToken(Context context) {
        return getDeviceId(context);
    }

    /** Same as getDeviceId. */
    public static String getDeviceCode(Context context) {
        return getDeviceId(context);
    }

    /** Same as getDeviceId. */
    public static String getDeviceInfo(Context context) {
        return getDeviceId(context);
    }

    /**
     * A mainland mobile number: 1 and ten more digits.
     */
    public static boolean isPhoneValid(String phone) {
        return phone != null && phone.matches("^1[0-9]{10}$");
    }
}
