/*
 * Requests one baby's step data with the token from the Context and hands the answer to
 * SportInfoFragment. The callbacks carry only the answer, not the baby id, so nothing in them says
 * which baby an answer is for.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.http_response.ResponseGetStepBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.SportInfoFragment;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Loads a baby's daily steps for SportInfoFragment.
 */
public class SportPresenter extends BasePresenter<SportInfoFragment> implements TntHttpUtils.ErrorListener {

    public SportPresenter(SportInfoFragment view) {
        super(view);
    }

    public void getStep(Context context, long babyId) {
        // The long id is sent as text, so 3L becomes "3".
        TntHttpUtils.babyGetSteps(TntUtil.getToken(context), "" + babyId,
                new TntHttpUtils.ResponseListener<ResponseGetStepBean>(ResponseGetStepBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponseGetStepBean bean) {
                        SportInfoFragment view = getView();
                        if (view != null) {
                            view.onGetStepSuccess(bean);
                        }
                    }

                    @Override
                    protected void onError(ResponseGetStepBean bean) {
                        // The base error handling runs before the fragment hears of the failure; a
                        // Throwable goes to onErrorResponse instead.
                        super.onError(bean);
                        SportInfoFragment view = getView();
                        if (view != null) {
                            view.onGetStepFail(bean);
                        }
                    }
                }, this);
    }

    @Override
    public void onError(Throwable e) {
        SportInfoFragment view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }
}
