/*
 * Asks the server, through TntHttpUtils, for the watch's firmware version info and for an upgrade,
 * and passes upgrade progress from the RxBus on to the bound WatchUpdateFragment. Each HTTP
 * callback and each bus event fetches the view again with getView() and drops the result when it
 * is null, so answers that arrive after the view has gone are ignored. The presenter is itself the
 * ErrorListener, so transport failures of both requests end in its own onError(Throwable).
 * registTcpRecever and unregistTcpRecever are meant to be called in pairs, because the bus is
 * process-wide and the subscription holds this presenter.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.http_response.ResponGetWatchUpBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.ui.fragment.WatchUpdateFragment;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Asks the server for the watch's firmware versions and for an upgrade, and hands the upgrade
 * progress that the watch reports over the socket to WatchUpdateFragment.
 */
public class WatchUpdatePresenter extends BasePresenter<WatchUpdateFragment> implements TntHttpUtils.ErrorListener {

    /** RxBus tag of the progress the socket layer receives; obj is the percent (1000 = failed). */
    private static final String TCP_FIRMWARE_PROGRESS = "tcp_type_firmware_progress";
    /**
     * Set by registTcpRecever. Each call overwrites it, so unregistTcpRecever can cancel only the
     * latest subscription.
     */
    private Subscription mSubscription;

    public WatchUpdatePresenter(WatchUpdateFragment view) {
        super(view);
    }

    public void registTcpRecever() {
        // toObserveOnMain delivers on the main thread, so notifyProgress may touch views directly.
        // Every event on the bus arrives here, and only the firmware-progress tag is passed on.
        mSubscription = RxBus.getInst().toObserveOnMain().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent event) {
                WatchUpdateFragment view = getView();
                if (view != null && TCP_FIRMWARE_PROGRESS.equals(event.tag)) {
                    // Expects obj to be an Integer for this tag; a null or non-Integer payload
                    // would throw during unboxing, on the main thread.
                    view.notifyProgress((Integer) event.obj);
                }
            }
        });
    }

    public void unregistTcpRecever() {
        // Null when registTcpRecever was never called. The field keeps the cancelled subscription,
        // and unsubscribing an RxJava Subscription a second time has no further effect.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    public void getNewWatchInfo(Context context, long babyId) {
        // The baby id travels as a decimal string made by concatenation, for example 42 becomes
        // "42".
        TntHttpUtils.babyGetWatchVersion(TntUtil.getToken(context), "" + babyId,
                new TntHttpUtils.ResponseListener<ResponGetWatchUpBean>(ResponGetWatchUpBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponGetWatchUpBean bean) {
                        WatchUpdateFragment view = getView();
                        if (view != null) {
                            view.onGetWatchUpSuccess(bean);
                        }
                    }

                    @Override
                    protected void onError(ResponGetWatchUpBean bean) {
                        // The base listener's own error handling runs first, and then the fragment
                        // is told with the same bean.
                        super.onError(bean);
                        WatchUpdateFragment view = getView();
                        if (view != null) {
                            view.onGetWatchUpFail(bean);
                        }
                    }
                }, this);
    }

    /**
     * Asks the server to push the firmware version to the watch; tag only marks the request.
     */
    public void getUpdateWatch(Context context, long babyId, String version, int tag) {
        // Uses the same token and id-string handling as getNewWatchInfo, but calls the upgrade
        // endpoint with the chosen version.
        TntHttpUtils.babyUpdateWatch(TntUtil.getToken(context), "" + babyId, version,
                new TntHttpUtils.ResponseListener<ResponGetWatchUpBean>(ResponGetWatchUpBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponGetWatchUpBean bean) {
                        WatchUpdateFragment view = getView();
                        if (view != null) {
                            view.onWatchUpSuccess(bean);
                        }
                    }

                    @Override
                    protected void onError(ResponGetWatchUpBean bean) {
                        // As in getNewWatchInfo, the base handling comes first and then the
                        // fragment's failure callback.
                        super.onError(bean);
                        WatchUpdateFragment view = getView();
                        if (view != null) {
                            view.onWatchUpFail(bean);
                        }
                    }
                }, this);
    }

    /**
     * Receives transport failures of both requests, so this callback alone does not tell the
     * fragment which request failed.
     */
    @Override
    public void onError(Throwable e) {
        WatchUpdateFragment view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }
}
