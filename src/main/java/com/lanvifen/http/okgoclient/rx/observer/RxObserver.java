/*
 * Base RxJava Observer that keeps the subscription's Disposable so subclasses can cancel it, and
 * calls onStart on subscription. It splits errors three ways: ResultException goes to onNetError,
 * ErrorEntityException goes to onFailed with its ErrorEntity, and anything else goes to
 * onCodeError.
 */
package com.lanvifen.http.okgoclient.rx.observer;

import com.lanvifen.http.okgoclient.exception.ErrorEntityException;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.EndConsumerHelper;

/**
 * Observer扩展<br/> <p/> 为了便于使用，解决使用RxJava 产生的内存泄露问题<br/> 观察者的对象继承自RxObserver 调用cancel()，能够简单的取消订阅
 */

public abstract class RxObserver<T> implements Observer<T> {

    private Disposable disposable;

    /**
     * 关闭
     */
    public final void cancel() {
        // Does nothing before subscription or once the subscription is already disposed.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // EndConsumerHelper rejects a second subscription on an observer that already holds one,
        // so onStart runs at most once per observer instance.
        if (EndConsumerHelper.validate(disposable, d, getClass())) {
            this.disposable = d;
            onStart();
        }
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ResultException) {
            onNetError((ResultException) e);
        } else if (e instanceof ErrorEntityException) {
            ErrorEntityException exception = (ErrorEntityException) e;
            onFailed(exception.getErrorEntity());
        } else {
            onCodeError(e);
        }
        // onComplete also runs after an error, so it is the final callback on both the success
        // path and the failure path.
        onComplete();
    }

    public void onFailed(ErrorEntity error) {
    }

    public void onNetError(ResultException e) {
    }

    /**
     * By default only prints the stack trace for errors that are neither ResultException nor
     * ErrorEntityException; subclasses override it to report them.
     */
    public void onCodeError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {

    }

    /**
     * 启动时候
     */
    public void onStart() {

    }
}
