/*
 * Reads one named field from JSON text. It returns "" or false when the text does not parse, the
 * key is absent or the value cannot be converted; errors are only printed.
 */
package com.lanvifen.intelligence.teachers.utils;

import org.json.JSONObject;

public class JsonUtils {
    public static String getJsonString(String jsonString, String jsonName) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // has() is checked first, so a missing key gives the default rather than an exception.
            if (jsonObject.has(jsonName)) {
                result = jsonObject.getString(jsonName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean getJsonBoolean(String jsonString, String jsonName) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has(jsonName)) {
                result = jsonObject.getBoolean(jsonName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
