/*
 * Reads and writes the scheduled power-on and power-off of one baby for AutoShutDownFragment,
 * taking the token from the passed context on each call. Every reply callback hands babyId back to
 * the view together with the server's bean. Error replies reach a failure callback for each
 * operation after the base listener's own handling. Transport failures of both requests go through
 * this presenter's onError to onErrorResponse.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.SpofsBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetSpofs;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.AutoShutDownFragment;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Loads and saves the scheduled power on/off of a baby for AutoShutDownFragment.
 */
public class AutoShutDownPresenter extends BasePresenter<AutoShutDownFragment> implements TntHttpUtils.ErrorListener {

    public AutoShutDownPresenter(AutoShutDownFragment view) {
        super(view);
    }

    public void getSpofs(Context context, final long babyId) {
        TntHttpUtils.babyGetSpofs(TntUtil.getToken(context), "" + babyId,
                new TntHttpUtils.ResponseListener<ResponseGetSpofs>(ResponseGetSpofs.class) {
                    @Override
                    protected void onResponseSuccess(ResponseGetSpofs bean) {
                        AutoShutDownFragment view = getView();
                        if (view != null) {
                            // The loaded schedule reaches the view along with the baby id it was
                            // requested for.
                            view.onGetSpofsSuccess(babyId, bean);
                        }
                    }

                    @Override
                    protected void onError(ResponseGetSpofs bean) {
                        super.onError(bean);
                        AutoShutDownFragment view = getView();
                        if (view != null) {
                            view.onGetSpofsFail(babyId, bean);
                        }
                    }
                }, this);
    }

    public void saveSpofs(Context context, final long babyId, SpofsBean spofs) {
        // The fields of spofs are read before the request: state, on and off travel as separate
        // parameters, so spofs must be non-null here.
        TntHttpUtils.babySaveSpofs(TntUtil.getToken(context), "" + babyId, spofs.state, spofs.on, spofs.off,
                new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                    @Override
                    protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                        AutoShutDownFragment view = getView();
                        if (view != null) {
                            view.onSaveSpofsSuccess(babyId, bean);
                        }
                    }

                    @Override
                    protected void onError(TntHttpUtils.ResponseBean bean) {
                        // The base listener handles the error reply before the view gets the baby
                        // id and bean.
                        super.onError(bean);
                        AutoShutDownFragment view = getView();
                        if (view != null) {
                            view.saveSpofsFail(babyId, bean);
                        }
                    }
                }, this);
    }

    /**
     * Shared by the read and the save, so the Throwable carries no baby id and no sign of which
     * call failed.
     */
    @Override
    public void onError(Throwable e) {
        AutoShutDownFragment view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }
}
