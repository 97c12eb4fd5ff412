package com.alderel.watch.timo.presenter.fragment;

import com.alderel.watch.timo.module.bean.http_response.ResponseBindBaby;
import com.alderel.watch.timo.ui.activity.BabyBindBySNActivity;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Binds a watch by its SN for BabyBindBySNActivity; the family's babies and the closing once the
 * binding is done on a later screen (RxBus "forcebinddestory") are BindinigHintPresenter's.
 */
public class BabyBindBySnPresenter extends BindinigHintPresenter<BabyBindBySNActivity> {

    public BabyBindBySnPresenter(BabyBindBySNActivity view) {
        super(view);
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
}
