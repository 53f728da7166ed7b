package com.lanvifen.dataparser.json;

import org.json.JSONException;

/**
 * Checks and conversions shared by {@link DataJsonArray} and {@link DataJsonObject}.
 */
class JsonChecks {

    /**
     * JSON has no form for NaN or the infinities.
     */
    static void checkDouble(double d) throws JSONException {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            throw new JSONException("Forbidden numeric value: " + d);
        }
    }

    /**
     * Returns a string as is and any other non-null value as its toString text, or null for null.
     */
    static String coerceToString(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        return value != null ? String.valueOf(value) : null;
    }

    static JSONException typeMismatch(Object actual, String requiredType) {
        if (actual == null) {
            return new JSONException("Value is null.");
        }
        return new JSONException("Value " + actual + " of type " + actual.getClass().getName()
                + " cannot be converted to " + requiredType);
    }

    static JSONException indexTypeMismatch(int index, Object actual, String requiredType) {
        if (actual == null) {
            return new JSONException("Value at " + index + " is null.");
        }
        return new JSONException("Value " + actual + " at " + index + " of type " + actual.getClass().getName()
                + " cannot be converted to " + requiredType);
    }
}
