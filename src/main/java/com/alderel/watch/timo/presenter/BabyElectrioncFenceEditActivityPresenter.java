/*
 * Turns an edited fence into the form fields of the add or update geofence request, converting its
 * centre back to watch coordinates first, and reports the answer or a failure to the editor. Both
 * requests need the live view for the token, so they do nothing once the view is gone. A server
 * answer, success or error, and a transport failure each end in one view callback.
 */
package com.alderel.watch.timo.presenter;

import com.amap.api.maps.model.LatLng;
import com.alderel.watch.timo.module.bean.FenceBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseAddElectronicBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyUpdateFence;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.BabyElectrioncFenceEditActivity;
import com.alderel.watch.timo.utils.AMapUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Presenter of the fence editor: adds or updates a fence. The editor's fence holds map (GCJ-02)
 * coordinates; the server keeps the watch's (WGS-84), so they are converted back before sending.
 */
public class BabyElectrioncFenceEditActivityPresenter extends BasePresenter<BabyElectrioncFenceEditActivity> {

    public BabyElectrioncFenceEditActivityPresenter(BabyElectrioncFenceEditActivity view) {
        super(view);
    }

    public void addFence(long babyId, FenceBean fence) {
        BabyElectrioncFenceEditActivity view = getView();
        // Without a view there is no context for the token, so nothing is sent.
        if (view == null) {
            return;
        }
        LatLng gps = fromAmapToGps(fence);
        // A new fence is attached to the baby by babyId. Numbers are sent as strings, so an int
        // radius of 200 goes as "200".
        TntHttpUtils.babyAddGeofence(TntUtil.getToken(view), "" + babyId, fence.getFenceName(), "" + gps.latitude, "" + gps.longitude,
                "" + fence.getRadius(), "" + fence.getStatus(), fence.getStart(), fence.getEnd(),
                new TntHttpUtils.ResponseListener<ResponseAddElectronicBean>(ResponseAddElectronicBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponseAddElectronicBean bean) {
                        onAddFence(bean);
                    }

                    @Override
                    protected void onError(ResponseAddElectronicBean bean) {
                        // The base error handling runs first, then the editor receives the same
                        // answer.
                        super.onError(bean);
                        onAddFence(bean);
                    }
                }, this::onError);
    }

    public void updateFence(final FenceBean fence) {
        BabyElectrioncFenceEditActivity view = getView();
        if (view == null) {
            return;
        }
        LatLng gps = fromAmapToGps(fence);
        // An update addresses the fence by its own id rather than the baby's.
        TntHttpUtils.babyUpdateGeofence(TntUtil.getToken(view), "" + fence.getId(), fence.getFenceName(), "" + gps.latitude, "" + gps.longitude,
                "" + fence.getRadius(), "" + fence.getStatus(), fence.getStart(), fence.getEnd(),
                new TntHttpUtils.ResponseListener<ResponseBabyUpdateFence>(ResponseBabyUpdateFence.class) {
                    @Override
                    protected void onResponseSuccess(ResponseBabyUpdateFence bean) {
                        // The edited fence is passed along with the answer to the view's
                        // onUpdateFence.
                        onUpdateFence(fence, bean);
                    }

                    @Override
                    protected void onError(ResponseBabyUpdateFence bean) {
                        super.onError(bean);
                        onUpdateFence(fence, bean);
                    }
                }, this::onError);
    }

    // the answer, success or not, goes to the view, which reads its errcode
    private void onAddFence(ResponseAddElectronicBean bean) {
        BabyElectrioncFenceEditActivity view = getView();
        if (view != null) {
            view.onAddFence(bean);
        }
    }

    private void onUpdateFence(FenceBean fence, ResponseBabyUpdateFence bean) {
        BabyElectrioncFenceEditActivity view = getView();
        if (view != null) {
            view.onUpdateFence(fence, bean);
        }
    }

    private void onError(Throwable e) {
        BabyElectrioncFenceEditActivity view = getView();
        if (view != null) {
            view.onErrorResponse(e);
        }
    }

    /**
     * The WGS-84 point that AMapUtil converts to the fence's map point, found by correcting a guess
     * with the conversion's error a few times (the shift changes slowly, so it converges at once).
     */
    private static LatLng fromAmapToGps(FenceBean fence) {
        LatLng amap = new LatLng(fence.getLatitude(), fence.getLongitude());
        LatLng gps = amap;
        // Each round converts the guess forward and moves it by the miss. If the guess converts to
        // a point 0.003 east of the map point, the next guess is 0.003 further west. After five
        // rounds the result is returned without checking the remaining miss.
        for (int i = 0; i < 5; i++) {
            LatLng back = AMapUtil.transformFromWGSToGCJ(gps);
            gps = new LatLng(gps.latitude + amap.latitude - back.latitude, gps.longitude + amap.longitude - back.longitude);
        }
        return gps;
    }
}
