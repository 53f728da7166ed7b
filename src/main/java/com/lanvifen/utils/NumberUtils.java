package com.lanvifen.utils;

/**
 * Number parsing that never throws.
 */
public class NumberUtils {

    /**
     * The text as an int (surrounding blanks ignored), or defaultValue when it is null or not an
     * int.
     */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
