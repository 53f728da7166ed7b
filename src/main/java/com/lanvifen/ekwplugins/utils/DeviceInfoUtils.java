package com.lanvifen.ekwplugins.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 描述: 获取设备信息的共通工具类
 */
public class DeviceInfoUtils {

    private static final String TAG = "DeviceInfoUtils";

    // Related System Files
    private static final String LOAD_PROC = "/proc/loadavg";
    /**
     * getCpuType reads only the first line of this file, and the memory methods read the first one
     * or two lines of MEM_PROC.
     */
    private static final String CPU_PROC = "/proc/cpuinfo";
    private static final String MEM_PROC = "/proc/meminfo";
    // device os（平台，如android）
    private static final String DEVICE_OS = "Android";

    /**
     * 获取系统当前时间
     * @return String 当前时间
     */
    public static String getCurrentTime() {
        long ts = System.currentTimeMillis();
        Date date = new Date(ts);
        // Formatting uses the default locale and time zone, for example 2000-01-02 13:04:05 in
        // 24-hour form.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }

    /**
     * 获取设置型号
     * @return String 设备型号
     */
    public static String getDeviceType() {
         // Build.DEVICE is the device code name, while getDeviceModel returns the end-user model
         // name.
         return Build.DEVICE;
    }

    /**
     * 获取设置型号
     * @return String 设备型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取设置OS
     * @return String 设备OS
     */
    public static String getDeviceOS() {
        return DEVICE_OS;
    }

    /**
     * 获取设置OS版本
     * @return String 设备OS版本
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     *  Description : 获取设备品牌
     * @return String 设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取App名称
     * @param context 环境参数
     * @return String App名称
     */
    public static String getAppName(Context context) {
        String appName = null;
        PackageManager appPm = context.getPackageManager();
        PackageInfo pckInfo;
        try {
            pckInfo = appPm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pckInfo != null) {
                // Returns null when the package lookup fails or returns no info.
                appName = pckInfo.applicationInfo.loadLabel(appPm).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error while collect package info", e);
        }
        return appName;
    }
    /**
     * 获取App版本
     * @param context 环境参数
     * @return String 应用版本
     */
    public static String getAppVersion(Context context) {
        PackageInfo pckInfo;
        String versionName;
        PackageManager appPm = context.getPackageManager();
        try {
            pckInfo = appPm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pckInfo == null) {
                versionName = "error not found";
            }else {
                // The three fallback texts tell the cases apart: "not set" for a missing version
                // name, "error not found" for no package info, and "error exception" for a failed
                // lookup.
                versionName = pckInfo.versionName == null ? "not set" : pckInfo.versionName;
            }
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error while collect package info", e);
        }
        return "error exception";
    }

    /**
     * 获取App版本号
     * @param context 环境Ctx
     * @return int 版本号
     */
    public static int getVerCode(Context context) {
        PackageInfo packageInfo;
        // -1 means no package info was returned, and -2 means the package lookup threw.
        int verCode = -1;
        PackageManager appPackage = context.getPackageManager();
        try {
            packageInfo = appPackage.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                verCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error while collect package info", e);
            verCode = -2;
        }
        return verCode;
    }
    /**
     * 获取手机IMEI
     * @param context 当前页面环境
     * @return String 手机IMEI
     */
    public static String getIMEI(Context context) {
        String imei;
        try {
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a refused phone-state permission, gives "unknown"; a null
            // from the service is returned as null.
            imei = telMgr.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            imei = "unknown";
        }
        return imei;
    }
    /**
     * 获取自开机到现在从网络接收的数据总量<不要过度依赖>
     * @return long 传入bytes
     */
    public static long getTotalRxBytes() {
        // TrafficStats.UNSUPPORTED becomes 0, so callers cannot tell "unsupported" from "no
        // traffic"; the counter is read twice.
        return TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes());
    }
    /**
     * 获取自开机到现在向网络发送的数据总量<不要过度依赖>
     * @return long 传出bytes
     */
    public static long getTotalTxBytes() {
        return TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalTxBytes());
    }

    /**
     * 获取指定应用程序自开机到现在从网络接收的数据总量
     * @param uid uid，
     * @return long 传入bytes
     */
    public static long getAppRxBytes(int uid) {
        // Same UNSUPPORTED-to-0 mapping as getTotalRxBytes, but for a single uid.
        return TrafficStats.getUidRxBytes(uid)==TrafficStats.UNSUPPORTED?0:(TrafficStats.getUidRxBytes(uid));
    }

    /**
     * 获取指定应用程序自开机到现在向网络发送的数据总量
     * @param uid uid，
     * @return long 传出bytes
     */
    public static long getAppTxBytes(int uid) {
        return TrafficStats.getUidTxBytes(uid)==TrafficStats.UNSUPPORTED?0:(TrafficStats.getUidTxBytes(uid));
    }
    /**
     * 获得CPU型号
     * @return String CPU型号
     */
    public static String getCpuType() {

        FileReader fr;
        BufferedReader localBufferedReader;
        String cpuType = "";
        try {
            fr = new FileReader(CPU_PROC);
            localBufferedReader = new BufferedReader(fr, 8 * 1024);
            // Splits on whitespace runs. For example, "Processor : AArch64 rev 4" gives tokens
            // whose first two are the label and the colon.
            String[] cpuInfo = localBufferedReader.readLine().split("\\s+");
            // Joins the tokens from index 2 on, each followed by a space, so the example gives
            // "AArch64 rev 4 " with a trailing space; on an IOException the result is "".
            for (int i = 2; i < cpuInfo.length; i++) {
                cpuType = cpuType + cpuInfo[i] + " ";
            }
            localBufferedReader.close();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
        return cpuType;
    }

    /**
     * 获取内存总大小
     * @return long 内存总大小
     */
    public static long getMemSize() {
        String mem = "";
        try {
            FileReader fr;
            BufferedReader localBufferedReader;
            fr = new FileReader(MEM_PROC);
            localBufferedReader = new BufferedReader(fr, 8 * 1024);
            String content = localBufferedReader.readLine();
            // For example, "MemTotal:   3918824 kB" gives "3918824 kB", which string2Float turns
            // into 3918824, a size in kB.
            mem = content.split(":")[1].trim();
            localBufferedReader.close();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
        return (long) string2Float(mem);
    }

    /**
     * 获取内存使用率
     */
    public static float getMemUsagePercent() {
        // total starts at 1 and available at 0, so a failed read yields a ratio of 1.0 instead of
        // a division by zero.
        float total = 1;
        float available = 0;
        try {
            FileReader fr;
            BufferedReader localBufferedReader;
            fr = new FileReader(MEM_PROC);
            localBufferedReader = new BufferedReader(fr, 8 * 1024);
            String content = localBufferedReader.readLine();
            total = string2Float(content.split(":")[1].trim());
            content = localBufferedReader.readLine();
            // The second line of the file is taken as the free amount.
            available = string2Float(content.split(":")[1].trim());
            localBufferedReader.close();

        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
        float per = (float) ((total - available) / total);
        // Rounds to two decimals. For example, total 4000000 and available 985000 give 0.75375,
        // then 75 after rounding, then 0.75.
        per = Math.round(per * 100);
        per = (float) (per / 100);
        return per;
    }


    /**
     * 实时获取CPU使用率
     * @return float CPU使用率
     */
    public static float getCpuUsage() {
        String cpuPer = "0";
        try {
            FileReader fr = new FileReader(LOAD_PROC);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8 * 1024);
            String load = localBufferedReader.readLine();
            localBufferedReader.close();
            String[] loadStr = load.split(" ");
            // Returns the first field of /proc/loadavg as a float, for example "0.52 0.58 0.59
            // 1/123 456" gives 0.52; an IOException gives 0.
            cpuPer = loadStr[0];
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
       }
       return Float.parseFloat(cpuPer);
    }

    /**
     * 通过网络类型获取网络状态
     * wifi
     * 移动4G网络
     * 移动3G网络
     * 移动2G网络
     * @param context 当前环境
     * @return String 设备网络状态字符串
     */
    //获取当前网络类型
    public static String getNetworkString(Context context) {
        String typeName;
        try {
            ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            // "0" is returned when there is no active network or it is not connected and
            // available.
            typeName = "0";
            if (netInfo != null && netInfo.isConnected()) {
                if(netInfo.isAvailable()){
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        typeName = "WIFI";
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // Subtype values are TelephonyManager network types. For example, subtype
                        // 13 gives "联通/移动4G 13", and an unlisted subtype such as 20 gives "Mobile
                        // Network: 20".
                        switch (netInfo.getSubtype()) {
                            case 1://2G GPRS
                            case 2://2G EDGE
                                typeName = "联通/移动2G " + netInfo.getSubtype();
                                break;
                            case 4://2G电信
                                typeName = "电信2G " + netInfo.getSubtype();
                                break;
                            case 5://3G电信
                            case 6://3G电信的EV-DO revA版本
                            case 12:
                                typeName = "电信3G " + netInfo.getSubtype();
                                break;
                            case 3://3G联通
                            case 8://3G联通
                            case 9://3G联通
                            case 10://3G联通
                            case 15:
                                typeName = "联通3G " + netInfo.getSubtype();
                                break;
                            case 13://4G LTE
                                typeName = "联通/移动4G " + netInfo.getSubtype();
                                break;
                            default://mobile network
                                typeName = "Mobile Network: " + netInfo.getSubtype();
                                break;
                        }
                    } else {
                        // Types other than WIFI and MOBILE are reported by their number, for
                        // example "network 9".
                        typeName = "network " + netInfo.getType();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing service, is reported in the string itself instead
            // of being thrown.
            typeName = "network "+e.toString();
        }
        return typeName;
    }

    /**
     * 获取IP地址
     * @return String ip地址
     */
    public static String getIpAddr() {
        try {
            Enumeration<NetworkInterface> enNetInterface = NetworkInterface
                    .getNetworkInterfaces();
            NetworkInterface netInterface;
            InetAddress inetAddr;
            while (enNetInterface.hasMoreElements()) {
                netInterface = enNetInterface.nextElement();
                Enumeration<InetAddress> enip = netInterface.getInetAddresses();
                while (enip.hasMoreElements()) {
                    inetAddr = enip.nextElement();
                    // Returns the first non-loopback IPv4 address in interface enumeration order;
                    // IPv6 addresses are skipped.
                    if (!inetAddr.isLoopbackAddress()
                            && (inetAddr instanceof Inet4Address)) {
                        return inetAddr.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Used when no address qualifies or the lookup throws.
        return "127.0.0.1";
    }
    /**
     * 更具硬件信息拼接获取设备唯一码标识
     * @param context 当前页面环境
     * @return String 唯一标识
     */
    public static String getUniqueString(Context context) {
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String concatenation turns a null IMEI or ANDROID_ID into the text "null"; the MD5 gives
        // a fixed 32-character result.
        return getMD5Str(getIMEI(context) + androidId + getSerialNumber());
    }

    /**
     * 返回32位小写字符串
     * @param str 源字符串
     * @return String
     */
    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            // An empty string is returned when MD5 or UTF-8 is unavailable, and a null str throws.
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // toHexString drops the leading zero, so 0x0a gives "a" and is padded to "0a"; 16
            // digest bytes make 32 lowercase hex characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }

        return md5StrBuff.toString();
    }


    /**
     * 获得全局统一的外部存储目录
     * @param ctx 当前页面环境
     * @param dir 当前应用类型目录（譬如audio ， data等）
     * @return String
     */
    public static String getExternalDir(Context ctx, String dir) {
        // 包名替换 - 譬如：com.lanvifen.ios.wpu -> lanvifen/ios/wpu
        String pkgName = ctx.getPackageName().replaceAll("com\\.", "").replaceAll("\\.", "/");
        // Example: package com.lanvifen.ios.wpu with dir "audio" gives <external
        // storage>/lanvifen/ios/wpu/audio/, ending with a slash.
        return Environment.getExternalStorageDirectory() + "/" + pkgName + "/" + dir + "/";
    }

    /**
     * 判断设备否是有SD卡
     * @return false 没有SD卡
     */
    public static boolean isSDcardExsit() {
        // True only when external storage is mounted read-write; read-only media gives false.
        return Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
    }

    ///-------------- private method

    private static long string2Float(String data) {
        // Looks for the unit as kB, then kb, then KB.
        int kbindex = data.indexOf("kB");
        if (kbindex < 0) {
            kbindex = data.indexOf("kb");
        }
        if (kbindex < 0) {
            kbindex = data.indexOf("KB");
        }
        // --kbindex steps past the space before the unit, and trim removes any remaining space.
        // For example, "3918824 kB" has kB at 8 and yields 3918824. Text with none of the units
        // makes substring throw.
        long result = Long.parseLong(data.substring(0, --kbindex).trim());
        return result;
    }

    private static String getSerialNumber() {
        String serial = "";

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // Reads ro.serialno through the hidden SystemProperties.get; the class is passed as
            // receiver because the method is static. Any failure leaves "".
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
        }
        return serial;
    }

    private static String formatSize(long size) {
        String suffix = null;
        float fSize = 0;
        if (size >= 1024) {
            suffix = "KB";
            // size / 1024 is long division, so 1536 gives 1 and formats as "1.00KB"; values under
            // 1024 get no suffix, as in "512.00".
            fSize = size / 1024;
            if (fSize >= 1024) {
                suffix = "MB";
                fSize /= 1024;
            }
            if (fSize >= 1024) {
                suffix = "GB";
                fSize /= 1024;
            }
        } else {
            fSize = size;
        }
        // DecimalFormat uses the default locale, so the decimal separator can differ from '.'.
        DecimalFormat df = new DecimalFormat("#0.00");
        StringBuilder resultBuffer = new StringBuilder(df.format(fSize));
        if (suffix != null) {
            resultBuffer.append(suffix);
        }
        return resultBuffer.toString();
    }


    /**
     * 获取Manifest里面Meta-data子节点配置的值
     * @param context 当前页面环境
     * @param key meta-data节点的key属性
     * @return int    MetaData 值
     */
    public static int getMetaDataValue(Context context, String key) {
        int value = 0;
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Returns 0 when there is no meta-data bundle, the key is absent, or the package
            // lookup fails; Bundle.getInt also gives 0 for a value that is not an int.
            value = appInfo.metaData == null ? 0 : appInfo.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取屏幕宽高（像素）
     * @param context 当前环境
     * @return int[] {宽, 高}；没有context时为{0, 0}
     */
    public static int[] getScreenSize(Context context) {
        if (context == null) {
            return new int[]{0, 0};
        }
        // The sizes come from the resources' display metrics, in pixels for the current
        // orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

}
