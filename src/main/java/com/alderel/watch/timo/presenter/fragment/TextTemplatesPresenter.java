/*
 * Reads and writes one baby's quick phrases on the server for TextTemplatesFragment. savePhrases
 * sends the whole list in one request. Both requests take the token from the Context and send the
 * id as text. Each result goes to a success or failure callback without the baby id, and a
 * Throwable goes to onErrorResponse.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.http_response.ResponsePhrasesBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.TextTemplatesFragment;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

/**
 * Loads and saves the whole quick phrase list of a baby for TextTemplatesFragment.
 */
public class TextTemplatesPresenter extends BasePresenter<TextTemplatesFragment> implements TntHttpUtils.ErrorListener {

    public TextTemplatesPresenter(TextTemplatesFragment view) {
        super(view);
    }

    public void getPhrases(Context context, long babyId) {
        // babyId is not captured, so the answer alone does not tell the fragment which baby it
        // belongs to.
        TntHttpUtils.babyGetPhrases(TntUtil.getToken(context), "" + babyId,
                new TntHttpUtils.ResponseListener<ResponsePhrasesBean>(ResponsePhrasesBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponsePhrasesBean bean) {
                        TextTemplatesFragment view = getView();
                        if (view != null) {
                            view.onGetPhrasesSuccess(bean);
                        }
                    }

                    @Override
                    protected void onError(ResponsePhrasesBean bean) {
                        super.onError(bean);
                        TextTemplatesFragment view = getView();
                        if (view != null) {
                            view.onGetPhrasesFail(bean);
                        }
                    }
                }, this);
    }

    public void savePhrases(Context context, long babyId, List<String> phrases) {
        // phrases is passed to babySavePhrases as given, with no check here for empty or null.
        TntHttpUtils.babySavePhrases(TntUtil.getToken(context), "" + babyId, phrases,
                new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                    @Override
                    protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                        TextTemplatesFragment view = getView();
                        if (view != null) {
                            view.onSavePhrasesSuccess(bean);
                        }
                    }

                    @Override
                    protected void onError(TntHttpUtils.ResponseBean bean) {
                        // Base handling runs first, then onSavePhrasesError, the failure callback
                        // of the save.
                        super.onError(bean);
                        TextTemplatesFragment view = getView();
                        if (view != null) {
                            view.onSavePhrasesError(bean);
                        }
                    }
                }, this);
    }

    /**
     * Receives Throwable failures of both requests, since each registers the presenter as its
     * ErrorListener.
     */
    @Override
    public void onError(Throwable e) {
        TextTemplatesFragment view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }
}
