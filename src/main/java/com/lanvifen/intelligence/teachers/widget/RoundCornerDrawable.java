package com.lanvifen.intelligence.teachers.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * A filled rectangle with rounded corners, optionally outlined. Colours are colour resources;
 * the radius and the stroke width are in dp.
 */
public class RoundCornerDrawable extends GradientDrawable {

    public RoundCornerDrawable(Context context, int colorRes, float radiusDp) {
        setShape(RECTANGLE);
        setColor(ContextCompat.getColor(context, colorRes));
        setCornerRadius(dp(context, radiusDp));
    }

    public RoundCornerDrawable(Context context, int colorRes, float radiusDp, int strokeWidthDp, int strokeColorRes) {
        this(context, colorRes, radiusDp);
        setStroke(Math.round(dp(context, strokeWidthDp)), ContextCompat.getColor(context, strokeColorRes));
    }

    private static float dp(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
