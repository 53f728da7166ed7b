package com.lanvifen.dataparser.json.gson;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Type adapters for the server's loose JSON: numbers, booleans and strings are read from each
 * other's forms. Writing is plain.
 */
public class GsonTypeAdapterTools {

    /**
     * Returns an adapter for one number kind: 0 byte, 1 short, 2 int, 3 long, 4 float, 5 double.
     * A number may come as a string, and the empty string reads as 0.
     */
    public static TypeAdapter<? extends Number> numberAdapter(final int kind) {
        if (kind < 0 || kind > 5) {
            throw new IllegalArgumentException("Unknown number kind: " + kind);
        }
        return new TypeAdapter<Number>() {
            @Override
            public void write(JsonWriter out, Number value) throws IOException {
                out.value(value);
            }

            @Override
            public Number read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                // nextString also returns the text of a NUMBER token.
                String text = in.nextString();
                try {
                    return parseNumber(text.isEmpty() ? "0" : text, kind);
                } catch (NumberFormatException e) {
                    throw new JsonSyntaxException(e);
                }
            }
        };
    }

    private static Number parseNumber(String text, int kind) {
        if (kind == 4) {
            return (float) Double.parseDouble(text);
        }
        if (kind == 5) {
            return Double.parseDouble(text);
        }
        long value;
        try {
            value = Long.parseLong(text);
        } catch (NumberFormatException e) {
            double d = Double.parseDouble(text);
            value = (long) d;
            if (value != d) {
                throw new NumberFormatException("Expected an integer but was " + text);
            }
        }
        if (kind == 3) {
            return value;
        }
        if ((int) value != value) {
            throw new NumberFormatException("Expected an int but was " + text);
        }
        if (kind == 0) {
            if ((byte) value != value) {
                throw new NumberFormatException("Expected a byte but was " + text);
            }
            return (byte) value;
        }
        if (kind == 1) {
            if ((short) value != value) {
                throw new NumberFormatException("Expected a short but was " + text);
            }
            return (short) value;
        }
        return (int) value;
    }

    /**
     * Returns a Boolean adapter that also reads a nonzero number, the string "1" and the string
     * "true" (any case) as true.
     */
    public static TypeAdapter<Boolean> booleanAdapter() {
        return new TypeAdapter<Boolean>() {
            @Override
            public void write(JsonWriter out, Boolean value) throws IOException {
                out.value(value);
            }

            @Override
            public Boolean read(JsonReader in) throws IOException {
                JsonToken token = in.peek();
                if (token == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                if (token == JsonToken.NUMBER) {
                    return in.nextDouble() != 0;
                }
                if (token == JsonToken.STRING) {
                    String text = in.nextString();
                    return "1".equals(text) || Boolean.parseBoolean(text);
                }
                return in.nextBoolean();
            }
        };
    }

    /**
     * Returns a String adapter that also reads numbers and booleans as their text.
     */
    public static TypeAdapter<String> stringAdapter() {
        return new TypeAdapter<String>() {
            @Override
            public void write(JsonWriter out, String value) throws IOException {
                out.value(value);
            }

            @Override
            public String read(JsonReader in) throws IOException {
                JsonToken token = in.peek();
                if (token == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                if (token == JsonToken.BOOLEAN) {
                    return Boolean.toString(in.nextBoolean());
                }
                return in.nextString();
            }
        };
    }
}
