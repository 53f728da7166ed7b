/*
 * Stand-in for OkGo's Rx adapter (see com.lzy.okgo.OkGo), under the name this app's copy of the
 * library gives it: on subscription runs the request and emits one Result, success or error.
 */
package com.zhuge;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.model.Result;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;

public class RxAdapter<T> implements CallAdapter<T, Observable<Result<T>>> {

    @Override
    public Observable<Result<T>> adapt(Request<T, ? extends Request> request) {
        return Observable.fromCallable(() -> {
            okhttp3.Response raw = null;
            try {
                raw = request.execute();
                if (!raw.isSuccessful()) {
                    raw.close();
                    return new Result<>(Response.<T>error(new HttpException(raw.code(), raw.message()), raw));
                }
                return new Result<>(Response.success(request.getConverter().convertResponse(raw), raw));
            } catch (Throwable e) {
                return new Result<>(Response.<T>error(e, raw));
            }
        });
    }
}
