/*
 * Two server calls back UserInfoActivity: updateMemberInfo sends the profile fields, and
 * getfamilyInfo fetches the family record the view acts on next. Each reply is passed on only
 * while the activity is still attached. This presenter is the ErrorListener for both requests.
 */
package com.alderel.watch.timo.presenter.activity;

import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.loginregist.UserInfoActivity;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Presenter of the profile screen: saves name and nickname, then asks for the family that decides
 * the next screen. Transport failures go to the view's onErrorResponse.
 */
public class UserInfoPresenter extends BasePresenter<UserInfoActivity> implements TntHttpUtils.ErrorListener {

    public UserInfoPresenter(UserInfoActivity view) {
        super(view);
    }

    /**
     * Sends the member's fields as MemberEditActivityPresenter does; both outcomes reach the view.
     */
    public void updateMemberInfo(String token, MemberInfoBean memberBean) {
        // memberBean is dereferenced for its four getters before any request goes out, so it must
        // be non-null here.
        TntHttpUtils.memberUpdate(token, memberBean.getName(), memberBean.getNickName(), memberBean.getOtherPhone(), memberBean.getPortraitUrl(), new TntHttpUtils.ResponseListener<ResponseMemberUpdate>(ResponseMemberUpdate.class) {
            @Override
            protected void onResponseSuccess(ResponseMemberUpdate bean) {
                if (getView() != null) {
                    // Only the reply reaches the view, without the member id that
                    // UserInfoEditActivityPresenter passes along.
                    getView().onUpdateMemberInfo(bean);
                }
            }

            @Override
            protected void onError(ResponseMemberUpdate bean) {
                if (getView() != null) {
                    getView().onUpdateMemberInfo(bean);
                }
            }
        }, this);
    }

    public void getfamilyInfo(String token) {
        TntHttpUtils.familyInfo(0, token, new TntHttpUtils.ResponseListener<ResponseFamilyInfoBean>(ResponseFamilyInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyInfoBean bean) {
                if (getView() != null) {
                    getView().onGetFamilyInfo(bean);
                }
            }

            @Override
            protected void onError(ResponseFamilyInfoBean bean) {
                super.onError(bean);
                if (getView() != null) {
                    // An error reply only hides the loading dialog; onGetFamilyInfo is not called,
                    // so nothing the view does with the family runs.
                    getView().hideLoadingDialog();
                }
            }
        }, this);
    }

    @Override
    public void onError(Throwable e) {
        // Transport failures of both updateMemberInfo and getfamilyInfo arrive here.
        if (getView() != null) {
            getView().onErrorResponse(e);
        }
    }
}
