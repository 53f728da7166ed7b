/*
 * Glide bitmap transformation that redraws the image at its own size with only its top corners
 * rounded. It reports its radius and corner type through equals, hashCode and the disk cache key,
 * so Glide keeps differently rounded results apart.
 */
package com.lanvifen.intelligence.teachers.utils.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of the image that the corner type names, with the given radius in pixels.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Mixed into hashCode and the disk cache key so they differ from those of other
     * transformations.
     */
    private static final String ID = "com.lanvifen.intelligence.teachers.utils.glide.RoundedCornersTransformation";

    public enum CornerType {
        /** The two top corners; the bottom ones stay square. */
        TOP
    }

    private final int radius;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Works at the source's own size and ignores outWidth and outHeight, so the result has the
        // bitmap's dimensions.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Lets the result hold transparency, so the corners left undrawn are see-through.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP and equal sizes, each shape drawn with this paint shows the source pixels at
        // the same coordinates.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // CornerType.TOP: a rounded rectangle over the top part, squared off below the radius.
        canvas.drawRoundRect(new RectF(0, 0, width, Math.min(height, 2 * radius)), radius, radius, paint);
        // Covers everything below half the round rectangle's height, hiding its rounded bottom
        // corners. For a 100×80 image with radius 10, the round rectangle spans y 0–20 and this
        // one y 10–80, so only the top corners stay round.
        canvas.drawRect(new RectF(0, Math.min(height, radius), width, height), paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Glide compares transformations with equals and hashCode when keying its memory cache, so
        // both use only radius and cornerType.
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 31 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For radius 10 this is ID + "10" + "TOP", so each radius gets its own disk cache entry.
        messageDigest.update((ID + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
