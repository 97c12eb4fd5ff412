/*
 * Loads and saves the scene list of one baby for SenceModelFragment. saveSences sends the list it
 * is given in one request, not scene by scene. Both requests use the token from the Context and
 * send the id as text. Success, server error and Throwable each go to a separate fragment
 * callback.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.SenceBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseSencesBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.SenceModelFragment;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

/**
 * Loads and saves the whole scene list of a baby for SenceModelFragment.
 */
public class SenceModelPresenter extends BasePresenter<SenceModelFragment> implements TntHttpUtils.ErrorListener {

    public SenceModelPresenter(SenceModelFragment view) {
        super(view);
    }

    public void getSences(Context context, final long babyId) {
        // The id goes out as text, so 15L becomes "15". The captured final babyId is handed back
        // in both callbacks.
        TntHttpUtils.babyGetScenes(TntUtil.getToken(context), "" + babyId,
                new TntHttpUtils.ResponseListener<ResponseSencesBean>(ResponseSencesBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponseSencesBean bean) {
                        SenceModelFragment view = getView();
                        if (view != null) {
                            view.onGetSencesSuccess(babyId, bean);
                        }
                    }

                    @Override
                    protected void onError(ResponseSencesBean bean) {
                        super.onError(bean);
                        SenceModelFragment view = getView();
                        if (view != null) {
                            view.onGetSencesFail(babyId, bean);
                        }
                    }
                }, this);
    }

    public void saveSences(Context context, final long babyId, List<SenceBean> sences) {
        // The list reaches babySaveScenes without any check here, so an empty or null list is
        // passed on as it is.
        TntHttpUtils.babySaveScenes(TntUtil.getToken(context), "" + babyId, sences,
                new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                    @Override
                    protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                        SenceModelFragment view = getView();
                        if (view != null) {
                            view.onSaveSencesSuccess(babyId, bean);
                        }
                    }

                    @Override
                    protected void onError(TntHttpUtils.ResponseBean bean) {
                        // After the base handling the fragment gets the baby id with the failure,
                        // so it can tell which baby's save failed.
                        super.onError(bean);
                        SenceModelFragment view = getView();
                        if (view != null) {
                            view.onSaveSencesFail(babyId, bean);
                        }
                    }
                }, this);
    }

    /**
     * Shared by both requests, each of which registers the presenter as its ErrorListener.
     */
    @Override
    public void onError(Throwable e) {
        SenceModelFragment view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }
}
