package com.lanvifen.dataparser.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * A dense indexed sequence of values.
 */
public class DataJsonArray {

    /**
     * This can hold null references, since putObject stores whatever it is given.
     */
    private final List<Object> values;

    /**
     * Creates a {@code DataJsonArray} with no values.
     */
    public DataJsonArray() {
        values = new ArrayList<Object>();
    }

    /**
     * Creates a {@code DataJsonArray} from the next value read by the given tokener.
     *
     * @throws JSONException if that value is not a {@code DataJsonArray}.
     */
    public DataJsonArray(DataJsonTokener json) throws JSONException {
        Object value = json.nextValue();
        if (value instanceof DataJsonArray) {
            // This takes over the parsed array's list instead of copying it.
            values = ((DataJsonArray) value).values;
        } else {
            throw JsonChecks.typeMismatch(value, "JSONArray");
        }
    }

    /**
     * Creates a new {@code DataJsonArray} with values from the given JSON string.
     *
     * @param json A JSON-encoded array string.
     * @throws JSONException if the parse fails or doesn't yield a {@code DataJsonArray}.
     */
    public DataJsonArray(String json) throws JSONException {
        this(new DataJsonTokener(json));
    }

    /**
     * Returns the value at {@code index}.
     *
     * @throws JSONException if this array has no value at {@code index}, or if that value is the
     *     {@code null} reference.
     */
    public Object get(int index) throws JSONException {
        try {
            Object value = values.get(index);
            // A stored null reference is reported as an error rather than returned.
            if (value == null) {
                throw new JSONException("Value at " + index + " is null.");
            }
            return value;
        } catch (IndexOutOfBoundsException e) {
            // Example: index 5 on three elements gives "Index 5 out of range [0..3)".
            throw new JSONException("Index " + index + " out of range [0.." + values.size() + ")\n" + "e:" + e);
        }
    }

    /**
     * Returns the value at {@code index} as a string.
     *
     * @throws JSONException if this array has no value at {@code index}, or if the value cannot be
     *     converted to a string.
     */
    public String getString(int index) throws JSONException {
        Object object = get(index);
        String result = JsonChecks.coerceToString(object);
        if (result != null) {
            return result;
        }
        throw JsonChecks.indexTypeMismatch(index, object, "String");
    }

    /**
     * Returns the number of values in this array.
     */
    public int length() {
        return values.size();
    }

    /**
     * Appends {@code value} to the end of this array.
     *
     * @return this array.
     */
    public DataJsonArray putDouble(double value) throws JSONException {
        // If checkDouble throws, nothing is appended.
        JsonChecks.checkDouble(value);
        values.add(value);
        return this;
    }

    /**
     * Appends {@code value} to the end of this array.
     *
     * @return this array.
     */
    public DataJsonArray putObject(Object value) {
        // No validation happens here, not even for numbers, unlike putDouble.
        values.add(value);
        return this;
    }

    /**
     * Returns true if {@code object} is a {@code DataJsonArray} containing the same values.
     */
    @Override
    public boolean equals(Object object) {
        // Equality and hashCode both follow the list, so order and element equality matter.
        return object instanceof DataJsonArray && ((DataJsonArray) object).values.equals(values);
    }

    public DataJsonArray putBoolean(boolean value) {
        values.add(value);
        return this;
    }

    /**
     * Writes this array to the given stringer.
     */
    void writeTo(DataJsonStringer stringer) throws JSONException {
        stringer.array();
        for (Object value : values) {
            stringer.value(value);
        }
        stringer.endArray();
    }

    @Override
    public int hashCode() {
        return values.hashCode();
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
