/* Stand-in for the result that OkGo's Rx adapter emits (see com.lzy.okgo.OkGo). */
package com.lzy.okgo.model;

public class Result<T> {

    private final Response<T> response;

    public Result(Response<T> response) {
        this.response = response;
    }

    public boolean isError() {
        return !response.isSuccessful();
    }

    public Response<T> response() {
        return response;
    }

    public Throwable error() {
        return response.getException();
    }
}
