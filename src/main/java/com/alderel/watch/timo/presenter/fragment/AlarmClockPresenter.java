/*
 * Reads and writes the alarm list of one baby for AlarmClockFragment, taking the token from the
 * passed context for each request. Every reply callback captures babyId and hands it back to the
 * view, so the fragment can match a reply to the baby it asked about. Error replies reach a
 * failure callback for each operation after the base listener's own handling. Transport failures
 * of both requests reach onErrorResponse through this presenter's onError.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.module.bean.AlarmBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseAlarmsBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.AlarmClockFragment;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

/**
 * Loads the alarms of a baby and saves the whole list for AlarmClockFragment.
 */
public class AlarmClockPresenter extends BasePresenter<AlarmClockFragment> implements TntHttpUtils.ErrorListener {

    public AlarmClockPresenter(AlarmClockFragment view) {
        super(view);
    }

    public void getAlarms(Context context, final long babyId) {
        TntHttpUtils.babyGetAlarms(TntUtil.getToken(context), "" + babyId,
                new TntHttpUtils.ResponseListener<ResponseAlarmsBean>(ResponseAlarmsBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponseAlarmsBean bean) {
                        AlarmClockFragment view = getView();
                        if (view != null) {
                            view.onGetAlarmsSuccess(babyId, bean);
                        }
                    }

                    @Override
                    protected void onError(ResponseAlarmsBean bean) {
                        super.onError(bean);
                        AlarmClockFragment view = getView();
                        if (view != null) {
                            view.onGetAlarmsFail(babyId, bean);
                        }
                    }
                }, this);
    }

    /**
     * babyId is final so the error callback can report which baby's save failed. The list all is
     * sent as given in a single request.
     */
    public void saveAlarms(Context context, final long babyId, List<AlarmBean> all) {
        TntHttpUtils.babySaveAlarms(TntUtil.getToken(context), "" + babyId, all,
                new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                    @Override
                    protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                    }

                    @Override
                    protected void onError(TntHttpUtils.ResponseBean bean) {
                        super.onError(bean);
                        AlarmClockFragment view = getView();
                        if (view != null) {
                            // An error reply reports the failed save with the baby's id and the
                            // server's bean. A transport failure instead reaches onError below,
                            // without the id.
                            view.onSaveAlarmsFail(babyId, bean);
                        }
                    }
                }, this);
    }

    /**
     * This is the shared ErrorListener for both requests. The Throwable reaches the view with no
     * baby id and no sign of which call failed.
     */
    @Override
    public void onError(Throwable e) {
        AlarmClockFragment view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }
}
