/*
 * Moves subscription and disposal onto RxJava's io scheduler and delivers results on the scheduler
 * from MainThreadScheduler.mainThread(), with one overload per reactive type. Only the Observable
 * overload implements ObservableTransformer; the others are plain overloads called directly. Every
 * overload chains the same three operators in the same order.
 */
package com.lanvifen.http.okgoclient.rx.transforme;

import com.zhuge.MainThreadScheduler;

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
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * @Description: 线程切换
 */
public class SchedulerTransformer implements ObservableTransformer {

    /**
     * Creates a fresh instance on each call; instances carry no state.
     */
    public static SchedulerTransformer apply() {
        return new SchedulerTransformer();
    }

    public CompletableSource apply(Completable upstream) {
        // observeOn comes last so every signal seen downstream arrives on the main-thread
        // scheduler; subscribeOn affects the source wherever it sits in the chain.
        return upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread());
    }

    public Publisher apply(Flowable upstream) {
        return upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread());
    }

    public MaybeSource apply(Maybe upstream) {
        return upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread());
    }

    @Override
    public ObservableSource apply(Observable upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread());

    }

    public SingleSource apply(Single upstream) {
        return upstream.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread());

    }
}
