/*
 * Sends the two server requests of binding a watch by its serial number and passes each outcome to
 * BabyBindFragment. createBaby asks the server about the watch, and bindBaby then writes the
 * serial number into the chosen baby and updates that baby on the server. Server error answers go
 * to onBabyBindError. A failure that yields only a Throwable goes to onError at the end of the
 * class, because both requests pass the presenter itself as the error listener.
 */
package com.alderel.watch.timo.presenter.fragment;

import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyUpdateBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBindBaby;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.BabyBindFragment;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Binds a watch for BabyBindFragment: to a new baby, or to a baby of the family that has none.
 */
public class BabyBindPresenter extends BasePresenter<BabyBindFragment> implements TntHttpUtils.ErrorListener {

    public BabyBindPresenter(BabyBindFragment view) {
        super(view);
    }

    /**
     * The answer is the family's baby of that watch, or a new one (id 0) to fill in.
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
                if (getView() != null) {
                    getView().onBabyBindError(bean);
                }
            }
        }, this);
    }

    /**
     * Gives the baby the watch.
     */
    public void bindBaby(String token, final BabyBean baby, String sn) {
        // The serial number is set before the request because the whole BabyBean goes to
        // babyUpdate. The error branch sets it back to null, so the caller's baby does not keep a
        // watch the server refused.
        baby.deviceId = sn;
        TntHttpUtils.babyUpdate(token, baby, new TntHttpUtils.ResponseListener<ResponseBabyUpdateBean>(ResponseBabyUpdateBean.class) {
            @Override
            protected void onResponseSuccess(ResponseBabyUpdateBean bean) {
                if (getView() != null) {
                    getView().onBindBabySuccess(baby);
                }
            }

            @Override
            protected void onError(ResponseBabyUpdateBean bean) {
                super.onError(bean);
                baby.deviceId = null;
                if (getView() != null) {
                    getView().onBabyBindError(bean);
                }
            }
        }, this);
    }

    /**
     * Receives the Throwable of either request in this class, since each one passes the presenter
     * as TntHttpUtils.ErrorListener.
     */
    @Override
    public void onError(Throwable e) {
        if (getView() != null) {
            getView().onErrorResponse(e);
        }
    }
}
