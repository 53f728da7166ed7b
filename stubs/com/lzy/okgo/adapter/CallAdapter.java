/* Stand-in for OkGo's call adapter (see com.lzy.okgo.OkGo): turns a request into another form. */
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.base.Request;

public interface CallAdapter<T, R> {
    R adapt(Request<T, ? extends Request> request);
}
