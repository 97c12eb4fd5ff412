/*
 * Sends an invitation code and nickname with the user's token to join a family, and reports the
 * result to JoinFamilyByInvitedCodeActivity. Thrown errors come back through this presenter's own
 * onError(Throwable).
 */
package com.alderel.watch.timo.presenter.activity;

import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyJoinFamily;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.JoinFamilyByInvitedCodeActivity;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

public class JoinFamilyByInvitedPresenter extends BasePresenter<JoinFamilyByInvitedCodeActivity> implements TntHttpUtils.ErrorListener {
    public JoinFamilyByInvitedPresenter(JoinFamilyByInvitedCodeActivity baseView) {
        super(baseView);
    }

    public void joinFamilyByInvitedCode(String token,String joinCode,String nickName){
        TntHttpUtils.familyJoinFamily(token, joinCode,nickName, new TntHttpUtils.ResponseListener<ResponseFamilyJoinFamily>(ResponseFamilyJoinFamily.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyJoinFamily bean) {
                if(getView()!=null){
                    getView().onJoinFamilyResponse(bean);
                }
            }

            // The error branch calls the same onJoinFamilyResponse as the success branch, so the
            // view must read the bean itself to tell success from failure.
            @Override
            protected void onError(ResponseFamilyJoinFamily bean) {
                if(getView()!=null){
                    getView().onJoinFamilyResponse(bean);
                }
            }
        },this);
    }

    /**
     * Receives exceptions from the join request and forwards them to the view when one is bound.
     */
    @Override
    public void onError(Throwable e) {
        if(getView()!=null){
            getView().onErrorResponse(e);
        }
    }
}
