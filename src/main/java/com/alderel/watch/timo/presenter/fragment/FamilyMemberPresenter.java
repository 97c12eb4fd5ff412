/*
 * Fetches the family's information over HTTP and hands the answer to a FamilyMemberFragment. Error
 * answers go to onGetFamilyInfoFail, and network failures go to onErrorResponse through this
 * presenter, which acts as the error listener.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.FamilyMemberFragment;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

public class FamilyMemberPresenter extends BasePresenter<FamilyMemberFragment> implements TntHttpUtils.ErrorListener {
    public FamilyMemberPresenter(FamilyMemberFragment baseView) {
        super(baseView);
    }

    public void getFamilyInfo(Context context, String token) {

        TntHttpUtils.familyInfo(token, new TntHttpUtils.ResponseListener<ResponseFamilyInfoBean>(ResponseFamilyInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyInfoBean response) {
                // A null answer is dropped silently, and nothing reaches the fragment once getView
                // returns null.
                if (response != null) {
                    final FamilyMemberFragment fragment = getView();
                    if (fragment != null) {
                        fragment.onGetFamilyInfo(response);
                    }
                }
            }

            @Override
            protected void onError(ResponseFamilyInfoBean response) {
                super.onError(response);
                final FamilyMemberFragment fragment = getView();
                if (fragment != null) {
                    fragment.onGetFamilyInfoFail(response);
                }
            }
        }, this);
    }

    /**
     * Receives network failures from getFamilyInfo's request, since the presenter itself is passed
     * as the error listener.
     */
    @Override
    public void onError(Throwable e) {
        FamilyMemberFragment memberFragment = getView();
        if (memberFragment != null) {
            memberFragment.onErrorResponse(e);
        }
    }
}
