/*
 * A read-only color value: every field has a getter and none has a setter, and red, green and blue
 * default to 0.
 */
package com.lanvifen.ekwplugins.data;

/**
 * 导航栏和状态栏的颜色，各分量0-255；页面不给透明度时为不透明。
 */
public class EkwColorData {
    private int red;
    private int green;
    private int blue;
    private int alpha = 255;

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public int getAlpha() {
        return alpha;
    }
}
