package com.lanvifen.dataparser.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Writes compact JSON text. Calls must nest properly: a key goes before each value in an object,
 * and only one value is written at the top level.
 */
class DataJsonStringer {
    private static final int EMPTY_ARRAY = 0;
    private static final int NONEMPTY_ARRAY = 1;
    private static final int EMPTY_OBJECT = 2;
    private static final int NONEMPTY_OBJECT = 3;
    /** An object whose last written part is a key that still needs its value. */
    private static final int DANGLING_KEY = 4;

    private final StringBuilder out = new StringBuilder();

    /** One entry for each array or object that is open, innermost last. */
    private final List<Integer> stack = new ArrayList<Integer>();

    DataJsonStringer() {
    }

    void array() throws JSONException {
        open(EMPTY_ARRAY, '[');
    }

    void endArray() throws JSONException {
        close(EMPTY_ARRAY, NONEMPTY_ARRAY, ']');
    }

    void object() throws JSONException {
        open(EMPTY_OBJECT, '{');
    }

    void endObject() throws JSONException {
        close(EMPTY_OBJECT, NONEMPTY_OBJECT, '}');
    }

    void key(String name) throws JSONException {
        if (name == null) {
            throw new JSONException("Names must be non-null");
        }
        int top = stack.isEmpty() ? -1 : stack.get(stack.size() - 1);
        if (top == NONEMPTY_OBJECT) {
            out.append(',');
        } else if (top != EMPTY_OBJECT) {
            throw new JSONException("Nesting problem");
        }
        stack.set(stack.size() - 1, DANGLING_KEY);
        writeString(name);
        out.append(':');
    }

    /**
     * Writes a DataJsonArray, DataJsonObject, null or {@link DataJsonObject#NULL}, Boolean, Number
     * or, for anything else, the value's toString text as a string.
     */
    void value(Object value) throws JSONException {
        if (value instanceof DataJsonArray) {
            ((DataJsonArray) value).writeTo(this);
            return;
        }
        if (value instanceof DataJsonObject) {
            ((DataJsonObject) value).writeTo(this);
            return;
        }
        beforeValue();
        if (value == null || value == DataJsonObject.NULL || value instanceof Boolean) {
            out.append(value);
        } else if (value instanceof Number) {
            out.append(DataJsonObject.numberToString((Number) value));
        } else {
            writeString(value.toString());
        }
    }

    private void open(int empty, char bracket) throws JSONException {
        beforeValue();
        stack.add(empty);
        out.append(bracket);
    }

    private void close(int empty, int nonempty, char bracket) throws JSONException {
        int top = stack.isEmpty() ? -1 : stack.get(stack.size() - 1);
        if (top != empty && top != nonempty) {
            throw new JSONException("Nesting problem");
        }
        stack.remove(stack.size() - 1);
        out.append(bracket);
    }

    /**
     * Adds a comma where one is due and marks the enclosing array or object as holding a value.
     */
    private void beforeValue() throws JSONException {
        if (stack.isEmpty()) {
            if (out.length() > 0) {
                throw new JSONException("JSON must have only one top-level value.");
            }
            return;
        }
        int top = stack.get(stack.size() - 1);
        if (top == NONEMPTY_ARRAY) {
            out.append(',');
        } else if (top == EMPTY_ARRAY) {
            stack.set(stack.size() - 1, NONEMPTY_ARRAY);
        } else if (top == DANGLING_KEY) {
            stack.set(stack.size() - 1, NONEMPTY_OBJECT);
        } else {
            throw new JSONException("Nesting problem");
        }
    }

    private void writeString(String value) {
        out.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                    out.append('\\').append(c);
                    break;
                case '\b':
                    out.append("\\b");
                    break;
                case '\f':
                    out.append("\\f");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                    break;
            }
        }
        out.append('"');
    }

    /**
     * Returns the JSON text written so far.
     */
    @Override
    public String toString() {
        return out.toString();
    }
}
