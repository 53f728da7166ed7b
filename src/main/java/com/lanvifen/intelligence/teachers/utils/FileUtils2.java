/*
 * Small file helpers that make and delete paths, test whether a path exists, resolve a content Uri
 * to a file path, and copy a bundled asset onto disk. copyAssetFile relies on createDirectory for
 * its target folder and deletes its output after an I/O error.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {
    /**
     * 创建目录（包括所需的父目录）
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // Any existing entry counts, so a plain file already at the path also returns true.
        if (dir.exists()) {
            return true;
        } else {
            // mkdirs also creates missing parents, and returns false if the folder could not be
            // created.
            return dir.mkdirs();
        }
    }

    /**
     * 删除文件或文件夹
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            // File.delete removes only a file or an empty folder, so a folder that has contents
            // returns false.
            return file.delete();
        } else {
            // A path that does not exist counts as already deleted.
            return true;
        }
    }

    /**
     * 获取路径
     *
     * @param context 上下文
     * @param uri     地址
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path;
        try {
            ContentResolver resolver = context.getContentResolver();
            // Reads the first row of the MediaStore DATA column. A null cursor or an empty result
            // throws inside the try, and the catch falls back to the Uri's own path. The column
            // value itself can be null.
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                cursor.moveToNext();
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            // 查询失败时使用uri自身的路径
            path = uri.getPath();
        }
        return path;
    }

    /**
     * 文件是否存在
     *
     * @param path 地址
     */
    public static boolean fileExists(String path) {
        //不允许传空路径
        if (path == null || path.isEmpty()) {
            return false;
        }
        try {
            //创建文件对象并判断
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Copies an asset into the folder under the same name, making the folder if needed; on an
     * error nothing is left behind, so a later fileExists check fails.
     */
    public static void copyAssetFile(Context context, String assetName, String dir) {
        createDirectory(dir);
        // An existing file of the same name is overwritten.
        File out = new File(dir, assetName);
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the asset, which ends the loop; each pass writes only
            // the bytes just read.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (IOException e) {
            LogUtils.logError("FileUtils2", "copyAssetFile——>e=" + e);
            // By now try-with-resources has closed both streams, so the partly written file can be
            // removed.
            out.delete();
        }
    }
}
