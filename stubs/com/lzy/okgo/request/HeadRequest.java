/* Stand-in for OkGo's HEAD request (see com.lzy.okgo.OkGo): params go in the query. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.RequestBody;

public class HeadRequest<T> extends Request<T, HeadRequest<T>> {

    public HeadRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest(RequestBody body) {
        return requestBuilder(urlWithParams().build()).head().build();
    }
}
