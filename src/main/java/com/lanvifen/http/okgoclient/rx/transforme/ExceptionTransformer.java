package com.lanvifen.http.okgoclient.rx.transforme;

import com.zhuge.FlowableSource;
import com.zhuge.Mapper;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.a;
import io.reactivex.c;
import io.reactivex.e;
import io.reactivex.g;

/**
 * @Description:捕获转换异常
 */
public class ExceptionTransformer implements ObservableTransformer {

    /**
     * Each call builds a new transformer; the instance holds no state.
     */
    public static ExceptionTransformer apply() {
        return new ExceptionTransformer();
    }

    public c apply(a upstream) {
        // The mapper ignores the throwable and hands back the same upstream it was applied to, so
        // an error leads to that source being used again.
        return upstream.a(new Mapper<Throwable, c>() {
            @Override
            public c apply(Throwable throwable) throws Exception {

                return upstream;
            }
        });
    }

    public FlowableSource apply(Flowable upstream) {
        return upstream.d(new Mapper<Throwable, FlowableSource>() {
            @Override
            public FlowableSource apply(Throwable throwable) throws Exception {

                return upstream;
            }
        });
    }

    public g apply(e upstream) {
        return upstream.a(new Mapper<Throwable, g>() {
            @Override
            public g apply(Throwable throwable) throws Exception {

                return upstream;
            }
        });
    }

    @Override
    public ObservableSource apply(Observable upstream) {
        // Same pattern as the other overloads: any Throwable maps to this same upstream.
        return upstream.n(new Mapper<Throwable, ObservableSource>() {

            @Override
            public ObservableSource apply(Throwable throwable) throws Exception {

                return upstream;
            }
        });
    }

    public SingleSource apply(Single upstream) {
        return upstream.e(new Mapper<Throwable, SingleSource>() {
            @Override
            public SingleSource apply(Throwable throwable) throws Exception {

                return upstream;
            }
        });

    }

}
