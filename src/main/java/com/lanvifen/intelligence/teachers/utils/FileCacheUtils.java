/*
 * Clears and measures cache folders on disk. The three clear methods pass a directory to
 * clearFilesInDir, which deletes its contents through the recursive deleteFileOrDir but keeps the
 * directory itself; errors are printed and swallowed. getCacheSizeText sums getFolderSize over the
 * three Constants paths and turns the byte count into text with formatFileSize.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.content.Context;
import android.os.Environment;

import com.zhuge.Constants;

import java.io.File;
import java.math.BigDecimal;

public class FileCacheUtils {

    /**
     * 清除缓存文件By path
     */
    public static void clearDirectoryByPath(String path) {
        clearFilesInDir(new File(path));

    }

    /**
     * 清除app外部缓存，path: SDCARD/android/data//cache
     */
    public static void clearExternalCache(Context context) {
        // The external cache directory is touched only while external storage reports mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            clearFilesInDir(context.getExternalCacheDir());
        }
    }

    /**
     * 清除app内部缓存、path：data/data/
     */
    public static void clearInternalCache(Context context) {
        clearFilesInDir(context.getCacheDir());
    }

    /**
     * 递归删除文件操作
     */
    public static void deleteFileOrDir(File file) {
        if (file.isFile()) {
            // rename before deleting
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(to);
            to.delete();
        } else if (file.isDirectory()) {
            File[] content = file.listFiles();
            // Children are removed before the directory itself, since File.delete removes only an
            // empty directory.
            if (content != null && content.length != 0)
                for (File child : content)
                    deleteFileOrDir(child);
            file.delete();
        }
    }

    /**
     * 清除该文件夹下缓存
     */
    private static void clearFilesInDir(File dir) {
        try {
            if (null != dir && dir.exists() && dir.isDirectory() && dir.length() > 0) {
                File[] files = dir.listFiles();
                for (File f : files) {
                    deleteFileOrDir(f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCacheSizeText() {
        long totalSize = 0;
        try {
            // The three sizes are summed in one assignment, so if any of them throws, totalSize
            // stays 0 and the text reads 0.0B.
            totalSize = getFolderSize(new File(Constants.cacheDirPath))
                    + getFolderSize(new File(Constants.downloadDirPath))
                    + getFolderSize(new File(Constants.tempDirPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatFileSize(totalSize);
    }

    /**
     * 获取文件夹大小
     */
    public static long getFolderSize(File file) {
        long size = 0;
        // A missing path counts as zero bytes; subdirectories are added by recursion and plain
        // files by their length.
        if (file.exists()) {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String formatFileSize(double size) {
        // Each step divides by 1024 and stops at the first unit below 1. For example, 1536 bytes
        // gives 1.5 kilobytes, printed as 1.50K. Below 1024 the raw double is printed, so 512
        // bytes reads 512.0B.
        double kiloByte = size / 1024.0d;
        if (kiloByte < 1.0d) {
            return size + "B";
        }

        double megaByte = kiloByte / 1024.0d;
        if (megaByte < 1.0d) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            // setScale with mode 4 rounds half-up to two decimals, and going through
            // Double.toString starts from the shortest decimal form of the double.
            return result1.setScale(2, 4).toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024.0d;
        if (gigaByte < 1.0d) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, 4).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024.0d;
        if (teraBytes < 1.0d) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, 4).toPlainString() + "G";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, 4).toPlainString() + "T";
    }
}
