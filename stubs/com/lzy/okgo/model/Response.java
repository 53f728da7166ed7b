/* Stand-in for OkGo's response (see com.lzy.okgo.OkGo): a converted body or the failure. */
package com.lzy.okgo.model;

import okhttp3.Headers;

/**
 * Keeps only the body, the failure and the raw response, while OkGo's own response also records
 * the call and whether it came from cache.
 */
public class Response<T> {

    private final T body;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;

    private Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = rawResponse;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<>(body, null, rawResponse);
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        return new Response<>(null, exception, rawResponse);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }

    public Headers headers() {
        return rawResponse == null ? null : rawResponse.headers();
    }
}
