/*
 * Stand-in for OkGo's Rx body adapter (see com.lzy.okgo.OkGo), under the name this app's copy of
 * the library gives it: on subscription runs the request and emits its converted body, or fails
 * with the request's error.
 */
package com.zhuge;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;

public class RxObservableBodyCallAdapterFactory<T> implements CallAdapter<T, Observable<T>> {

    @Override
    public Observable<T> adapt(Request<T, ? extends Request> request) {
        return Observable.fromCallable(() -> {
            okhttp3.Response raw = request.execute();
            if (!raw.isSuccessful()) {
                raw.close();
                throw new HttpException(raw.code(), raw.message());
            }
            try {
                return request.getConverter().convertResponse(raw);
            } catch (Exception e) {
                throw e;
            } catch (Throwable e) {
                throw new Exception(e);
            }
        });
    }
}
