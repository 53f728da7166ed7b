package com.lanvifen.http.okgoclient.rx.transforme;

import com.zhuge.FlowableSource;
import com.zhuge.IoScheduler;
import com.zhuge.MainThreadScheduler;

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
 * @Description: 线程切换
 */
public class SchedulerTransformer implements ObservableTransformer {

    /**
     * Each call builds a new transformer; no state is kept between uses.
     */
    public static SchedulerTransformer apply() {
        return new SchedulerTransformer();
    }

    public c apply(a upstream) {
        upstream
                .b(IoScheduler.io());
        throw null;
    }

    public FlowableSource apply(Flowable upstream) {
        // The io scheduler is passed twice, and the main thread scheduler is passed last.
        return upstream
                .e(IoScheduler.io())
                .g(IoScheduler.io())
                .b(MainThreadScheduler.mainThread());
    }

    public g apply(e upstream) {
        upstream
                .b(IoScheduler.io());
        throw null;
    }

    @Override
    public ObservableSource apply(Observable upstream) {
        // Same order as the Flowable variant: io, io, then the main thread scheduler.
        return upstream.p(IoScheduler.io())
                .s(IoScheduler.io()).l(MainThreadScheduler.mainThread());

    }

    public SingleSource apply(Single upstream) {
        return upstream.g(IoScheduler.io()).i(IoScheduler.io()).d(MainThreadScheduler.mainThread());

    }
}
