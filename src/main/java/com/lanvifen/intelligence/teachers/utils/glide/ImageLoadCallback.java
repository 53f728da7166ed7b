package com.lanvifen.intelligence.teachers.utils.glide;

import android.graphics.Bitmap;

/**
 * Told whether GlideImageLoader could show the image; called on the main thread.
 */
public interface ImageLoadCallback {

    void onLoadSuccess(Bitmap bitmap);

    void onFailed();
}
