package com.lanvifen.dataparser.json;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

public class DataJsonObject {
    /**
     * This is kept boxed because Double.equals tells -0.0 from 0.0, while == treats them as equal.
     */
    private static final Double NEGATIVE_ZERO = -0d;

    /**
     * A sentinel value used to explicitly define a name with no value.
     *
     * <p>This value violates the general contract of {@link Object#equals} by returning true when
     * compared to {@code null}. Its {@link #toString} method returns "null".
     */
    public static final Object NULL = new Object() {

        @Override public boolean equals(Object o) {
            return o == this || o == null;
        }

        @Override public int hashCode() {
            // This is 0, which keeps hashCode consistent with equals treating null as equal.
            return Objects.hashCode(null);
        }

        @Override public String toString() {
            return "null";
        }
    };

    public static String numberToString(Number number) throws JSONException {
        if (number == null) {
            throw new JSONException("Number must be non-null");
        }

        double doubleValue = number.doubleValue();
        JsonChecks.checkDouble(doubleValue);

        // negative zero is written as "-0"
        if (number.equals(NEGATIVE_ZERO)) {
            return "-0";
        }

        // Integral values print without a fraction: 3.0 gives "3". 2.5 falls through to "2.5". For
        // 1e20, longValue saturates and does not match, so the result is "1.0E20".
        long longValue = number.longValue();
        if (doubleValue == longValue) {
            return Long.toString(longValue);
        }

        return number.toString();
    }

    /**
     * The map where the JSONObject's properties are kept.
     */
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    String checkName(String name) throws JSONException {
        if (name == null) {
            throw new JSONException("Names must be non-null");
        }
        return name;
    }

    public int length() {
        return values.size();
    }

    public DataJsonObject putDouble(String name, double value) throws JSONException {
        checkName(name);
        JsonChecks.checkDouble(value);
        values.put(name, value);
        return this;
    }

    /**
     * Maps {@code name} to {@code value}, clobbering any existing name/value
     * mapping with the same name.
     *
     * @return this object.
     */
    public DataJsonObject putObject(String name, Object value) throws JSONException {
        // Numbers are checked through their double value and other types are not checked. Both
        // checks run before the map is changed.
        if (value instanceof Number) {
            JsonChecks.checkDouble(((Number) value).doubleValue());
        }
        values.put(checkName(name), value);
        return this;
    }

    public DataJsonObject putBoolean(String name, boolean value) throws JSONException {
        values.put(checkName(name), value);
        return this;
    }

    void writeTo(DataJsonStringer stringer) throws JSONException {
        stringer.object();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            stringer.key(entry.getKey());
            stringer.value(entry.getValue());
        }
        stringer.endObject();
    }

    @Override
    public String toString() {
        try {
            DataJsonStringer stringer = new DataJsonStringer();
            writeTo(stringer);
            return stringer.toString();
        } catch (JSONException e) {
            // Returns null instead of throwing when writing fails.
            return null;
        }
    }
}
