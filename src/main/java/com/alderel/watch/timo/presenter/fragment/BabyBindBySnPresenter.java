package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBindBaby;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.ui.activity.BabyBindBySNActivity;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Binds a watch by its SN for BabyBindBySNActivity, and closes it once the binding is done on a
 * later screen (RxBus "forcebinddestory").
 */
public class BabyBindBySnPresenter extends BasePresenter<BabyBindBySNActivity> implements TntHttpUtils.ErrorListener {
    private Subscription mSubscription;

    public BabyBindBySnPresenter(BabyBindBySNActivity view) {
        super(view);
    }

    public void initBus() {
        mSubscription = RxBus.getInst().toObserveOnMain().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxEvent) {
                if ("forcebinddestory".equals(rxEvent.tag) && getView() != null) {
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

    /**
     * Binds the watch: the answer is the family's baby of that watch, or a new one (id 0) to fill in.
     */
    public void createBaby(String token, String sn) {
        TntHttpUtils.babyBind(token, sn, new TntHttpUtils.ResponseListener<ResponseBindBaby>(ResponseBindBaby.class) {
            @Override
            protected void onResponseSuccess(ResponseBindBaby bean) {
                if (getView() != null) {
                    getView().onCreateBabySuccess(bean.getData());
                }
            }

            @Override
            protected void onError(ResponseBindBaby bean) {
                super.onError(bean);
                if (getView() != null && bean != null) {
                    getView().onBabyBindError(bean);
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
