/*
 * Two requests back BabyAddActivity: babyAdd creates the baby record, and updateBabyPortrait
 * uploads an image file. On a successful add, the returned baby is stored as the selected baby in
 * TntCacheUtil before the view is told, so code run from onBabyAddSuccess already sees the new
 * selection. The upload has its own ErrorListener, so its transport failures go to the portrait
 * failure callback rather than to this presenter's onError, which serves babyAdd.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.timo.module.bean.http_response.ResponseUploadPic;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.BabyAddActivity;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.io.File;

/**
 * Creates the baby of a newly bound watch and uploads its portrait for BabyAddActivity.
 */
public class BabyAddPresenter extends BasePresenter<BabyAddActivity> implements TntHttpUtils.ErrorListener {

    public BabyAddPresenter(BabyAddActivity view) {
        super(view);
    }

    /**
     * The new baby becomes the current one.
     */
    public void babyAdd(final Context context, BabyBean bean) {
        TntHttpUtils.babyAdd(TntUtil.getToken(context), bean, new TntHttpUtils.ResponseListener<ResponseBabyAdd>(ResponseBabyAdd.class) {
            @Override
            protected void onResponseSuccess(ResponseBabyAdd bean) {
                // The cache is written only when the reply carries a baby. If data is null, the
                // view is still told of success and the previous selection stays.
                if (bean.data != null) {
                    // This uses the context captured from the call, not the view, so the selection
                    // is stored even when the activity is gone by the time the reply arrives.
                    TntCacheUtil.get(context).setSelectBaby(bean.data);
                }
                if (getView() != null) {
                    getView().onBabyAddSuccess(bean);
                }
            }

            @Override
            protected void onError(ResponseBabyAdd bean) {
                super.onError(bean);
                if (getView() != null) {
                    getView().onBabyAddFail(bean);
                }
            }
        }, this);
    }

    public void updateBabyPortrait(String token, File file) {
        TntHttpUtils.uploadPic(this, token, file, new TntHttpUtils.ResponseListener<ResponseUploadPic>(ResponseUploadPic.class) {
            @Override
            protected void onResponseSuccess(ResponseUploadPic bean) {
                if (getView() != null) {
                    // Only the portrait URL from the reply is handed on.
                    getView().onUpDateBabyPicSucess(bean.data.portraitUrl);
                }
            }

            @Override
            protected void onError(ResponseUploadPic bean) {
                super.onError(bean);
                if (getView() != null) {
                    // An error reply is wrapped in an IllegalStateException whose message holds
                    // the bean's string form, so both kinds of failure reach onUpDateBabyPicFail
                    // as a Throwable.
                    getView().onUpDateBabyPicFail(new IllegalStateException("upload failed: " + bean));
                }
            }
        }, new TntHttpUtils.ErrorListener() {
            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().onUpDateBabyPicFail(e);
                }
            }
        });
    }

    /**
     * Only babyAdd's transport failures arrive here, because the upload supplies its own listener.
     */
    @Override
    public void onError(Throwable e) {
        if (getView() != null) {
            getView().onErrorResponse(e);
        }
    }
}
