/*
 * Adapts RxJava 2 error handling for each reactive type, used through compose or by calling an
 * overload directly. Only the Observable overload implements ObservableTransformer, and it passes
 * every error on unchanged, so the stream behaves as before. The Completable, Flowable, Maybe and
 * Single overloads instead resume from onErrorResumeNext with the same upstream, which subscribes
 * to that source again after an error.
 */
package com.lanvifen.http.okgoclient.rx.transforme;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

/**
 * @Description:捕获转换异常
 */
public class ExceptionTransformer implements ObservableTransformer {

    /**
     * Returns a new instance on each call; the class holds no state, so any instance works the
     * same.
     */
    public static ExceptionTransformer apply() {
        return new ExceptionTransformer();
    }

    public CompletableSource apply(Completable upstream) {
        // The fallback is the raw upstream, not the composed stream, so the source runs once more
        // after its first error; an error from that second run reaches downstream, because
        // upstream itself carries no handler.
        return upstream.onErrorResumeNext(new Function<Throwable, CompletableSource>() {
            @Override
            public CompletableSource apply(Throwable throwable) throws Exception {

                return upstream;
            }
        });
    }

    public Publisher apply(Flowable upstream) {
        return upstream.onErrorResumeNext(new Function<Throwable, Publisher>() {
            @Override
            public Publisher apply(Throwable throwable) throws Exception {

                return upstream;
            }
        });
    }

    public MaybeSource apply(Maybe upstream) {
        return upstream.onErrorResumeNext(new Function<Throwable, MaybeSource>() {
            @Override
            public MaybeSource apply(Throwable throwable) throws Exception {

                return upstream;
            }
        });
    }

    @Override
    public ObservableSource apply(Observable upstream) {
        // Unlike the other overloads, any Throwable is passed downstream as an error instead of
        // this same upstream.
        return upstream.onErrorResumeNext(new Function<Throwable, ObservableSource>() {

            @Override
            public ObservableSource apply(Throwable throwable) throws Exception {

                return Observable.error(throwable);
            }
        });
    }

    public SingleSource apply(Single upstream) {
        return upstream.onErrorResumeNext(new Function<Throwable, SingleSource>() {
            @Override
            public SingleSource apply(Throwable throwable) throws Exception {

                return upstream;
            }
        });

    }

}
