/*
 * Reads and writes one baby's location mode on the server for LocationModeFragment. Both requests
 * take the token from the Context and send the id as text. Each outcome goes to its own fragment
 * callback together with the baby id. A Throwable from either request goes to onErrorResponse.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.http_response.ResponseLocationModeBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.LocationModeFragment;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Loads and saves the location mode ("0", "1" or "2") of a baby for LocationModeFragment.
 */
public class LocationModePresenter extends BasePresenter<LocationModeFragment> implements TntHttpUtils.ErrorListener {

    public LocationModePresenter(LocationModeFragment view) {
        super(view);
    }

    /**
     * The captured babyId travels into every callback, so the fragment learns which baby an answer
     * belongs to.
     */
    public void getLocateMode(Context context, final long babyId) {
        TntHttpUtils.babyGetLocationMode(TntUtil.getToken(context), "" + babyId,
                new TntHttpUtils.ResponseListener<ResponseLocationModeBean>(ResponseLocationModeBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponseLocationModeBean bean) {
                        LocationModeFragment view = getView();
                        if (view != null) {
                            view.onGetLocateModeSuccess(babyId, bean);
                        }
                    }

                    @Override
                    protected void onError(ResponseLocationModeBean bean) {
                        super.onError(bean);
                        LocationModeFragment view = getView();
                        if (view != null) {
                            view.onGetLocateModeFail(babyId, bean);
                        }
                    }
                }, this);
    }

    /**
     * mode is sent to the server as given, with no check here that it is "0", "1" or "2". Unlike
     * babyId it is not final, because no callback uses it.
     */
    public void saveLocationMode(Context context, final long babyId, String mode) {
        TntHttpUtils.babySetLocationMode(TntUtil.getToken(context), "" + babyId, mode,
                new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                    @Override
                    protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                        LocationModeFragment view = getView();
                        if (view != null) {
                            view.onSaveLocateModeSuccess(babyId, bean);
                        }
                    }

                    @Override
                    protected void onError(TntHttpUtils.ResponseBean bean) {
                        // The base ResponseListener handling runs first, then the fragment gets
                        // the failed save with the same babyId.
                        super.onError(bean);
                        LocationModeFragment view = getView();
                        if (view != null) {
                            view.onSaveLocateModeFail(babyId, bean);
                        }
                    }
                }, this);
    }

    /**
     * Receives failures of both requests, since each passes the presenter as
     * TntHttpUtils.ErrorListener.
     */
    @Override
    public void onError(Throwable e) {
        LocationModeFragment view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }
}
