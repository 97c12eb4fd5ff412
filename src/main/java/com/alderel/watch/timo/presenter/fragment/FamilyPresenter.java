/*
 * Fetches family information over HTTP and reports the outcome to a FamilyFragment. getfamilyInfo
 * sends the request. A successful, non-null response goes to onGetFamilyInfo, and a server error
 * response goes to onGetFamilyInfoFail. A thrown failure reaches the fragment's onErrorResponse
 * through this presenter's ErrorListener method.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.FamilyFragment;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

public class FamilyPresenter extends BasePresenter<FamilyFragment> implements TntHttpUtils.ErrorListener {
    public FamilyPresenter(FamilyFragment baseView) {
        super(baseView);
    }

    public void getfamilyInfo(final Context context, String token) {

        TntHttpUtils.familyInfo(0, token, new TntHttpUtils.ResponseListener<ResponseFamilyInfoBean>(ResponseFamilyInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyInfoBean bean) {
                // A success with a null bean is dropped silently, so the fragment hears nothing
                // back.
                if (bean != null) {
                    FamilyFragment view = getView();
                    if (view != null) {

                        view.onGetFamilyInfo(bean);
                    }
                }

            }
            @Override
            protected void onError(ResponseFamilyInfoBean bean) {
                super.onError(bean);
                FamilyFragment view = getView();
                if (view != null) {
                    view.onGetFamilyInfoFail(bean);
                }
            }
        }, this);


    }


    /**
     * Receives Throwable failures because the presenter itself is passed to the request as its
     * error listener.
     */
    @Override
    public void onError(Throwable tr) {
        FamilyFragment view = getView();
        if (view != null) {
            view.onErrorResponse(tr);
        }
    }
}
