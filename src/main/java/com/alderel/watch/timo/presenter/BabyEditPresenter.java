/*
 * Sends a baby's edited profile, its deletion or a new portrait file through TntHttpUtils and
 * hands each answer to the matching BabyEditActivity callback. This presenter is the error
 * listener of all four requests, so request failures reach the activity through
 * onError(Throwable). Nothing is kept between calls, so the methods can run in any order.
 */
package com.alderel.watch.timo.presenter;

import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyDeletBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyUpdateBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseUploadPic;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.BabyEditActivity;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.io.File;

/**
 * Saves, deletes and uploads the portrait of a baby for BabyEditActivity. Success and server
 * errors go to the same callback, which checks errcode.
 */
public class BabyEditPresenter extends BasePresenter<BabyEditActivity> implements TntHttpUtils.ErrorListener {

    public BabyEditPresenter(BabyEditActivity view) {
        super(view);
    }

    public void updateBabyInfo(String token, BabyBean bean) {
        TntHttpUtils.babyUpdate(token, bean, new TntHttpUtils.ResponseListener<ResponseBabyUpdateBean>(ResponseBabyUpdateBean.class) {
            @Override
            protected void onResponseSuccess(ResponseBabyUpdateBean bean) {
                // Forwarding to onError gives success and server-error answers one path to
                // onUpdateBabyInfo. The override below does not call super.onError, so only the
                // view handles the answer.
                onError(bean);
            }

            @Override
            protected void onError(ResponseBabyUpdateBean bean) {
                // The activity may be gone by the time the answer arrives, so the view is checked
                // before each call.
                if (getView() != null) {
                    getView().onUpdateBabyInfo(bean);
                }
            }
        }, this);
    }

    /**
     * Saves the new portrait address with the rest of the baby; nothing is reported back.
     */
    public void updateBabyPotrail(String token, BabyBean bean) {
        // No response listener is given, so this call has no path to onUpdateBabyInfo; the
        // presenter is still passed as the error listener.
        TntHttpUtils.babyUpdate(token, bean, null, this);
    }

    public void deletedBaby(String token, final long babyId) {
        // The id goes to the server as a decimal string (42 becomes "42"). The captured babyId is
        // handed back with the answer so the activity knows which baby it concerns.
        TntHttpUtils.babyDelete(token, "" + babyId, new TntHttpUtils.ResponseListener<ResponseBabyDeletBean>(ResponseBabyDeletBean.class) {
            @Override
            protected void onResponseSuccess(ResponseBabyDeletBean bean) {
                onError(bean);
            }

            @Override
            protected void onError(ResponseBabyDeletBean bean) {
                if (getView() != null) {
                    getView().onDeletedBaby(babyId, bean);
                }
            }
        }, this);
    }

    public void uploadBabyPotrailFile(String token, final BabyBean bean, File file) {
        TntHttpUtils.uploadPic(this, token, file, new TntHttpUtils.ResponseListener<ResponseUploadPic>(ResponseUploadPic.class) {
            @Override
            protected void onResponseSuccess(ResponseUploadPic response) {
                onError(response);
            }

            @Override
            protected void onError(ResponseUploadPic response) {
                if (getView() != null) {
                    // The id of the bean captured at call time tells the activity which baby the
                    // uploaded picture belongs to.
                    getView().onUploadBabyPotrailFlie(bean.id, response);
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
