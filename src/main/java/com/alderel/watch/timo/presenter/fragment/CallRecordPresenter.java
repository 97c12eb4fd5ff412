/*
 * Requests the call records of one baby and passes them, tagged with the baby's id, to
 * CallRecordFragment. A server error answer goes to onBabyCallRecordFail after the base handling,
 * and a Throwable goes to onErrorResponse.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.http_response.ResponseCallRecord;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.CallRecordFragment;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Loads the call records of a baby for CallRecordFragment.
 */
public class CallRecordPresenter extends BasePresenter<CallRecordFragment> implements TntHttpUtils.ErrorListener {

    public CallRecordPresenter(CallRecordFragment view) {
        super(view);
    }

    public void getBabyCallRecord(Context context, String token, final long babyId) {
        TntHttpUtils.babyGetCallRecords(token, "" + babyId,
                new TntHttpUtils.ResponseListener<ResponseCallRecord>(ResponseCallRecord.class) {
                    @Override
                    protected void onResponseSuccess(ResponseCallRecord bean) {
                        // The view is read once into a local, so the null check and the call use
                        // the same reference. babyId is passed on so the fragment can match the
                        // answer to the baby it asked for.
                        CallRecordFragment view = getView();
                        if (view != null) {
                            view.onBabyCallRecord(babyId, bean.data);
                        }
                    }

                    @Override
                    protected void onError(ResponseCallRecord bean) {
                        super.onError(bean);
                        CallRecordFragment view = getView();
                        if (view != null) {
                            view.onBabyCallRecordFail(babyId, bean);
                        }
                    }
                }, this);
    }

    /**
     * Reached when the request fails with a Throwable, since the presenter registers itself as the
     * ErrorListener.
     */
    @Override
    public void onError(Throwable e) {
        CallRecordFragment view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }
}
