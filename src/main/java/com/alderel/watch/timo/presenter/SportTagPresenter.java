/*
 * Fetches and stores a baby's daily step target for SportFragment, taking the token from the given
 * context and passing the baby id as a string. Server replies go to separate success and failure
 * callbacks for each operation. Transport failures of both calls share this presenter's onError,
 * which hands the Throwable to the view's onErrorResponse. Each callback is skipped once the
 * fragment is gone.
 */
package com.alderel.watch.timo.presenter;

import android.content.Context;

import com.alderel.watch.timo.module.bean.http_response.ResponGetTagSportBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.SportFragment;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Loads and saves a baby's daily step goal for SportFragment.
 */
public class SportTagPresenter extends BasePresenter<SportFragment> implements TntHttpUtils.ErrorListener {

    public SportTagPresenter(SportFragment view) {
        super(view);
    }

    public void getTagStep(Context context, long babyId) {
        TntHttpUtils.babyGetTargetStep(TntUtil.getToken(context), "" + babyId,
                new TntHttpUtils.ResponseListener<ResponGetTagSportBean>(ResponGetTagSportBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponGetTagSportBean bean) {
                        SportFragment view = getView();
                        if (view != null) {
                            view.onGetTagStepSuccess(bean);
                        }
                    }

                    @Override
                    protected void onError(ResponGetTagSportBean bean) {
                        // The base listener's error handling runs before the view gets the error
                        // reply through onGetStepFail.
                        super.onError(bean);
                        SportFragment view = getView();
                        if (view != null) {
                            view.onGetStepFail(bean);
                        }
                    }
                }, this);
    }

    /**
     * step is sent unchanged. The reply is parsed with the same bean type the read uses, so both
     * callbacks receive the same shape of answer.
     */
    public void saveTagStep(Context context, long babyId, String step) {
        TntHttpUtils.babySaveTargetStep(TntUtil.getToken(context), "" + babyId, step,
                new TntHttpUtils.ResponseListener<ResponGetTagSportBean>(ResponGetTagSportBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponGetTagSportBean bean) {
                        SportFragment view = getView();
                        if (view != null) {
                            view.onSaveTagStepSuccess(bean);
                        }
                    }

                    @Override
                    protected void onError(ResponGetTagSportBean bean) {
                        super.onError(bean);
                        SportFragment view = getView();
                        if (view != null) {
                            view.onSaveStepFail(bean);
                        }
                    }
                }, this);
    }

    /**
     * This is the ErrorListener for both requests, so from this callback the view cannot tell
     * whether the read or the save failed.
     */
    @Override
    public void onError(Throwable e) {
        SportFragment view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }
}
