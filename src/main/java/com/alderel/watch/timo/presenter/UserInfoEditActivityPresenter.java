/*
 * Saves a member's profile fields through memberUpdate for UserInfoEditAllActivity. When the token
 * is empty or the member is missing, it returns early without a request. The presenter is also the
 * request's ErrorListener, so transport failures go through its onError to the view's
 * onErrorResponse.
 */
package com.alderel.watch.timo.presenter;

import android.text.TextUtils;

import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.me.UserInfoEditAllActivity;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Presenter of the one-field member editor: saves the member on the server.
 */
public class UserInfoEditActivityPresenter extends BasePresenter<UserInfoEditAllActivity> implements TntHttpUtils.ErrorListener {

    public UserInfoEditActivityPresenter(UserInfoEditAllActivity view) {
        super(view);
    }

    /**
     * Sends name, nickname, other phone and portrait together; success and error codes both go to
     * onUpdateMemberInfo with the member's id.
     */
    public void updateMemberInfo(String token, final MemberInfoBean memberBean) {
        // TextUtils.isEmpty catches both a null and an empty token. The log line records both
        // inputs so a skipped call can be traced.
        if (TextUtils.isEmpty(token) || memberBean == null) {
            LogUtils.e(TAG, String.format("updateMemberInfo: token = %s memberBean = %s", token, memberBean));
            return;
        }
        TntHttpUtils.memberUpdate(token, memberBean.getName(), memberBean.getNickName(), memberBean.getOtherPhone(), memberBean.getPortraitUrl(), new TntHttpUtils.ResponseListener<ResponseMemberUpdate>(ResponseMemberUpdate.class) {
            @Override
            protected void onResponseSuccess(ResponseMemberUpdate bean) {
                if (getView() != null) {
                    // memberBean is final so both callbacks can still read its id after the
                    // request returns. The view decides from the bean whether the save worked.
                    getView().onUpdateMemberInfo(memberBean.getId(), bean);
                }
            }

            @Override
            protected void onError(ResponseMemberUpdate bean) {
                if (getView() != null) {
                    getView().onUpdateMemberInfo(memberBean.getId(), bean);
                }
            }
        }, this);
    }

    @Override
    public void onError(Throwable e) {
        if (getView() != null) {
            getView().onErrorResponse(e);
        }
    }
}
