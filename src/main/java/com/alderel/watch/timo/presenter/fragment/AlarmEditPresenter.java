/*
 * Sends a baby's complete alarm list to the server for AlarmEditFragment and reports the result,
 * together with the baby id, to a success or failure callback. The caller supplies the token
 * directly. Transport failures go through this presenter's onError to onErrorResponse.
 */
package com.alderel.watch.timo.presenter.fragment;

import com.alderel.watch.timo.module.bean.AlarmBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.AlarmEditFragment;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

/**
 * Saves the whole alarm list of a baby for AlarmEditFragment.
 */
public class AlarmEditPresenter extends BasePresenter<AlarmEditFragment> implements TntHttpUtils.ErrorListener {

    public AlarmEditPresenter(AlarmEditFragment view) {
        super(view);
    }

    public void saveAlarms(String token, final long babyId, List<AlarmBean> all) {
        // The id is sent as a decimal string; for babyId 42 the request carries "42".
        TntHttpUtils.babySaveAlarms(token, "" + babyId, all,
                new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                    @Override
                    protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                        AlarmEditFragment view = getView();
                        if (view != null) {
                            view.onAlarmSaveSuccess(babyId, bean);
                        }
                    }

                    @Override
                    protected void onError(TntHttpUtils.ResponseBean bean) {
                        // The base listener's error handling runs before onAlarmSaveFail receives
                        // the id and bean.
                        super.onError(bean);
                        AlarmEditFragment view = getView();
                        if (view != null) {
                            view.onAlarmSaveFail(babyId, bean);
                        }
                    }
                }, this);
    }

    @Override
    public void onError(Throwable e) {
        AlarmEditFragment view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }
}
