/*
 * Drives a map screen that shows the user's own phone position and the last known positions of the
 * babies whose watches are bound to the family, one avatar marker per person. The fragment calls
 * the lifecycle methods: onResume loads the bound babies, then their states, which place baby
 * markers, and starts a self-repeating handler loop that asks each watch to locate urgently. The
 * map, as the location source, pulls phone fixes through the location client and places the user's
 * own marker. All markers live in one id-keyed map, which the camera, selection and icon-loading
 * steps all read, and which is emptied whenever the map is cleared.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.alderel.circleimageview.CircleImageView;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.BabyElectronicBarBean;
import com.alderel.watch.timo.module.bean.BabyStateBean;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.HeadBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyElectronicBarBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.network.RxJavaUtil;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.LocationFragment;
import com.alderel.watch.timo.utils.AMapUtil;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LocationFragmentPresenter extends BasePresenter<LocationFragment> implements LocationSource, AMapLocationListener,
        TntHttpUtils.ErrorListener {
    /**
     * Handler message codes. A start message runs one urgent-locate round and schedules the next
     * one; a stop message tears down the phone location client.
     */
    private static final int MSG_START_LOCATE = 100;
    private static final int MSG_STOP_LOCATE = 200;
    /**
     * Bound babies that have a device id, rebuilt by getBindBabies. It is null until the first
     * family response or cache fallback arrives, and the locate and state requests skip it while
     * it is null or empty.
     */
    private List<BabyBean> mBabyList;
    /**
     * Baby chosen in the fragment. While it is null, the user's own marker is the one raised to
     * the top and centred on.
     */
    private BabyBean mBabySelected;
    private Context mContext;

    private AMap mMap;

    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Gates the 20 s locate loop: startLocate does nothing once this is false, so the loop ends at
     * the next scheduled message.
     */
    private boolean isVisible = false;
    /**
     * Markers on the map by id. The user's own marker is keyed by the member id and baby markers
     * by baby id, in one shared key space. It must be cleared together with the map, or it would
     * keep markers the map has already removed.
     */
    private HashMap<Long, Marker> mMarkerMap = new HashMap<>();
    int test = 0;

    private LayoutInflater inflater;
    /**
     * Wall-clock milliseconds of the last urgent-locate round. Setting it to 0 lets the next round
     * pass the 15 s gate at once.
     */
    private long lastRequestBabyLocate;

    public LocationFragmentPresenter(Context context, LocationFragment baseView) {
        super(baseView);
        // Keeps the application context, so later callbacks do not hold on to the fragment's
        // activity.
        mContext = context.getApplicationContext();

    }

    /**
     * Hides the screen: stops the loop and the phone client, and drops every marker. The next
     * onResume and state response put them back.
     */
    public void onInvisible() {
        isVisible = false;
        mHandler.sendEmptyMessage(MSG_STOP_LOCATE);
        LogUtils.e("onInvisible");
        if (mMap != null) {
            mMap.clear();
        }
        mMarkerMap.clear();
    }

    /**
     * Visibility is set before the start message is sent, because startLocate checks it. The baby
     * list loads asynchronously, so the first round may find no babies, and the loop's next round
     * picks them up.
     */
    public void onResume() {
        isVisible = true;
        getBindBabies();

        mHandler.sendEmptyMessage(MSG_START_LOCATE);
        LogUtils.e("onResume");
    }

    /**
     * Only stops locating. Unlike onInvisible and onStop, it leaves the markers on the map.
     */
    public void onPause() {
        isVisible = false;
        mHandler.sendEmptyMessage(MSG_STOP_LOCATE);
        LogUtils.e("onPause");

    }

    public void onStop() {
        isVisible = false;
        if (mMap != null) {
            mMap.clear();
        }
        mMarkerMap.clear();
    }

    /**
     * The client is destroyed here without stopLocation, unlike stopLocate. After this, no further
     * calls that use the context can work.
     */
    public void onDestroy() {
        mBabyList = null;
        mContext = null;
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        mLocationClient = null;

    }

    /**
     * Runs start and stop on the handler's thread. This also lets startBabyLocate re-post itself
     * with a delay to form the repeating loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_LOCATE:
                    startLocate();
                    break;
                case MSG_STOP_LOCATE:
                    stopLocate();
                    break;
            }
        }
    };

    /**
     * startBabyLocate is always called with GPS enabled here.
     */
    private void startLocate() {
        if (isVisible) {
            LogUtils.e("startLocate:" + isVisible);
            startBabyLocate(true);
        }
    }

    /**
     * Stops and destroys the client and drops the reference. The next activate builds a new client.
     */
    private void stopLocate() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        Log.e("info", "stopLocate");
    }

    public void refreshBabies() {
        getBindBabies();
    }

    /**
     * Must run before any phone fix arrives, because the map and inflater set here are used by
     * onLocationChanged and every marker method. Registering this class as the location source
     * makes the map call activate, which starts the phone client.
     */
    public void setUpMap(AMap map) {
        Log.e("info", "setUpMap");
        inflater = LayoutInflater.from(mContext);
        mMap = map;
        mMap.setLocationSource(this);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setMyLocationEnabled(true);

        mMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        mMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Centres on the tapped marker at the current zoom. Returning false leaves the
                // map's default click handling in place.
                mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                return false;
            }
        });
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener the map passes is not kept. Fixes are handled by onLocationChanged, which
        // draws the user's own marker instead of the map's built-in dot.
        initLocationClient();
    }

    @Override
    public void deactivate() {
    }

    /**
     * Builds the client only when none exists, because stopLocate destroys and nulls it. The
     * options ask for high-accuracy fixes every 5000 ms, with addresses, since the marker's title
     * and snippet use city and street. startLocation runs on every call, including when the client
     * is reused.
     */
    private void initLocationClient() {
        if (mLocationClient == null) {
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(5000);
            mLocationOption.setNeedAddress(true);
            mLocationClient = new AMapLocationClient(getView().getContext().getApplicationContext());
            mLocationClient.setLocationListener(this);
            mLocationClient.setLocationOption(mLocationOption);
        }
        mLocationClient.startLocation();
    }

    /**
     * Asks the babies' watches for their location now: the 15 s gate is reset and the loop
     * restarted from here.
     */
    public void callOnceLocation() {
        lastRequestBabyLocate = 0;
        // Removing pending start messages first means only one 20 s chain runs after this call,
        // rather than the new one plus the old scheduled one.
        mHandler.removeMessages(MSG_START_LOCATE);
        mHandler.sendEmptyMessage(MSG_START_LOCATE);
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.e(TAG, "onLocationChanged(更新定位): ");
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                String title = aMapLocation.getCity();
                // Street and number are joined with no separator, e.g. street "Main Rd" and number
                // "12" give "Main Rd12".
                String snippet = aMapLocation.getStreet() + aMapLocation.getStreetNum();
                long mineId = TntUtil.getMineId(mContext);
                if (mMarkerMap.containsKey(mineId)) {
                    Marker marker = mMarkerMap.get(mineId);
                    marker.setPosition(latLng);
                    marker.setTitle(title);
                    marker.setSnippet(snippet);
                } else {
                    // A new marker first gets the plain marker layout as a placeholder.
                    // addMineIcon2Marker then swaps in the avatar once it has loaded.
                    Marker marker = mMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(title)
                            .snippet(snippet)
                            .draggable(true));
                    View view = inflater.inflate(R.layout.view_location_marker, null);
                    marker.setIcon(BitmapDescriptorFactory.fromView(view));
                    mMarkerMap.put(mineId, marker);
                    addMineIcon2Marker(mineId);
                }
                if (mBabySelected == null) {
                    // Runs on every fix while no baby is selected. Because pullMarker2Top re-adds
                    // the marker and animates to it, the camera follows the user's own position.
                    pullSelected2Top();
                }

                if (getView() != null) {
                    TntCacheUtil.get(getView().getContext()).saveMyLastLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                }
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Loads the user's cached portrait on the io scheduler and delivers it on the main thread. A
     * missing member record passes a null url.
     */
    private void addMineIcon2Marker(final long myId) {
        Log.e("info", "addMineIcon2Marker:" + myId);
        MemberInfoBean memberInfoBean = TntCacheUtil.get(mContext).getMemberInfo(myId);
        String portraitUrl = memberInfoBean == null ? null : memberInfoBean.portraitUrl;
        RxJavaUtil.loadBitmap(mContext, 0, portraitUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HeadBean>() {
                    @Override
                    public void call(HeadBean headBean) {
                        // The bitmap is loaded with id 0, so the id is set to the member id here.
                        // Otherwise addIcon2Marker would look up key 0 and find no marker.
                        headBean.babyId = myId;
                        addIcon2Marker(headBean);
                    }
                });
    }

    /**
     * One marker is centred at zoom 15. With more markers, the camera centres on the middle of
     * their bounding box and zooms from its corner-to-corner distance.
     */
    private void animateCamera() {
        if (mMap == null || mMarkerMap.isEmpty()) {
            return;
        }
        final List<Marker> markers = new ArrayList<>();
        // Copies the values into a list, so the loop below reads positions without touching the
        // map's entries.
        Iterator<Map.Entry<Long, Marker>> it = mMarkerMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Marker> entry = it.next();
            markers.add(entry.getValue());
        }
        if (markers.size() == 1) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 15));
        } else {
            // The bounds start at the opposite extremes, so the first marker sets all four of
            // them. For example, markers at (30.0, 120.0) and (30.2, 120.4) give the centre (30.1,
            // 120.2).
            double maxLat = -Double.MAX_VALUE;double minLat = Double.MAX_VALUE;
            double maxLon = -Double.MAX_VALUE;double minLon = Double.MAX_VALUE;
            for (Marker marker : markers){
                if (marker.getPosition().latitude > maxLat){
                    maxLat = marker.getPosition().latitude;
                }
                if (marker.getPosition().longitude > maxLon){
                    maxLon = marker.getPosition().longitude;
                }
                if (marker.getPosition().latitude < minLat){
                    minLat = marker.getPosition().latitude;
                }
                if (marker.getPosition().longitude < minLon){
                    minLon = marker.getPosition().longitude;
                }
            }
            LatLng centerLatLng = new LatLng((maxLat +minLat)/2,(maxLon+minLon)/2);
            int zoom = getZoom(maxLon,minLon,maxLat,minLat);
            LogUtils.e("zoom = " + zoom);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, zoom));
        }
    }

    /**
     * Thresholds are straight-line distances in metres between the box corners. The first
     * threshold above the distance picks the zoom as 19 minus its index. For example, 750 m first
     * falls under 1000 at index 4, giving zoom 15. Spans of 2,000,000 m or more fall through to
     * 3, the widest zoom.
     */
    private int getZoom(double maxLon, double minLon, double maxLat, double minLat) {
        int[] zoomArr = { 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000 };
        LatLng maxLatlng = new LatLng(maxLat,maxLon);
        LatLng minLatLon = new LatLng(minLat,minLon);
        float distance = AMapUtils.calculateLineDistance(maxLatlng,minLatLon);
        LogUtils.e("distance = " + distance);
        int zoom;
        for (int i = 0;i < zoomArr.length;i++){
            if (zoomArr[i] > distance){
                zoom = 18 - i + 1;
                return zoom;
            }
        }
        return 3;
    }


    /**
     * Loads the family from the server, or from the cached family info if the request fails. Both
     * paths keep only babies with a device id, hand the list to the fragment, and then request the
     * babies' states. Both skip everything once the view is gone.
     */
    public void getBindBabies() {
        String token = TntUtil.getToken(mContext);
        TntHttpUtils.familyInfo(0, token, new TntHttpUtils.ResponseListener<ResponseFamilyInfoBean>(ResponseFamilyInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyInfoBean response) {
                if (response != null) {
                    LocationFragment view = getView();
                    if (view != null) {
                        mBabyList = getBindBabyFromFamily(response.data);
                        view.onGetBindBabies(mBabyList);
                        getBindBabiesState();
                    }
                }
            }

            @Override
            protected void onError(ResponseFamilyInfoBean response) {
                super.onError(response);
            }
        }, new TntHttpUtils.ErrorListener() {
            @Override
            public void onError(Throwable anError) {
                LocationFragment view = getView();
                if (view != null) {
                    FamilyBean familyBean = TntCacheUtil.get(mContext).getFamilyInfo();
                    mBabyList = getBindBabyFromFamily(familyBean);
                    view.onGetBindBabies(mBabyList);
                    getBindBabiesState();
                }
            }
        });
    }

    /**
     * Only the first geofence in the response is shown and cached. An empty list shows null, a
     * failed request shows the last cached fence, and a null babyId shows null without any
     * request.
     */
    public void getBabyGeoFence(String babyId) {
        if (babyId != null) {
            String token = TntUtil.getToken(mContext);
            TntHttpUtils.BabysGetGeofence(0, token, babyId, new TntHttpUtils.ResponseListener<ResponseBabyElectronicBarBean>(ResponseBabyElectronicBarBean.class) {
                @Override
                protected void onResponseSuccess(ResponseBabyElectronicBarBean bean) {
                    if (bean != null) {
                        LocationFragment view = getView();
                        if (view != null) {
                            if (bean.data != null && bean.data.size() > 0){
                                TntCacheUtil.get(mContext).saveMyLastBabyElectronicBar(bean.data.get(0));
                                view.OnGetBabyGeofenceInfo(bean.data.get(0));
                            }else{
                                view.OnGetBabyGeofenceInfo(null);
                            }
                        }
                    }
                }

                @Override
                protected void onError(ResponseBabyElectronicBarBean bean) {
                    super.onError(bean);
                }
            }, new TntHttpUtils.ErrorListener() {
                @Override
                public void onError(Throwable anError) {
                    LocationFragment view = getView();
                    if (view != null) {
                        BabyElectronicBarBean mBabyElectronicBarBean = TntCacheUtil.get(mContext).getMyLastBabyElectronicBar();
                        view.OnGetBabyGeofenceInfo(mBabyElectronicBarBean);
                    }
                }
            });
        }
        else{
            LocationFragment view = getView();
            if (view != null){
                view.OnGetBabyGeofenceInfo(null);
            }
        }
    }

    /**
     * Always returns a list, empty for a null family or no babies. Null entries and babies with an
     * empty device id are dropped.
     */
    private List<BabyBean> getBindBabyFromFamily(final FamilyBean familyBean) {
        List<BabyBean> babyList = new ArrayList<>();
        if (familyBean != null && familyBean.babies != null && familyBean.babies.size() > 0) {
            for (BabyBean babyBean : familyBean.babies) {
                if (babyBean != null && !TextUtils.isEmpty(babyBean.deviceId)) {
                    babyList.add(babyBean);
                }
            }
        }
        return babyList;
    }

    /**
     * Schedules the next round 20 s ahead before doing any work, so the loop continues even when
     * the gate below skips this round. Because 20 s exceeds the 15 s gate, each scheduled round
     * sends requests. Extra start messages within 15 s only add more scheduled rounds.
     */
    public void startBabyLocate(boolean enableGps) {
        mHandler.sendEmptyMessageDelayed(MSG_START_LOCATE, 20 * 1000);
        if (System.currentTimeMillis() - lastRequestBabyLocate > 15 * 1000) {
            lastRequestBabyLocate = System.currentTimeMillis();
            LogUtils.w(TAG, "startBabyLocate 开启宝贝定位" + mBabyList, null);
            if (mBabyList != null && mBabyList.size() != 0) {
                for (BabyBean baby : mBabyList) {
                    // One urgent-locate request per baby. Success is ignored: the new positions
                    // arrive later through the state requests, which the state request path
                    // handles.
                    TntHttpUtils.babyUrgentLocate(TntUtil.getToken(mContext), String.valueOf(baby.id), enableGps,
                            new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                                @Override
                                protected void onResponseSuccess(TntHttpUtils.ResponseBean response) {
                                }
                            }, new TntHttpUtils.ErrorListener() {
                                @Override
                                public void onError(Throwable anError) {
                                    LogUtils.i("requestLocate:" + anError.getMessage());
                                }
                            });
                }
            }
        }
    }

    /**
     * Ignored until setUpMap has run. A null bean switches the focus back to the user's own
     * marker.
     */
    public void onBabySelect(BabyBean bean) {
        if (mMap != null) {
            mBabySelected = bean;
            pullSelected2Top();
        }
    }

    private void pullSelected2Top() {
        //放在地图最上层
        if (mBabySelected == null) {
            pullMineMarker2Top();
        } else {
            pullBabyMarker2Top();
        }
    }

    private void pullMineMarker2Top() {
        long mineId = TntUtil.getMineId(mContext);
        pullMarker2Top(mineId);
    }

    /**
     * Re-adds a copy of the marker and removes the old one, so the copy is drawn above the other
     * markers, then centres on it at the current zoom. Only the title, snippet, first icon and
     * position are copied. Ids with no marker are ignored.
     */
    private void pullMarker2Top(long id) {
        if (mMarkerMap.containsKey(id)) {
            Marker marker = mMarkerMap.get(id);
            Marker newMarker = mMap.addMarker(new MarkerOptions()
                    .title(marker.getTitle())
                    .snippet(marker.getSnippet())
                    .icon(marker.getIcons().get(0))
                    .position(marker.getPosition()));
            marker.remove();
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newMarker.getPosition(), mMap.getCameraPosition().zoom));

            mMarkerMap.put(id, newMarker);
        }
    }

    private void pullBabyMarker2Top() {
        pullMarker2Top(mBabySelected.id);
    }

    @Override
    public void onError(Throwable error) {
        getView().onErrorResponse(error);
    }

    /**
     * Draws a baby from the cached state, not from a response, so saveBabyState must come first.
     * It needs cached baby info, and it converts the watch's GPS coordinates to the map's
     * coordinate system before placing the marker.
     */
    public void updateBabyMarker(long babyId) {
        LogUtils.w(TAG, "updateBabyMarker " + babyId, null);
        if (mMap != null) {
            BabyStateBean babyStateBean = HttpCacheManager.getInstance(mContext).getBabyState(babyId);
            if (babyStateBean != null) {
                BabyBean babyBean = TntCacheUtil.get(mContext).getBabyInfo(babyStateBean.babyId);
                if (babyBean != null) {
                    LatLng latLng = new LatLng(babyStateBean.loc.lat, babyStateBean.loc.lon);
                    latLng = AMapUtil.fromGpsToAmap(latLng);
                    if (mMarkerMap.containsKey(babyId)) {
                        Marker marker = mMarkerMap.get(babyId);
                        marker.setPosition(latLng);
                        marker.setDraggable(true);
                        // The icon is reset to the plain layout, then replaced again when the
                        // portrait load below finishes.
                        View view = inflater.inflate(R.layout.view_location_marker, null);
                        marker.setIcon(BitmapDescriptorFactory.fromView(view));
                        mMarkerMap.put(babyId, marker);
                    } else {
                        Marker marker = mMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .draggable(true));
                        View view = inflater.inflate(R.layout.view_location_marker, null);
                        marker.setIcon(BitmapDescriptorFactory.fromView(view));
                        mMarkerMap.put(babyId, marker);
                    }

                    // The portrait url comes from the bound list first and from cached member info
                    // second. loadBitmap is given the baby id, which addIcon2Marker uses to find
                    // this marker.
                    RxJavaUtil.loadBitmap(mContext, babyStateBean.babyId, getUrl(babyStateBean.babyId, mBabyList))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<HeadBean>() {
                                @Override
                                public void call(HeadBean headBean) {
                                    addIcon2Marker(headBean);
                                }
                            });
                }
            }
        }
    }

    /**
     * Sends every bound baby id in one request. For ids 7 and 9 the builder holds "7,9," and the
     * trailing comma is deleted to give "7,9". The non-empty check keeps deleteCharAt from running
     * on an empty builder.
     */
    public void getBindBabiesState() {
        String token = TntUtil.getToken(mContext);
        if (mBabyList != null && mBabyList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (BabyBean baby : mBabyList) {
                sb.append(baby.id).append(",");
            }
            String childIds = sb.deleteCharAt(sb.length() - 1).toString();
            TntHttpUtils.babyGetStates(0,
                    token, childIds, new TntHttpUtils.ResponseListener<ResponseBabyStateBean>(ResponseBabyStateBean.class) {
                        @Override
                        protected void onResponseSuccess(ResponseBabyStateBean response) {
                            Log.e(TAG, "onResponseSuccess: " + response);
                            if (response != null && response.data != null && response.data.size() > 0) {
                                for (BabyStateBean stateBean : response.data) {
                                    if (stateBean.loc != null) {
                                        // Stamps are in seconds, so the 30L threshold below means
                                        // 30 seconds.
                                        stateBean.loc.stamp = formatTime2Long(stateBean.loc.time);
                                        Log.e("info", "babyStateBean.loc.stamp = " + stateBean.loc.stamp);
                                        BabyStateBean lastState = HttpCacheManager.getInstance(mContext).getBabyState(stateBean.babyId);
                                        boolean needUpdate = false;
                                        if (lastState != null && lastState.loc != null) {
                                            // a type-0 fix only replaces the cached one when it is more than 30 s newer
                                            switch (stateBean.loc.locType) {
                                                case 0:
                                                    if (stateBean.loc.stamp - lastState.loc.stamp > 30L) {
                                                        needUpdate = true;
                                                        HttpCacheManager.getInstance(mContext).saveBabyState(stateBean);
                                                    }
                                                    break;
                                                // Types 1 and 2 always replace the cached state.
                                                // With a cached state, any other type leaves the
                                                // cache and the marker unchanged.
                                                case 1:
                                                case 2:
                                                    needUpdate = true;
                                                    HttpCacheManager.getInstance(mContext).saveBabyState(stateBean);
                                                    break;
                                            }
                                        } else {
                                            // With no cached fix yet, the first one is always
                                            // stored and drawn.
                                            needUpdate = true;
                                            HttpCacheManager.getInstance(mContext).saveBabyState(stateBean);
                                        }
                                        if (needUpdate) {
                                            updateBabyMarker(stateBean.babyId);
                                        }
                                    } else {
                                        LogUtils.i("定位信息为null");
                                    }
                                }
                                if (getView() != null) {
                                    getView().updateBabyInfo();
                                }
                                // Refits the camera to every marker after each non-empty response.
                                // This includes the user's own marker, if it has one.
                                animateCamera();
                            }
                        }

                        // Turns the device time into epoch seconds in the phone's default time
                        // zone. Dividing by 1000 drops the milliseconds that Calendar.getInstance
                        // leaves in place. A string with fewer than 14 digits makes getTimes
                        // throw, and the stamp becomes 0.
                        private long formatTime2Long(String timeStr) {
                            long timeStamp = 0;
                            try {
                                int[] times = getTimes(timeStr);
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, times[0]);
                                calendar.set(Calendar.MONTH, times[1] - 1);
                                calendar.set(Calendar.DATE, times[2]);
                                calendar.set(Calendar.HOUR_OF_DAY, times[3]);
                                calendar.set(Calendar.MINUTE, times[4]);
                                calendar.set(Calendar.SECOND, times[5]);
                                timeStamp = calendar.getTimeInMillis() / 1000;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return timeStamp;
                        }

                        // Reads the first 14 digits as yyyyMMddHHmmss. For example, "2020-01-02
                        // 03:04:05" becomes "20200102030405", which gives 2020, 1, 2, 3, 4, 5.
                        private int[] getTimes(String timestring) throws Exception {
                            int[] times = new int[6];
                            String timeStr = str2NumStr(timestring);
                            times[0] = Integer.parseInt(timeStr.substring(0, 4));
                            times[1] = Integer.parseInt(timeStr.substring(4, 6));
                            times[2] = Integer.parseInt(timeStr.substring(6, 8));
                            times[3] = Integer.parseInt(timeStr.substring(8, 10));
                            times[4] = Integer.parseInt(timeStr.substring(10, 12));
                            times[5] = Integer.parseInt(timeStr.substring(12, 14));
                            return times;
                        }

                        private String str2NumStr(String str) {
                            String temp = str.trim();
                            String timeStr = "";
                            if (!TextUtils.isEmpty(temp)) {
                                for (int i = 0; i < temp.length(); i++) {
                                    // 48 to 57 are the character codes of '0' to '9', so
                                    // separators and spaces are dropped.
                                    if (temp.charAt(i) >= 48 && temp.charAt(i) <= 57) {
                                        timeStr += temp.charAt(i);
                                    }
                                }
                            }
                            return timeStr;
                        }

                    }, new TntHttpUtils.ErrorListener() {
                        @Override
                        public void onError(Throwable anError) {
                        }
                    });


        }
    }

    private String getUrl(long babyId, List<BabyBean> babyList) {
        String url = null;
        BabyBean baby = getBabyBean(babyId, babyList);
        if (baby != null) {
            url = baby.portraitUrl;
        } else {
            LocationFragment view = getView();
            if (view != null) {
                MemberInfoBean member = TntCacheUtil.get(view.getContext()).getMemberInfo(babyId);
                if (member != null) {
                    url = member.portraitUrl;
                }
            }
        }
        return url;
    }

    /**
     * Linear search by id. It returns null for a null list or no match.
     */
    private BabyBean getBabyBean(long childId, List<BabyBean> babyList) {
        if (babyList != null) {
            for (BabyBean baby : babyList) {
                if (baby.id == childId) {
                    return baby;
                }
            }
        }
        return null;
    }

    /**
     * Applies a loaded portrait to the marker with the same id. Nothing happens if that marker has
     * since been removed, for example by onStop. With no bitmap, the icon shows a colour drawable
     * and the first name letter instead.
     */
    private void addIcon2Marker(HeadBean headBean) {
        Log.e("info", "addIcon2Marker:" + headBean.babyId);
        LogUtils.i("addIcon2Marker");
        if (mMarkerMap.containsKey(headBean.babyId)) {
            Log.e("info", "addIcon2Marker:" + headBean.babyId);
            Marker marker = mMarkerMap.get(headBean.babyId);
            if (headBean.bitmap == null) {
                View view = inflater.inflate(R.layout.view_location_marker, null);
                ((CircleImageView) view.findViewById(R.id.img_marker)).setImageDrawable(HeadBean.getColorDrawable(mContext, headBean));
                TextView mTvName = (TextView) view.findViewById(R.id.tv_name);
                mTvName.setVisibility(View.VISIBLE);
                mTvName.setText(HeadBean.getFirstNameLetter(mContext, headBean));

                marker.setIcon(BitmapDescriptorFactory.fromView(view));
            } else {
                View view = inflater.inflate(R.layout.view_location_marker, null);
                ((ImageView) view.findViewById(R.id.img_marker)).setImageBitmap(headBean.bitmap);
                marker.setIcon(BitmapDescriptorFactory.fromView(view));
            }
        }
    }

    public void startAlarm(String token, String babyId) {
        // Fires the request without response or error listeners, so the result is not reported.
        TntHttpUtils.babyBee(token, babyId, null, null);
    }
}
