/*
 * Backs the fence preview screen with two server calls, and each reply reaches
 * ElectronBarPreviewActivity only while getView() still returns it. getBabyGeoFence reads the
 * baby's fences and forwards one entry. UpdateGeofence writes back the centre, radius and switch
 * state, and reports success, error replies and transport failures through the view's callbacks.
 * No state is kept between calls beyond the weak view reference held by BasePresenter.
 */
package com.alderel.watch.timo.presenter;

import android.content.Context;

import com.alderel.watch.timo.module.bean.http_response.ResponseBabyElectronicBarBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyUpdateFence;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.ElectronBarPreviewActivity;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Presenter of the fence preview: loads the baby's fence as the server keeps it and switches it
 * on or off.
 */
public class ElectronicPreviewPresenter extends BasePresenter<ElectronBarPreviewActivity> {

    public ElectronicPreviewPresenter(ElectronBarPreviewActivity view) {
        super(view);
    }

    /**
     * Hands the baby's first fence, in the server's coordinates, to the view; null when it has none.
     */
    public void getBabyGeoFence(String babyId, Context context) {
        // The token is read from the given context on each call. No ErrorListener is passed, and
        // no callback here tells the view about a failed request.
        TntHttpUtils.BabysGetGeofence(TntUtil.getToken(context), babyId,
                new TntHttpUtils.ResponseListener<ResponseBabyElectronicBarBean>(ResponseBabyElectronicBarBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponseBabyElectronicBarBean bean) {
                        ElectronBarPreviewActivity view = getView();
                        if (view != null) {
                            // Every reply reaches the view, even an empty one. If data holds three
                            // fences, data.get(0) is handed over and the other two are dropped. If
                            // data is null or has size 0, the view gets null.
                            view.OnGetBabyGeofenceInfo(bean.data != null && bean.data.size() > 0 ? bean.data.get(0) : null);
                        }
                    }
                }, null);
    }

    /**
     * Sends the fence's centre, radius and status ("1" on, "0" off); its name and period stay.
     */
    public void UpdateGeofence(String token, String fenceId, String lon, String lat, String radius, String status) {
        // lat is passed before lon in this call, the reverse of this method's own parameter order.
        TntHttpUtils.babyUpdateGeofence(token, fenceId, null, lat, lon, radius, status, null, null,
                new TntHttpUtils.ResponseListener<ResponseBabyUpdateFence>(ResponseBabyUpdateFence.class) {
                    @Override
                    protected void onResponseSuccess(ResponseBabyUpdateFence bean) {
                        ElectronBarPreviewActivity view = getView();
                        if (view != null) {
                            view.onUpdateGeofenceSuccess(bean);
                        }
                    }

                    @Override
                    protected void onError(ResponseBabyUpdateFence bean) {
                        // The base listener's error handling runs first, and only then is the view
                        // told of the failure.
                        super.onError(bean);
                        ElectronBarPreviewActivity view = getView();
                        if (view != null) {
                            view.onUpdateGeofenceError(bean);
                        }
                    }
                }, new TntHttpUtils.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        ElectronBarPreviewActivity view = getView();
                        if (view != null) {
                            // A transport failure has no response bean, so the view gets null on
                            // the same callback an error reply uses, and it has to accept both.
                            view.onUpdateGeofenceError(null);
                        }
                    }
                });
    }
}
