/*
 * Builds press-feedback styling for a TextView. Both methods wrap two RoundCornerDrawable
 * instances in a StateListDrawable for the background. They pair two resolved colors in a
 * ColorStateList for the text, then make the view clickable so a touch produces the pressed state.
 * The stroke variant differs only in passing a stroke width and a per-state stroke color to each
 * drawable.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanvifen.intelligence.teachers.widget.RoundCornerDrawable;

public class ButtonStyleUtils {

    public static void applyStateStyle(Context context, TextView view, int normalTextColor, int enableTextColor, int normalBg, int enableBg, float radios) {
        RoundCornerDrawable pressedDrawable = new RoundCornerDrawable(context, enableBg, radios);
        RoundCornerDrawable normalDrawable = new RoundCornerDrawable(context, normalBg, radios);
        StateListDrawable selectorDrawable = new StateListDrawable();
        // Pressed is added before enabled because the first matching entry wins; a pressed enabled
        // view matches both, so reversing the order would hide the pressed look.
        selectorDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        selectorDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        view.setBackgroundDrawable(selectorDrawable);

        // The text colors are color resource ids resolved here, listed in the same order as
        // stateArr, so index 0 is the pressed color and index 1 the normal one.
        int[] colorArr = new int[]{ContextCompat.getColor(context, enableTextColor), ContextCompat.getColor(context, normalTextColor)};
        int[][] stateArr = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_enabled}};
        ColorStateList stateList = new ColorStateList(stateArr, colorArr);
        view.setTextColor(stateList);
        // A view that is not clickable never enters the pressed state on touch, so neither
        // selector would change.
        if (!view.isClickable()) view.setClickable(true);
    }

    public static void applyStateStyleWithStroke(Context context, TextView view, int normalTextColor, int enableTextColor, int normalBg, int enableBg, float radios, int storkeWidth, int normalColor, int enableColor) {
        RoundCornerDrawable pressedDrawable = new RoundCornerDrawable(context, enableBg, radios, storkeWidth, enableColor);
        RoundCornerDrawable normalDrawable = new RoundCornerDrawable(context, normalBg, radios, storkeWidth, normalColor);
        StateListDrawable selectorDrawable = new StateListDrawable();
        selectorDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        selectorDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        view.setBackgroundDrawable(selectorDrawable);

        int[] colorArr = new int[]{ContextCompat.getColor(context, enableTextColor), ContextCompat.getColor(context, normalTextColor)};
        int[][] stateArr = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_enabled}};
        ColorStateList stateList = new ColorStateList(stateArr, colorArr);
        view.setTextColor(stateList);
        if (!view.isClickable()) view.setClickable(true);
    }
}
