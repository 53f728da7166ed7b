/* Stand-in for OkGo's error for an HTTP status outside 2xx (see com.lzy.okgo.OkGo). */
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {

    private final int code;

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
