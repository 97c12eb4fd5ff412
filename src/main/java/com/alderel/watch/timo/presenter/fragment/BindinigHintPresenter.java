/*
 * Loads the family's bound and unbound babies for a screen that is both a BaseActivity and a
 * BabiesView. It also closes that screen when the RxBus tag BindingHintActivity.FORCEDESTORY
 * arrives. initBus starts listening and stores the subscription, which unregistRecever releases.
 * getBabies makes one family request and splits the answer into two lists. A Throwable goes to
 * onErrorResponse through the presenter's own ErrorListener.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.ui.activity.BindingHintActivity;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Loads the family's babies for BindingHintActivity (and BabyBindBySNActivity, through
 * BabyBindBySnPresenter) and closes it once a watch is bound or a family joined (RxBus
 * "forcebinddestory").
 */
public class BindinigHintPresenter<V extends BaseActivity<?> & BindinigHintPresenter.BabiesView> extends BasePresenter<V>
        implements TntHttpUtils.ErrorListener {
    /**
     * Null until initBus runs, which is why unregistRecever checks it.
     */
    private Subscription mSubscription;

    /** A screen that is handed the family's babies. */
    public interface BabiesView {
        /**
         * Bound babies come first, then the babies without a watch; both lists are built from the
         * same family answer.
         */
        void onGetBabies(List<BabyBean> bindBabies, List<BabyBean> unbindBabies);

        void onGetBabiesFail(ResponseFamilyInfoBean bean);
    }

    public BindinigHintPresenter(V view) {
        super(view);
    }

    public void initBus() {
        mSubscription = RxBus.getInst().toObserveOnMain().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxEvent) {
                // The tag is compared first, so other events never touch the view. finish() is
                // available because V must extend BaseActivity.
                if (BindingHintActivity.FORCEDESTORY.equals(rxEvent.tag) && getView() != null) {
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

    /**
     * The family's bound and unbound babies; a member without a family has none.
     */
    public void getBabies(Context context, String token) {
        TntHttpUtils.familyInfo(token, new TntHttpUtils.ResponseListener<ResponseFamilyInfoBean>(ResponseFamilyInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyInfoBean bean) {
                FamilyBean family = bean.getData();
                if (getView() != null) {
                    // A missing family yields an empty bound list, as for a member who has not
                    // joined one. The unbound list comes from TntUtil.getUnBindBabyList, which
                    // receives the same family, possibly null.
                    getView().onGetBabies(family == null ? new ArrayList<>() : family.getBindBabies(),
                            TntUtil.getUnBindBabyList(family));
                }
            }

            @Override
            protected void onError(ResponseFamilyInfoBean bean) {
                super.onError(bean);
                if (getView() != null) {
                    getView().onGetBabiesFail(bean);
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
