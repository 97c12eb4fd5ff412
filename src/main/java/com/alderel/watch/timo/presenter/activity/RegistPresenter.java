/*
 * Backs the registration screen: it requests a registration verification code, registers with
 * phone, password and code, logs in, and fetches member info. Each call reports to RegistActivity
 * through its own callback pair after a null check on the view, and this presenter is the shared
 * ErrorListener for thrown exceptions. The presenter does not chain the calls; the activity
 * decides their order, for example calling Login after onRegist and then cacheMemberInfo with the
 * returned token.
 */
package com.alderel.watch.timo.presenter.activity;

import android.content.Context;

import com.alderel.watch.timo.module.LoginModule;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseRegistBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.RegistActivity;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

public class RegistPresenter extends BasePresenter<RegistActivity> implements TntHttpUtils.ErrorListener {

    private final LoginModule mModule;

    public RegistPresenter(RegistActivity baseView) {
        super(baseView);
        mModule = new LoginModule();
    }

    /**
     * Both branches log bean.toString() before telling the view, so they assume a non-null bean.
     * Success goes to onRegist and an error response goes to registedError.
     */
    public void regist(String phone, String psw,String verifyCode) {
        TntHttpUtils.regist(phone, psw, verifyCode, new TntHttpUtils.ResponseListener<ResponseRegistBean>(ResponseRegistBean.class) {
            @Override
            protected void onResponseSuccess(ResponseRegistBean bean) {
                LogUtils.e(bean.toString());
                RegistActivity view = getView();
                if (view != null) {
                    view.onRegist(bean);
                }
            }

            @Override
            protected void onError(ResponseRegistBean bean) {
                LogUtils.e(bean.toString());
                RegistActivity view = getView();
                if (view != null) {
                    view.registedError(bean);
                }
            }
        }, this);
    }

    /**
     * Same request as the password-reset screen, but with the registration type string.
     */
    public void getVerifyCode(String phone){
        // verify code type for registration
        TntHttpUtils.getVerifyCode(phone, "1", new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class){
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
     * Unlike LoginPresenter.Login, this version does not check for empty input, does not clear
     * chat history, and passes all of bean.data to the view. The context is not used. Only errcode
     * 0 triggers onLoginSuccess.
     */
    public void Login(Context context, String phone, String psw) {
        mModule.Login(phone, psw, new TntHttpUtils.ResponseListener<ResponseLoginBean>(ResponseLoginBean.class) {
            @Override
            protected void onResponseSuccess(ResponseLoginBean bean) {
                if (bean != null) {
                    if (bean.errcode == 0) {
                        RegistActivity view = getView();
                        if (view != null) {
                            view.onLoginSuccess(bean.data);
                        }
                    }
                }
            }

            @Override
            protected void onError(ResponseLoginBean bean) {
                super.onError(bean);
                RegistActivity view = getView();
                if (view != null) {
                    view.onLoginFails(bean);
                }
            }
        }, this);
    }

    /**
     * Same flow as LoginPresenter.cacheMemberInfo: only errcode 0 reaches onGetMemberSuccess,
     * another errcode is only logged, and an error response goes to onGetMemberFails.
     */
    public void cacheMemberInfo(Context context, String token) {

        TntHttpUtils.getMemberInfo(token, new TntHttpUtils.ResponseListener<ResponseGetMemberInfoBean>(ResponseGetMemberInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseGetMemberInfoBean bean) {
                if (bean.errcode == 0) {
                    RegistActivity view = getView();
                    if (view != null) view.onGetMemberSuccess(bean);
                } else {
                    LogUtils.e("不会吧刚刚登陆完就出错，那个手这么快");
                }
            }

            @Override
            protected void onError(ResponseGetMemberInfoBean bean) {
                LogUtils.e("onError: 不可能发生的，怎么可能");
                RegistActivity view = getView();
                if (view != null) view.onGetMemberFails(bean);
            }
        }, this);

    }

    /**
     * Shared ErrorListener for all four requests; it sends the Throwable to the view when one is
     * bound.
     */
    @Override
    public void onError(Throwable e) {
        RegistActivity view = getView();
        if(view!=null)view.onErrorResponse(e);
    }
}
