/*
 * Parses JSON text by recursive descent over one string, using pos as the single cursor that every
 * reader method shares. nextValue looks at the first non-whitespace character and dispatches to
 * readObject, readArray, readString or readLiteral. The container readers call nextValue again for
 * each member, so nesting depth follows the input. Each reader leaves pos just past what it
 * consumed, and several steps put a peeked character back with pos-- after nextClean. Every error
 * is built by syntaxError, so all messages end with the current position and the whole input.
 */
package com.lanvifen.dataparser.json;

import org.json.JSONException;

/**
 * Reads JSON text into {@link DataJsonObject}, {@link DataJsonArray}, String, Boolean, Integer,
 * Long, Double and {@link DataJsonObject#NULL} values.
 */
class DataJsonTokener {
    private final String in;

    /** The index of the next character to read. */
    private int pos;

    DataJsonTokener(String in) {
        // A null input is read as empty text, so the first nextClean fails with "End of input"
        // instead of a NullPointerException.
        this.in = in != null ? in : "";
    }

    /**
     * Reads the next value. Text after that value is left unread.
     *
     * @throws JSONException if the input ends early or is not well-formed JSON.
     */
    Object nextValue() throws JSONException {
        char c = nextClean();
        switch (c) {
            case '{':
                return readObject();
            case '[':
                return readArray();
            case '"':
                return readString();
            default:
                // The character just peeked is the first character of the literal, so it is put
                // back before readLiteral scans; for 12 the scan must start at '1'.
                pos--;
                return readLiteral();
        }
    }

    private DataJsonObject readObject() throws JSONException {
        DataJsonObject result = new DataJsonObject();
        // An empty object returns at once; otherwise the peeked character is put back so the
        // loop's first nextClean sees the name's opening quote.
        if (nextClean() == '}') {
            return result;
        }
        pos--;
        while (true) {
            // A trailing comma fails here on the next pass, because the name check then finds '}'
            // instead of a quote.
            if (nextClean() != '"') {
                throw syntaxError("Expected a string name");
            }
            String name = readString();
            if (nextClean() != ':') {
                throw syntaxError("Expected ':' after " + name);
            }
            result.putObject(name, nextValue());
            char c = nextClean();
            if (c == '}') {
                return result;
            }
            if (c != ',') {
                throw syntaxError("Expected ',' or '}'");
            }
        }
    }

    private DataJsonArray readArray() throws JSONException {
        DataJsonArray result = new DataJsonArray();
        // A trailing comma in an array, as in [1,], makes nextValue reach ']', which readLiteral
        // scans as an empty literal and reports as "Expected a value".
        if (nextClean() == ']') {
            return result;
        }
        pos--;
        while (true) {
            result.putObject(nextValue());
            char c = nextClean();
            if (c == ']') {
                return result;
            }
            if (c != ',') {
                throw syntaxError("Expected ',' or ']'");
            }
        }
    }

    /**
     * Reads string content up to the closing quote; the opening quote is already read.
     */
    private String readString() throws JSONException {
        // On entry pos is just past the opening quote, and on return it is just past the closing
        // quote.
        StringBuilder builder = new StringBuilder();
        while (pos < in.length()) {
            char c = in.charAt(pos++);
            if (c == '"') {
                return builder.toString();
            }
            if (c != '\\') {
                builder.append(c);
                continue;
            }
            // A backslash as the very last character leaves the loop and is reported as an
            // unterminated string.
            if (pos >= in.length()) {
                break;
            }
            char escaped = in.charAt(pos++);
            switch (escaped) {
                case 'u':
                    if (pos + 4 > in.length()) {
                        throw syntaxError("Unterminated escape sequence");
                    }
                    try {
                        builder.append((char) Integer.parseInt(in.substring(pos, pos + 4), 16));
                    } catch (NumberFormatException e) {
                        throw syntaxError("Invalid escape sequence");
                    }
                    pos += 4;
                    break;
                case 'b':
                    builder.append('\b');
                    break;
                case 'f':
                    builder.append('\f');
                    break;
                case 'n':
                    builder.append('\n');
                    break;
                case 'r':
                    builder.append('\r');
                    break;
                case 't':
                    builder.append('\t');
                    break;
                case '"':
                case '\\':
                case '/':
                    builder.append(escaped);
                    break;
                default:
                    throw syntaxError("Invalid escape sequence");
            }
        }
        throw syntaxError("Unterminated string");
    }

    /**
     * Reads true, false, null or a number.
     */
    private Object readLiteral() throws JSONException {
        int start = pos;
        // The literal runs until a structural character, a quote, whitespace or the end of input;
        // in [12,3] it stops at the comma with "12".
        while (pos < in.length() && "{}[],:\" \t\r\n".indexOf(in.charAt(pos)) < 0) {
            pos++;
        }
        String literal = in.substring(start, pos);
        if (literal.isEmpty()) {
            throw syntaxError("Expected a value");
        }
        if ("true".equals(literal)) {
            return Boolean.TRUE;
        }
        if ("false".equals(literal)) {
            return Boolean.FALSE;
        }
        if ("null".equals(literal)) {
            return DataJsonObject.NULL;
        }
        // Only an optional minus, digits, an optional fraction and an optional exponent pass, so
        // +1 and .5 are rejected.
        if (!literal.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
            throw syntaxError("Unexpected literal " + literal);
        }
        // A number with no fraction or exponent becomes an Integer when it fits in 32 bits and a
        // Long otherwise; 5 gives Integer 5 and 3000000000 gives Long.
        if (literal.indexOf('.') < 0 && literal.indexOf('e') < 0 && literal.indexOf('E') < 0) {
            try {
                long value = Long.parseLong(literal);
                // Long.parseLong("-0") is 0 and loses the sign, so the value is returned as the
                // double -0.0 to keep it.
                if (value == 0 && literal.startsWith("-")) {
                    return -0d;
                }
                if ((int) value == value) {
                    return (int) value;
                }
                return value;
            } catch (NumberFormatException e) {
                // too long for a long; read it as a double below
            }
        }
        // An exponent out of range gives infinity, which JSON cannot hold.
        double value = Double.parseDouble(literal);
        JsonChecks.checkDouble(value);
        return value;
    }

    /**
     * Returns the next character that is not whitespace.
     */
    private char nextClean() throws JSONException {
        while (pos < in.length()) {
            char c = in.charAt(pos++);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return c;
            }
        }
        // Every truncated document ends here; for {"a":1 input runs out while looking for ',' or
        // '}'.
        throw syntaxError("End of input");
    }

    private JSONException syntaxError(String message) {
        return new JSONException(message + " at character " + pos + " of " + in);
    }
}
