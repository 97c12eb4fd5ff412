/*
 * Reads and writes one baby's call interception switch on the server for InterceptcallingFragment,
 * using the white list requests of TntHttpUtils. Both requests take the token from the Context and
 * send the baby id as text, and both report a Throwable through onErrorResponse. The read reports
 * both success and failure. The write reports only failure, so a successful save produces no
 * fragment callback.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.http_response.ResponseAutoAnswerSettingBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.InterceptcallingFragment;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Loads and saves the call interception switch ("1" on, "0" off) of a baby: the watch then takes
 * only calls from its contacts.
 */
public class InterceptcallingPresenter extends BasePresenter<InterceptcallingFragment> implements TntHttpUtils.ErrorListener {

    public InterceptcallingPresenter(InterceptcallingFragment view) {
        super(view);
    }

    public void getInterceptSetting(Context context, final long babyId) {
        TntHttpUtils.babyGetWhiteList(TntUtil.getToken(context), "" + babyId,
                new TntHttpUtils.ResponseListener<ResponseAutoAnswerSettingBean>(ResponseAutoAnswerSettingBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponseAutoAnswerSettingBean bean) {
                        InterceptcallingFragment view = getView();
                        if (view != null) {
                            // babyId is the captured final parameter, so the callback names the
                            // baby the request was for even if another baby is selected meanwhile.
                            view.onGetInterceptSuccess(babyId, bean);
                        }
                    }

                    @Override
                    protected void onError(ResponseAutoAnswerSettingBean bean) {
                        super.onError(bean);
                        InterceptcallingFragment view = getView();
                        if (view != null) {
                            view.onGetInterceptFail(babyId, bean);
                        }
                    }
                }, this);
    }

    /**
     * enabled is final so that the error callback can return it with the failure, telling the
     * fragment which value did not save.
     */
    public void saveInterceptSetting(Context context, final long babyId, final String enabled) {
        TntHttpUtils.babySetWhiteList(TntUtil.getToken(context), "" + babyId, enabled,
                new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                    // Nothing reaches the fragment on success.
                    @Override
                    protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                    }

                    @Override
                    protected void onError(TntHttpUtils.ResponseBean bean) {
                        super.onError(bean);
                        InterceptcallingFragment view = getView();
                        if (view != null) {
                            view.onSaveInterceptFail(babyId, bean, enabled);
                        }
                    }
                }, this);
    }

    @Override
    public void onError(Throwable e) {
        InterceptcallingFragment view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }
}
