/*
 * Wraps a RequestCall as an RxJava Observable that runs the request synchronously on subscribe,
 * emits its single Response, then completes. Each subscriber gets its own clone, exposed as a
 * disposable that cancels it. Nothing is emitted once that clone is canceled. Errors that cannot
 * reach the observer go to RxErrorHooks.
 */
package com.zhuge;

import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;

public class RequestObservable<T> extends Observable<Response<T>> {
    private final RequestCall<T> request;

    public RequestObservable(RequestCall<T> request){
        this.request = request;
    }

    @Override
    protected void subscribeActual(Observer<? super Response<T>> observer) {
        // Cloning per subscription lets the observable be subscribed to again, and ties dispose to
        // this subscriber's call alone.
        RequestCall<T> requestClone = request.clone();
        observer.onSubscribe(new RequestDisposable(requestClone));

        boolean terminated = false;
        try {
            Response<T> response = requestClone.execute();
            if (!requestClone.isCanceled()) {
                observer.onNext(response);
            }
            if (!requestClone.isCanceled()) {
                // Set before onComplete so that an exception thrown by onComplete goes to
                // RxErrorHooks instead of producing a second terminal event through onError.
                terminated = true;
                observer.onComplete();
            }
        } catch (Throwable t) {
            Exceptions.b(t);
            if (terminated) {
                RxErrorHooks.onError(t);
            } else if (!requestClone.isCanceled()) {
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.b(inner);
                    // If onError itself throws, both failures are reported together as a
                    // CompositeException.
                    RxErrorHooks.onError(new CompositeException(t, inner));
                }
            }
        }
    }

    private static final class RequestDisposable implements DisposableHandle {
        private final RequestCall<?> request;

        RequestDisposable(RequestCall<?> request){
            this.request = request;
        }

        @Override public void dispose(){
            request.cancel();
        }

        @Override public boolean isDisposed(){
            return request.isCanceled();
        }
    }

}
