/*
 * Reads and sets a baby's auto-answer setting for AutoAnswerFragment. Each request uses the token
 * held for the given context and passes the baby id as a string. Both replies return the baby id
 * to the view, and the save also returns the value that was sent, so the fragment can apply the
 * saved state from its success callback. Error replies reach a failure callback for each
 * operation; transport failures of either call reach onErrorResponse through this presenter's
 * onError.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.http_response.ResponseAutoAnswerSettingBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.AutoAnswerFragment;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Loads and saves the auto-answer switch ("1" on, "0" off) of a baby for AutoAnswerFragment.
 */
public class AutoAnswerPresenter extends BasePresenter<AutoAnswerFragment> implements TntHttpUtils.ErrorListener {

    public AutoAnswerPresenter(AutoAnswerFragment view) {
        super(view);
    }

    public void getAnswerCallSetting(Context context, final long babyId) {
        TntHttpUtils.babyGetAutoAnswer(TntUtil.getToken(context), "" + babyId,
                new TntHttpUtils.ResponseListener<ResponseAutoAnswerSettingBean>(ResponseAutoAnswerSettingBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponseAutoAnswerSettingBean bean) {
                        AutoAnswerFragment view = getView();
                        if (view != null) {
                            view.onGetAutoAnswerSettingSuccess(babyId, bean);
                        }
                    }

                    @Override
                    protected void onError(ResponseAutoAnswerSettingBean bean) {
                        super.onError(bean);
                        AutoAnswerFragment view = getView();
                        if (view != null) {
                            view.onGetAutoAnswerSettingFail(babyId, bean);
                        }
                    }
                }, this);
    }

    /**
     * open is final so the success callback can hand the exact value that was sent back to the
     * view.
     */
    public void saveAnswerCallSetting(Context context, final long babyId, final String open) {
        TntHttpUtils.babySetAutoAnswer(TntUtil.getToken(context), "" + babyId, open,
                new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                    @Override
                    protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                        AutoAnswerFragment view = getView();
                        if (view != null) {
                            // For example, saving "1" for baby 7 ends in
                            // onSaveAutoAnswerSettingSuccess(7, bean, "1").
                            view.onSaveAutoAnswerSettingSuccess(babyId, bean, open);
                        }
                    }

                    @Override
                    protected void onError(TntHttpUtils.ResponseBean bean) {
                        // The base listener's handling runs first. The value that failed to save
                        // is not passed on, only the baby id and bean.
                        super.onError(bean);
                        AutoAnswerFragment view = getView();
                        if (view != null) {
                            view.onSaveAutoAnswerSettingFail(babyId, bean);
                        }
                    }
                }, this);
    }

    /**
     * Shared by both requests, so from this callback the view cannot tell a failed read from a
     * failed save.
     */
    @Override
    public void onError(Throwable e) {
        AutoAnswerFragment view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }
}
