/*
 * Drives the password-reset screen by requesting a reset verification code and then submitting the
 * phone, new password and code through TntHttpUtils. Each request passes two callbacks: a
 * ResponseListener, whose success and error branches go to the view's success and failure methods,
 * and this presenter as the ErrorListener, which forwards any Throwable to onErrorResponse. Every
 * callback checks getView() for null first, so a result that arrives while no view is bound is
 * dropped.
 */
package com.alderel.watch.timo.presenter.activity;

import android.util.Log;

import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.ForgetPasswordActivity;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordActivity> implements TntHttpUtils.ErrorListener {

    public ForgetPasswordPresenter(ForgetPasswordActivity baseView) {
        super(baseView);
    }

    /**
     * Its results go to onGetVerifyCodeSuccess or onGetVerifyCodeFailed; the register screen uses
     * the same request with a different type string.
     */
    public void getVerifyCode(String phone){
        // verify code type for password reset
        TntHttpUtils.getVerifyCode(phone, "2", new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class){
            @Override
            protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                if(getView()!=null){
                    getView().onGetVerifyCodeSuccess(bean);
                }
            }

            @Override
            protected void onError(TntHttpUtils.ResponseBean bean) {
                if(getView()!=null){
                    getView().onGetVerifyCodeFailed(bean);
                }
            }
        },this);
    }

    /**
     * Reports through onFindPasswordSuccess or onFindPasswordFailed; an exception goes to
     * onErrorResponse through onError(Throwable) below.
     */
    public void findPassword(String phone,String password,String verifyCode){
        Log.e("info","btn_fun_call_phone:"+phone+",verifyCode:"+verifyCode);
        TntHttpUtils.findPassword(phone, password, verifyCode, new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
            @Override
            protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                if(getView()!=null){
                    getView().onFindPasswordSuccess(bean);
                }
            }

            @Override
            protected void onError(TntHttpUtils.ResponseBean bean) {
                if(getView()!=null){
                    getView().onFindPasswordFailed(bean);
                }
            }
        },this);
    }

    /**
     * Shared ErrorListener for both requests; it receives a Throwable rather than a parsed
     * ResponseBean and sends it to the view.
     */
    @Override
    public void onError(Throwable e) {
        if(getView()!=null){
            getView().onErrorResponse(e);
        }
    }
}
