package com.lanvifen.intelligence.teachers.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zhuge.Constants;

import java.io.File;

/**
 * Values handed between screens, and the camera and album pickers behind them.
 */
public class GlobalData {

    /** Request code of takePhoto's result. */
    private static final int REQUEST_TAKE_PHOTO = 1001;
    /** Request code of openAlbum's result. */
    private static final int REQUEST_OPEN_ALBUM = 1002;

    private static final String FILE_PROVIDER_AUTHORITY = "com.lanvifen.intelligence.teachers.fileprovider";

    /**
     * The last picture PhotoRecognitionActivity cropped, as a base64 data URI, for the web page
     * that asked for it; the page's activity sends it on and empties it.
     */
    public static String photoBase64 = "";

    /**
     * Name of the file (in Constants.dirPath) that the camera opened by takePhoto writes.
     */
    public static String photoFileName = "";

    /**
     * Opens the camera, which stores the photo as Constants.dirPath + photoFileName; the result
     * comes back to the activity with REQUEST_TAKE_PHOTO.
     */
    public static void takePhoto(Activity activity) {
        photoFileName = "photo_" + System.currentTimeMillis() + ".jpg";
        File dir = new File(Constants.dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, photoFileName);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Opens the gallery to pick one image; its content URI comes back as the result's data with
     * REQUEST_OPEN_ALBUM.
     */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_OPEN_ALBUM);
    }
}
