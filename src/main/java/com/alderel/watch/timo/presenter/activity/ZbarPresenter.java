/*
 * Ties ZbarActivity to two things: an RxBus subscription that closes the activity when a matching
 * tag arrives, and the join-family request for a scanned code. The subscription is the only state
 * kept here. initBus and unregistRecever have to be paired by the activity, or the subscription
 * stays on the bus after the screen is gone.
 */
package com.alderel.watch.timo.presenter.activity;

import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyJoinFamily;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.ui.activity.ZbarActivity;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Joins the family of a scanned invite for ZbarActivity, and closes it once a watch is bound or a
 * family joined on a later screen (RxBus "zbardestory").
 */
public class ZbarPresenter extends BasePresenter<ZbarActivity> implements TntHttpUtils.ErrorListener {
    /**
     * Set by initBus and null until then, which unregistRecever tolerates. A second initBus
     * replaces this reference, and after that only the latest subscription is released by
     * unregistRecever.
     */
    private Subscription mSubscription;

    public ZbarPresenter(ZbarActivity view) {
        super(view);
    }

    public void initBus() {
        // Every bus event is delivered to this action, and all events except the destroy tag are
        // ignored.
        mSubscription = RxBus.getInst().toObserveOnMain().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxEvent) {
                if (ZbarActivity.ZBARDESTORY.equals(rxEvent.tag) && getView() != null) {
                    getView().finish();
                }
            }
        });
    }

    public void unregistRecever() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    public void joinFamily(String token, String joinCode, String nickName) {
        TntHttpUtils.familyJoinFamily(token, joinCode, nickName, new TntHttpUtils.ResponseListener<ResponseFamilyJoinFamily>(ResponseFamilyJoinFamily.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyJoinFamily bean) {
                // A success reply is routed into the error handler below, so both outcomes reach
                // onJoinFamilyResponse, and the view tells them apart from the bean.
                onError(bean);
            }

            @Override
            protected void onError(ResponseFamilyJoinFamily bean) {
                if (getView() != null) {
                    getView().onJoinFamilyResponse(bean);
                }
            }
        }, this);
    }

    @Override
    public void onError(Throwable e) {
        if (getView() != null) {
            getView().onErrorResponse(e);
        }
    }
}
