/*
 * Presenter behind the AMap location screen. It fetches family and baby data over HTTP and listens
 * on the app-wide RxBus for login, family, TCP device and Wi-Fi events. It pushes each result into
 * the LocationFragment2 view, checking getView() for null before every callback. openRxBus and
 * closeRxBus bracket the bus subscription held in mSubscribe. openBabyLocation sends
 * urgent-location requests for the bound babies and, through mHandler, repeats them every 45
 * seconds until it is called again with the flag off. getFromLocation reverse-geocodes a map
 * marker's position and writes the address back onto that marker.
 */
package com.alderel.watch.timo.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.alderel.watch.timo.db.bean.TcpDeviceEventBean;
import com.alderel.watch.timo.db.bean.TcpDeviceStateBen;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.tcp.BabyOnOffLineBean;
import com.alderel.watch.timo.module.bean.tcp.DataChangeBean;
import com.alderel.watch.timo.module.bean.tcp.EmergencyLocationBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.ui.fragment.LocationFragment2;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class LocationFragment2Presenter extends BasePresenter<LocationFragment2> implements TntHttpUtils.ErrorListener {

    /**
     * Taken from the view at construction; used to read the stored token and own member id, and to
     * build the geocoder.
     */
    private Context mContext;

    /**
     * Holds the latest bus subscription; each openRxBus call replaces it, so closeRxBus cancels
     * only the most recent one.
     */
    private Subscription mSubscribe;

    /**
     * Message id for the repeating urgent-location request; removeMessages in openBabyLocation
     * uses it to cancel a pending repeat.
     */
    private static final int MSG_REQ_BABY_URGENT_LOCATION_66 = 0x42;

    /**
     * Bundle key under which the snapshot of the baby list travels inside the delayed message.
     */
    private static final String KEY_BABY_LIST = "key_baby_list";

    /**
     * A Handler built with no Looper binds to the looper of the thread that creates the presenter,
     * so the repeat runs there; as an anonymous inner class it keeps a reference to this presenter
     * while a message is queued.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only the urgent-location id is handled; any other message is ignored.
            switch (msg.what){
                case MSG_REQ_BABY_URGENT_LOCATION_66:
                    handleMsgReqBabyUrgentLocation(msg);
                    break;
            }
        }
    };

    /**
     * Reads the current Wi-Fi enabled flag directly from WifiManager, independent of the bus
     * events that drive showTipOpenWifi.
     */
    public boolean isWifiOpen(Context context)
    {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public LocationFragment2Presenter(LocationFragment2 baseView) {
        super(baseView);
        mContext = baseView.getContext();
    }

    /**
     * Each event tag is routed to a handler below; unknown tags fall through the switch and are
     * dropped. Login, bind/unbind, join and family data-change tags all just reload family info.
     */
    public void openRxBus() {
        mSubscribe = RxBus.getInst().toObserveOnMain().subscribe(new Action1<RxEvent>() {

            @Override
            public void call(RxEvent rxEvent) {
                LogUtils.v(TAG,"call："+rxEvent);
                switch(rxEvent.tag) {
                    case "http_login":
                        getFamilyInfo();
                        break;
                    case "http_family_bind_baby":
                    case "http_family_unbind_baby":
                        getFamilyInfo();
                        break;
                    case "http_member_join_family":
                        getFamilyInfo();
                        break;
                    case "tag_ui_activity_main_bottom_tab_selected":
                        // The cast unboxes obj, so this event must carry an Integer tab index; a
                        // null or non-Integer obj throws here.
                        onMainActivityBottomTabSelected((int)rxEvent.obj);
                        break;
                    //数据变化通知
                    case "family_baby_data_change":
                        getFamilyInfo();
                        break;
                    case "family_member_data_change":
                        getFamilyInfo();
                        break;
                    // Only data changes whose module is "family" trigger a reload; see
                    // onReciveTcpDataChange.
                    case "tcp_type_datachange_4":
                        onReciveTcpDataChange(rxEvent);
                        break;
                    case "tcp_type_location_8":
                        // Payloads that are not an EmergencyLocationBean are ignored.
                        if(rxEvent.obj != null && rxEvent.obj instanceof EmergencyLocationBean){
                            onReciveLocation((EmergencyLocationBean) rxEvent.obj);
                        }
                        break;
                    case "on_off_line":
                        onReceivedDeviceOnOffLine(rxEvent);
                        break;
                    case "tcp_type_device_event_notify_14":
                        onReceivedDeviceEventNoti(rxEvent);
                        break;
                    case "tcp_type_device_state_notify_15":
                        onReceivedDeviceStateNoti(rxEvent);
                        break;
                    // Wi-Fi on hides the open-Wi-Fi tip and Wi-Fi off shows it, through the
                    // inverted flag in onReciveWifiStateChange.
                    case "wifi_state_enabled":
                        onReciveWifiStateChange(true);
                        break;
                    case "wifi_state_disabled":
                        onReciveWifiStateChange(false);
                        break;
                }
            }
        });
    }

    /**
     * Does nothing if openRxBus was never called; a pending urgent-location message in mHandler
     * stays queued, since only openBabyLocation removes it.
     */
    public void closeRxBus() {
        if(mSubscribe != null){
            mSubscribe.unsubscribe();
        }
    }


    /**
     * Both a parsed success and a parsed error response go to onGetFamilyInfo, so the view must
     * tell them apart from the bean itself. Transport failures go to the inline ErrorListener,
     * whose body is empty, so the view gets no callback then.
     */
    public void getFamilyInfo(){
        String token = TntUtil.getToken(mContext);
        TntHttpUtils.familyInfo(token, new TntHttpUtils.ResponseListener<ResponseFamilyInfoBean>(ResponseFamilyInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyInfoBean bean) {
                if(getView() != null){
                    getView().onGetFamilyInfo(bean);
                }
            }

            @Override
            protected void onError(ResponseFamilyInfoBean bean) {
                if(getView() != null){
                    getView().onGetFamilyInfo(bean);
                }
            }
        }, new TntHttpUtils.ErrorListener() {
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Sends the bound babies' ids as one comma-joined string (see getBabyIds); a null or empty
     * list sends a null id string. Success and error beans both go to onGetBabiesState, while
     * transport failures reach this presenter's onError.
     */
    public void getBindBabiesState(List<BabyBean> mBindBabies) {
        String token = TntUtil.getToken(mContext);
        String babyIds = getBabyIds(mBindBabies);
        TntHttpUtils.babyGetStates(token, babyIds, new TntHttpUtils.ResponseListener<ResponseBabyStateBean>(ResponseBabyStateBean.class) {
            @Override
            protected void onResponseSuccess(ResponseBabyStateBean bean) {
                if(getView() != null){
                    getView().onGetBabiesState(bean);
                }
            }

            @Override
            protected void onError(ResponseBabyStateBean bean) {
                if(getView() != null){
                    getView().onGetBabiesState(bean);
                }
            }
        }, this);
    }

    /**
     * Both listeners are null, so neither outcome reaches the view; the id is sent as its decimal
     * string, e.g. 12 becomes "12".
     */
    public void startBeep(long babyId){
        String token = TntUtil.getToken(mContext);
        TntHttpUtils.babyBee(token, babyId + "", null, null);
    }

    /**
     * Calling with false, or with a null or empty list, only cancels a pending repeat. With true
     * and at least one baby, it sends one urgent-locate request per baby and then queues a copy of
     * the list. handleMsgReqBabyUrgentLocation calls back here with that list, which removes and
     * requeues the message, so at most one repeat is pending.
     */
    public void openBabyLocation(List<BabyBean> mBindBabies, boolean isOpenBabyLocation){
        mHandler.removeMessages(MSG_REQ_BABY_URGENT_LOCATION_66); //移除之前的定位任务
        if(isOpenBabyLocation && mBindBabies != null && mBindBabies.size() > 0) {
            String token = TntUtil.getToken(mContext);
            for (int i = 0; i < mBindBabies.size(); i++) {
                BabyBean babyBean = mBindBabies.get(i);
                TntHttpUtils.babyUrgentLocate(token, babyBean.getId() + "", isOpenBabyLocation, null, null);
            }
            if(isOpenBabyLocation){ // re-request the urgent location after 45 seconds
                // Copied into an ArrayList because the Bundle needs a Serializable value, and so
                // later changes to the caller's list do not alter which babies the repeat targets.
                ArrayList<BabyBean> babies = new ArrayList<>();
                babies.addAll(mBindBabies);
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_BABY_LIST, babies);
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_REQ_BABY_URGENT_LOCATION_66;
                msg.setData(bundle);
                mHandler.sendMessageDelayed(msg, 45 * 1000);
            }
        }
    }

    /**
     * Unpacks the list stored by openBabyLocation and restarts the cycle with the flag on; a
     * message with no list under KEY_BABY_LIST ends the repeat.
     */
    private void handleMsgReqBabyUrgentLocation(Message msg) {
        LogUtils.d(TAG, "handleMsgReqBabyUrgentLocation: msg = " + msg);
        if(msg != null && msg.getData() != null){
            Bundle data = msg.getData();
            Serializable serializable = data.getSerializable(KEY_BABY_LIST);
            if(serializable != null && serializable instanceof ArrayList) {
                // The element type is not checked; the cast holds because the key is private and
                // openBabyLocation is its only writer.
                List<BabyBean> mBindBabies = (ArrayList<BabyBean>) data.getSerializable(KEY_BABY_LIST);
                openBabyLocation(mBindBabies, true);
            }
        }
    }

    /**
     * Forwards a BabyOnOffLineBean payload to the view; anything else is dropped.
     */
    private void onReceivedDeviceOnOffLine(RxEvent rxEvent) {
        if(rxEvent != null && rxEvent.obj != null && rxEvent.obj instanceof BabyOnOffLineBean){
            BabyOnOffLineBean offLineBean = (BabyOnOffLineBean) rxEvent.obj;
            if(getView() != null){
                getView().updateBabyOnOffLine(offLineBean);
            }
        }
    }

    private void onReciveLocation(EmergencyLocationBean emergencyLocationBean) {
        if(emergencyLocationBean != null){
            // Only location pushes with request type 2 are passed to the view; other types are
            // ignored here.
            if(2 == emergencyLocationBean.getReqType()){
                if(getView() != null){
                    getView().onReciveLocation(emergencyLocationBean);
                }
            }
        }
    }

    private void onReciveTcpDataChange(RxEvent rxEvent) {
        if(rxEvent != null && rxEvent.obj != null && rxEvent.obj instanceof DataChangeBean){
            DataChangeBean bean = (DataChangeBean) rxEvent.obj;
            // Data changes in other modules are ignored by this presenter.
            if("family".equals(bean.getModule())){
                getFamilyInfo();
            }
        }
    }

    /**
     * Index 1 turns the location view on and refreshes family info; any other index turns it off
     * without a request. Nothing happens if the view is gone.
     */
    private void onMainActivityBottomTabSelected(int tabIndex){
        LocationFragment2 view = getView();
        if(view != null){
            if(tabIndex == 1){
                view.toggleLocation(true);
                getFamilyInfo();
            }else{
                view.toggleLocation(false);
            }
        }
    }

    /**
     * Device event and device state notifications both feed updateBottomInfoPanel, with the
     * overload picked by the bean type.
     */
    private void onReceivedDeviceEventNoti(RxEvent rxEvent) {
        if(rxEvent != null && rxEvent.obj != null && rxEvent.obj instanceof TcpDeviceEventBean){
            TcpDeviceEventBean eventBean = (TcpDeviceEventBean)rxEvent.obj;
            if(getView() != null){
                getView().updateBottomInfoPanel(eventBean);
            }
        }
    }

    private void onReceivedDeviceStateNoti(RxEvent rxEvent) {
        if(rxEvent != null && rxEvent.obj != null && rxEvent.obj instanceof TcpDeviceStateBen){
            TcpDeviceStateBen stateBen = (TcpDeviceStateBen)rxEvent.obj;
            if(getView() != null){
                getView().updateBottomInfoPanel(stateBen);
            }
        }
    }

    /**
     * The flag is inverted, so the tip is shown exactly when Wi-Fi is disabled.
     */
    private void onReciveWifiStateChange(boolean isWifiEnable) {
        if(getView() != null){
            getView().showTipOpenWifi(!isWifiEnable);
        }
    }

    /**
     * Looks up the current user in the family by the stored own id; returns null when familyBean
     * is null, otherwise whatever getMemberById gives.
     */
    public MemberInfoBean getMineInfo(FamilyBean familyBean) {
        return familyBean == null ? null : familyBean.getMemberById(TntUtil.getMineId(mContext));
    }

    /**
     * Joins ids with commas: for ids 3 and 7 the builder holds "3,7," and deleteCharAt drops the
     * trailing comma, giving "3,7". A null or empty list returns null before deleteCharAt could
     * run on an empty builder.
     */
    private String getBabyIds(List<BabyBean> bindBabies) {
        if(bindBabies == null || bindBabies.size() <= 0){
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (BabyBean bindBaby : bindBabies) {
            sb.append(bindBaby.getId()).append(",");
        }
        return sb.deleteCharAt(sb.length() - 1).toString();
    }


    /**
     * Transport-failure callback for getBindBabiesState; forwards the Throwable to the view.
     */
    @Override
    public void onError(Throwable e) {
        if(getView() != null){
            getView().onErrorResponse(e);
        }
    }

    /**
     * Asynchronous: the marker is updated later from the listener, not before this returns. A null
     * marker is ignored.
     */
    public void getFromLocation(final Marker marker){
        LogUtils.w(TAG, "getFromLocation: marker = " + marker);
        if(marker != null){
            LatLng latLng = marker.getPosition();

            // Searches within 200 metres of the point, with the coordinates given in the AMap
            // ("autonavi") system.
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, "autonavi");
            // A new GeocodeSearch is built on each call, so overlapping calls for different
            // markers each keep their own listener and marker.
            GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    LogUtils.d(TAG, "onRegeocodeSearched: rCode = " + i);
                    // Only result code 1000 is handled as success; any other code is logged and
                    // the marker keeps its old text.
                    if (i == 1000) {
                        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                                && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                            // The title becomes province, city and district separated by spaces,
                            // and the snippet gets the full formatted address; both are set only
                            // when that formatted address is non-null.
                            String format = String.format("%s %s %s", regeocodeAddress.getProvince(), regeocodeAddress.getCity(), regeocodeAddress.getDistrict());
                            String addressName = regeocodeAddress.getFormatAddress();
                            marker.setTitle(format);
                            marker.setSnippet(addressName);


                        }
                    } else {
                        LogUtils.e(TAG, "onRegeocodeSearched: rCode = " + i);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
            geocodeSearch.getFromLocationAsyn(query);
        }
    }
}
