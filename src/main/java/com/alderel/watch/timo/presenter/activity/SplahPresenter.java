/*
 * Runs the splash-screen checks: it validates a stored token with a member-info lookup and fetches
 * family info, then reports each result to SplashActivity. The class does not implement
 * ErrorListener, so each request gets its own inline listener that forwards exceptions to
 * onErrorResponse. Every callback checks that a view is bound before calling it.
 */
package com.alderel.watch.timo.presenter.activity;

import android.content.Context;
import android.text.TextUtils;

import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.SplashActivity;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

public class SplahPresenter extends BasePresenter<SplashActivity> {

    public SplahPresenter(SplashActivity baseView) {
        super(baseView);
    }


    /**
     * An empty or null token calls onTokenIllegal at once and sends no request. Otherwise a
     * successful lookup passes bean.data to onTokenLegal, and an error response counts as an
     * illegal token rather than a network failure.
     */
    public void chackToken(String token) {
        LogUtils.e("tester获取tokentoken");
        if (TextUtils.isEmpty(token)) {
            SplashActivity view = getView();
            if (view != null) {
                view.onTokenIllegal();
                LogUtils.e("tester获取无效"+ token);
            }
        } else {
            TntHttpUtils.getMemberInfo(token, new TntHttpUtils.ResponseListener<ResponseGetMemberInfoBean>(ResponseGetMemberInfoBean.class) {


                @Override
                protected void onResponseSuccess(ResponseGetMemberInfoBean bean) {
                    SplashActivity view = getView();
                    if (view != null){
                        LogUtils.e("tester获取tokentokentoken有效");
                        view.onTokenLegal(bean.data);
                    }
                }

                @Override
                protected void onError(ResponseGetMemberInfoBean bean) {
                    SplashActivity view = getView();
                    if (view != null) view.onTokenIllegal();
                }
            }, new TntHttpUtils.ErrorListener() {

                @Override
                public void onError(Throwable e) {
                    SplashActivity view = getView();
                    if (view != null) view.onErrorResponse(e);
                }
            });
        }
    }

    /**
     * Passes 0 as the first argument of familyInfo, as LoginPresenter does. A null bean on success
     * produces no callback, and an error response runs the base handling before
     * onGetFamilyInfoFail.
     */
    public void getfamilyInfo(Context context, String token) {
        TntHttpUtils.familyInfo(0, token, new TntHttpUtils.ResponseListener<ResponseFamilyInfoBean>(ResponseFamilyInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyInfoBean bean) {
                if (bean != null) {
                    SplashActivity view = getView();
                    if (view != null) {
                        view.onGetFamilyInfo(bean);
                    }
                }
            }

            @Override
            protected void onError(ResponseFamilyInfoBean bean) {
                super.onError(bean);
                SplashActivity view = getView();
                if (view != null) {
                    view.onGetFamilyInfoFail(bean);
                }
            }
        }, new TntHttpUtils.ErrorListener() {
            @Override
            public void onError(Throwable e) {
                SplashActivity view = getView();
                if (view != null) {
                    view.onErrorResponse(e);
                }
            }
        });
    }

}
