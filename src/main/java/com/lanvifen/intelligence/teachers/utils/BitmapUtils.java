/*
 * Converts images between the forms the app needs: a bitmap written to a JPEG temp file, a file
 * read into a base64 data URI, and a drawable resource written as a JPEG at a given path. The
 * three static methods share no state. The path returned by saveBitmapAsTempFile can be passed to
 * encodeImageToBase64Uri, whose JPEG prefix matches what that method writes.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.zhuge.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Writes bmp to one fixed file in Constants.tempDirPath, so each call overwrites the previous
     * result. The data is JPEG at quality 40 whatever the file name says. The path is returned
     * even when writing failed, so callers cannot tell success from the result.
     */
    public static String saveBitmapAsTempFile(Bitmap bmp) {
        File file = null;
        BufferedOutputStream bos = null;
        try {
            file = new File(Constants.tempDirPath, "tailoring.png");
            if (!file.exists()) {
                file.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bmp.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                // The bitmap is recycled here whether or not compression succeeded, so the caller
                // must not draw or reuse bmp after this call.
                bmp.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }

    public static String encodeImageToBase64Uri(String filePath) {
        String data = null;
        InputStream in = null;
        try {
            File file = new File(filePath);
            in = new FileInputStream(file);
            // The whole file is read with a single read call into a buffer sized from its length.
            // Base64.DEFAULT then breaks the encoded text into lines.
            byte[] buf = new byte[(int) file.length()];
            in.read(buf);
            data = Base64.encodeToString(buf, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The prefix always says JPEG, whatever the file actually holds.
        return "data:image/jpeg;base64," + data;
    }

    public static void saveResourceAsJpeg(Context context, int resId, String path) {
        File destFile = new File(path);
        // Missing parent directories are created first so the FileOutputStream below can open a
        // path inside a new folder.
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            // Quality 100 keeps the JPEG as close to the resource as the format allows. Unlike
            // saveBitmapAsTempFile, this method does not recycle the decoded bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
