/*
 * Static helpers for the self-update flow: checking a downloaded APK against an MD5, comparing a
 * server version code with the installed one, and launching the system installer. isApkValid
 * relies on computeMd5 and deletes a file that fails the check, so a later check does not find the
 * bad file. installApk does nothing while the shared GradeCodes.apkDownloading flag is set.
 */
package com.lanvifen.intelligence.teachers.utils.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.zhuge.GradeCodes;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 安装apk相关
 */

public class ApkUtils {
    /**
     * 判断apk文件是否存在的MD5值是否等于传入的值
     *
     * @return apk文件存在并且MD5值与传入的值相同
     */
    public static boolean isApkValid(String path, @NonNull String md5) {
        File apkFile = new File(path);
        if (!apkFile.exists()) {
            return false;
        }
        // computeMd5 returns null for a missing or unreadable file, which never equals md5, so
        // that case is also deleted. The comparison is case-sensitive against lowercase hex.
        if (md5.equals(computeMd5(apkFile))) {
            return true;
        } else {
            apkFile.delete();
            return false;
        }
    }

    /**
     * 是否制定服务器比app更高的版本号
     *
     * @param context    application context
     * @param newVersion 服务器获取的最新版本号
     * @return 指定服务器最新版本号比app的安装版本号更高返回true，否则返回false
     */
    public static boolean isNewerVersion(Context context, int newVersion) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The result is true only when the server code is strictly greater: 25 against an
            // installed 24 is true, 24 against 24 is false.
            return newVersion > packageInfo.versionCode ? true : false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app's own package lookup fails, no update is reported.
            return false;
        }
    }

    /**
     * 计算文件的MD5值
     *
     * @param file file
     * @return MD5
     */
    public static String computeMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1 KiB chunks so the whole APK is never held in memory; the last read may be
            // shorter, hence len is used.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 makes the digest a positive number. %032x pads with leading zeros, so a digest
        // starting with byte 0x0a yields "0a…" rather than "a…".
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, String apkPath) {
        LogUtils.logError("installApk", "" + GradeCodes.apkDownloading);
        // Skips installing while a download is flagged as running; DownService clears the flag
        // before it calls this method.
        if (GradeCodes.apkDownloading) {
            return;
        }
        // 通过Intent安装APK文件
        File apkFile = new File(apkPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            // NEW_TASK is needed because callers pass an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.lanvifen.intelligence.teachers.fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }


}
