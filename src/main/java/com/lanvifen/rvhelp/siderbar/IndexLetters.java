package com.lanvifen.rvhelp.siderbar;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The index letter of a text: the upper-case first letter of its pinyin (of the text itself when
 * it is Latin), or "#" for anything else.
 */
public class IndexLetters {

    public static final String OTHER = "#";

    private static final Map<String, String> CACHE = new HashMap<>();
    private static Object transliterator;

    public static synchronized String of(String text) {
        if (TextUtils.isEmpty(text)) {
            return OTHER;
        }
        String letter = CACHE.get(text);
        if (letter == null) {
            letter = compute(text);
            CACHE.put(text, letter);
        }
        return letter;
    }

    public static String of(Object item) {
        return of(item instanceof IndexEntity ? ((IndexEntity) item).getIndexText() : null);
    }

    private static String compute(String text) {
        String first = text.substring(0, text.offsetByCodePoints(0, 1));
        // Han characters are spelled out in pinyin by ICU (Android 7.0 and later).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (transliterator == null) {
                transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            first = ((android.icu.text.Transliterator) transliterator).transliterate(first);
        }
        char c = first.isEmpty() ? '#' : Character.toUpperCase(first.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : OTHER;
    }
}
