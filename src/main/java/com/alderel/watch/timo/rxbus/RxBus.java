package com.alderel.watch.timo.rxbus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Process-wide event bus on RxJava 1: events posted from any thread reach every current
 * subscriber; toObserveOnMain delivers them on the main thread.
 */
public class RxBus {

    private static final RxBus INST = new RxBus();

    private final Subject<RxEvent, RxEvent> mBus = new SerializedSubject<>(PublishSubject.<RxEvent>create());

    public static RxBus getInst() {
        return INST;
    }

    public void post(String tag) {
        post(tag, null);
    }

    public void post(String tag, Object obj) {
        mBus.onNext(new RxEvent(tag, obj));
    }

    public Observable<RxEvent> toObserveOnMain() {
        return mBus.onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread());
    }
}
