/*
 * Presenter for editing a family member: it uploads a portrait file, sends updated profile fields,
 * or removes a member, each through one TntHttpUtils request. Each request first checks its inputs
 * and returns early when they fail, logging for the first two, so the view then gets no callback.
 * A parsed reply, success or error, goes back to the view tagged with the member id, and transport
 * failures come to onError here.
 */
package com.alderel.watch.timo.presenter;

import android.text.TextUtils;

import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyRemoveFamilyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.timo.module.bean.http_response.ResponseUploadPic;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.MemberEditActivity;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.io.File;

public class MemberEditActivityPresenter  extends BasePresenter<MemberEditActivity> implements TntHttpUtils.ErrorListener {

    public MemberEditActivityPresenter(MemberEditActivity baseView) {
        super(baseView);
    }


    /**
     * Requires a non-empty token, a member and a portrait file that exists on disk. memberBean is
     * final so the callbacks can read its id when the upload completes, and the view gets that id
     * with the upload reply.
     */
    public void updateMemberPotrait(String token, final MemberInfoBean memberBean, File potrailFile) {

        if(TextUtils.isEmpty(token) || memberBean == null || potrailFile == null || !potrailFile.exists()){

            LogUtils.e(TAG, String.format("updateMemberPotrait: token = %s, memberBean = %s, potrailFile = %s",token, memberBean ,potrailFile));
            return ;
        }

        TntHttpUtils.uploadPic(this, token, potrailFile, new TntHttpUtils.ResponseListener<ResponseUploadPic>(ResponseUploadPic.class) {
            @Override
            protected void onResponseSuccess(ResponseUploadPic bean) {
                if(getView() != null){
                    getView().onUpdateMemberPotrait(memberBean.getId(), bean);
                }
            }

            @Override
            protected void onError(ResponseUploadPic bean) {
                if(getView() != null){
                    getView().onUpdateMemberPotrait(memberBean.getId(), bean);
                }
            }
        }, this);
    }

    /**
     * Sends name, nickname, other phone and portrait URL from memberBean as they are; nothing
     * beyond the bean being non-null is checked.
     */
    public void updateMemberInfo(String token, final MemberInfoBean memberBean) {

        if(TextUtils.isEmpty(token) || memberBean == null ){

            LogUtils.e(TAG, String.format("updateBabyInfo: token  =%s memberBean = %s",token, memberBean));
            return ;
        }


        TntHttpUtils.memberUpdate(token, memberBean.getName(), memberBean.getNickName(), memberBean.getOtherPhone(), memberBean.getPortraitUrl(), new TntHttpUtils.ResponseListener<ResponseMemberUpdate>(ResponseMemberUpdate.class) {
            @Override
            protected void onResponseSuccess(ResponseMemberUpdate bean) {
                if(getView() != null){
                    getView().onUpdateMemberInfo(memberBean.getId(), bean);
                }
            }

            @Override
            protected void onError(ResponseMemberUpdate bean) {
                if(getView() != null){
                    getView().onUpdateMemberInfo(memberBean.getId(), bean);
                }
            }
        }, this);
    }

    /**
     * Only the token is checked; the member id is sent as its decimal string and echoed back to
     * onDeletedMember with the reply. The log line runs before the check, so it also fires for an
     * empty token.
     */
    public void deletedMember(String token, final long memberId) {
        LogUtils.e(TAG,"deletedMember: token = " + token + " mMemberId = " + memberId);
        if (TextUtils.isEmpty(token)) {
            return;
        }

        TntHttpUtils.familyRemoveFamily(token, String.valueOf(memberId), new TntHttpUtils.ResponseListener<ResponseFamilyRemoveFamilyBean>(ResponseFamilyRemoveFamilyBean.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyRemoveFamilyBean bean) {
                if(getView() != null){
                    getView().onDeletedMember(memberId, bean);
                }
            }

            @Override
            protected void onError(ResponseFamilyRemoveFamilyBean t) {
                if(getView() != null){
                    getView().onDeletedMember(memberId, t);
                }
            }
        }, this);
    }

    /**
     * Shared transport-failure listener for all three requests.
     */
    @Override
    public void onError(Throwable e) {

        if(getView() != null){
            getView().onErrorResponse(e);
        }
    }
}
