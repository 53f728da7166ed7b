/*
 * Null and emptiness helpers; checkNotNull returns its argument, so a check and an assignment fit
 * in one expression.
 */
package com.lanvifen.http.common.utils;

import java.util.List;

public class Utils {

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
