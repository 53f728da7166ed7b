/* Stand-in for OkGo's GET request (see com.lzy.okgo.OkGo): params go in the query. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.RequestBody;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest(RequestBody body) {
        return requestBuilder(urlWithParams().build()).get().build();
    }
}
