package com.zhuge;

import android.content.Context;

import java.io.File;

/**
 * The app's working folders, under its files and cache dirs, and the QR login URL. Each path ends
 * with a separator, so callers append file names directly. The paths are set by init, which the
 * application calls on create; the folders themselves are made later (after privacy consent) or by
 * the code that writes into them.
 */
public class Constants {

    /**
     * Downloaded audio and video (dubbing, spoken practice); the web bridge's download path.
     */
    public static String DOWNLOAD_PATH = "";

    /**
     * The downloaded update APK.
     */
    public static String downloadDirPath = "";

    /**
     * Voice recordings.
     */
    public static String recordDirPath = "";

    /**
     * Images: camera photos, compressed and clipped pictures, share images.
     */
    public static String dirPath = "";

    /**
     * Cached data; emptied by "clear cache" in the settings.
     */
    public static String cacheDirPath = "";

    /**
     * Temporary files; emptied by "clear cache" in the settings.
     */
    public static String tempDirPath = "";

    /**
     * The login URL of the last scanned QR code, without its query; set by
     * UrlParamUtils.parseQrParams and cleared once the scan login ends.
     */
    public static String qrLoginUrl = "";

    public static void init(Context context) {
        String files = context.getFilesDir().getAbsolutePath() + File.separator;
        String cache = context.getCacheDir().getAbsolutePath() + File.separator;
        DOWNLOAD_PATH = files + "download" + File.separator;
        downloadDirPath = files + "apk" + File.separator;
        recordDirPath = files + "record" + File.separator;
        dirPath = files + "image" + File.separator;
        cacheDirPath = cache + "data" + File.separator;
        tempDirPath = cache + "temp" + File.separator;
    }
}
