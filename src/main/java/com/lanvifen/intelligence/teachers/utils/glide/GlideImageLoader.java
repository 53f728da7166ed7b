package com.lanvifen.intelligence.teachers.utils.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvifen.http.okgoclient.ConfigManager;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Loads network images into ImageViews with Glide. The images are fetched with the app's own
 * OkHttp client (the HTTP layer's ConfigManager), so they take the same settings and server as the
 * requests.
 */
public class GlideImageLoader {

    private static final GlideImageLoader INSTANCE = new GlideImageLoader();

    /** The HTTP layer's client that Glide fetches with, once set. */
    private OkHttpClient client;

    private GlideImageLoader() {
    }

    public static GlideImageLoader getInstance() {
        return INSTANCE;
    }

    /** Same as getInstance. */
    public static GlideImageLoader with() {
        return INSTANCE;
    }

    /**
     * Shows the image, or the placeholder while it loads and when it fails.
     */
    public void loadImage(ImageView view, String url, int placeholder) {
        prepare(view);
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    /**
     * Shows the image cut to a circle, or the placeholder while it loads and when it fails.
     */
    public void loadAvatar(ImageView view, String url, int placeholder) {
        prepare(view);
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).circleCrop().into(view);
    }

    /**
     * Shows the image with the corners of cornerType rounded by radius pixels.
     */
    public void load(ImageView view, String url, int placeholder, int radius, RoundedCornersTransformation.CornerType cornerType) {
        prepare(view);
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder)
                .transform(new RoundedCornersTransformation(radius, cornerType)).into(view);
    }

    /**
     * Shows the image and tells the callback whether it could be loaded.
     */
    public void load(ImageView view, String url, int placeholder, final ImageLoadCallback callback) {
        prepare(view);
        Glide.with(view).asBitmap().load(url).placeholder(placeholder)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadSuccess(resource);
                        }
                        return false;
                    }
                }).into(view);
    }

    /**
     * Once the HTTP layer is set up, Glide's URL fetcher is switched to its client, and again
     * whenever the HTTP layer is set up anew with another client.
     */
    private synchronized void prepare(ImageView view) {
        OkHttpClient current = ConfigManager.getInstance().getOkHttpsClient();
        if (current == null || current == client) {
            return;
        }
        Glide.get(view.getContext()).getRegistry()
                .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(current));
        client = current;
    }
}
