/*
 * Shows a map screen with a horizontal list whose entry 0 is the signed-in user ("我") and whose
 * entries from 1 on are the bound babies. Selecting an entry fills a status panel from the
 * HttpCacheManager state cache and asks the presenter for that baby's geofence. The presenter
 * answers through onGetBindBabies and OnGetBabyGeofenceInfo, which draw a circle and marker on the
 * AMap. While the fragment is visible an RxBus subscription reacts to location, satellite, online
 * and refresh events. A sticky EventBus event recentres the map on an SOS position. mPosition is
 * the shared selection that the panel, the beep button, the geofence icon and the alarm all read.
 */
package com.alderel.watch.timo.ui.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.LocationBabyAdapter;
import com.alderel.watch.timo.adapter.base.RecyckerViewItemClickAdapter;
import com.alderel.watch.timo.event.EvenReceiveSosTab;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.BabyElectronicBarBean;
import com.alderel.watch.timo.module.bean.BabyStateBean;
import com.alderel.watch.timo.module.bean.LocBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.PreviewBabyElectronicBarBean;
import com.alderel.watch.timo.module.bean.tcp.BabyOnOffLineBean;
import com.alderel.watch.timo.presenter.fragment.LocationFragmentPresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.ui.activity.ElectronBarPreviewActivity;
import com.alderel.watch.timo.ui.fragment.base.AttachMainActivityFragment;
import com.alderel.watch.timo.utils.AMapUtil;
import com.alderel.watch.timo.utils.CommonUtil;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntTimeUtils;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.functions.Action1;

public class LocationFragment extends AttachMainActivityFragment<LocationFragmentPresenter> implements View.OnClickListener {

    @BindView(R.id.img_btn_location) ImageButton mImgBtnLocation;
    @BindView(R.id.elctronic_bar_toggle_iv) ImageView mIvElctronicBarToggle;
    @BindView(R.id.electronic_bar_iv) ImageView mIvElectronicBar;
    @BindView(R.id.babiesList) RecyclerView mBabiesList;
    @BindView(R.id.tv_name) TextView mTvName;
    @BindView(R.id.tv_state_online) TextView mTvStateOnline;
    @BindView(R.id.tv_power) TextView mTvPower;
    @BindView(R.id.tv_update_time) TextView mTvUpdateTime;
    @BindView(R.id.layout_babyInfo) LinearLayout mLayoutBabyInfo;
    @BindView(R.id.map) MapView mMapView;
    @BindView(R.id.ll_function) LinearLayout mLlFunction;
    @BindView(R.id.ll_alarm) LinearLayout mLlAlarm;
    @BindView(R.id.tv_location_type)
    TextView mTvLocationType;

    /**
     * Four labels filled in onCreate, indexed by location type 0 to 3; updateBabyStateInfo picks
     * one by that index.
     */
    private String[] locationTypes;

    private LinearLayoutManager mLayoutManager;
    private LocationBabyAdapter mAdapter;
    /**
     * Adapter index of the current selection. 0 is the user's own entry, which onGetBindBabies
     * always inserts first, and 1 and above are babies. Beep, alarm, the geofence icon and the
     * status panel all branch on whether it is 0.
     */
    private int mPosition;

    private AMap mMap;
    private UiSettings mUiSettings;

    /**
     * Replaced each time onVisibleChange(true) runs, and released when the fragment turns
     * invisible and in onStop.
     */
    private Subscription mSubscription;
	/**
	 * Read only by showGeofenceBar, which draws one circle and marker per entry and stores both
	 * handles back on that entry.
	 */
	private List<BabyElectronicBarBean> mElectronicBarList = new ArrayList<>();
    /**
     * Copy of the last drawn geofence, using converted coordinates and holding the circle and
     * marker handles. The next OnGetBabyGeofenceInfo call uses the handles to erase it, and the
     * preview screen receives it as a sticky event.
     */
    private BabyElectronicBarBean historyElectronicBean;

    Circle ci;
    /**
     * Passed to startActivityForResult when the geofence preview opens; onActivityResult only
     * forwards to super.
     */
    private final  int ELECTRONIC_REQUEST_CODE = 100;

    @Override protected int getLayoutId() {
        return R.layout.fragment_location;
    }

    @Override public LocationFragmentPresenter bindPresenter() {
        return new LocationFragmentPresenter(getContext(), this);
    }


    /**
     * Sticky delivery means an SOS position posted before registration still arrives once this
     * fragment registers.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void handlerEventReceiveSosPosTab(EvenReceiveSosTab evenReceiveSosTab){
        if(evenReceiveSosTab != null){
            LogUtils.e("老虎=handlerEventReceiveSosPosTab=lon1=" + evenReceiveSosTab.getLon());
            LogUtils.e("老虎=handlerEventReceiveSosPosTab=lat1=" + evenReceiveSosTab.getLat());
            // A zero latitude or longitude counts as no position, and the camera also stays put
            // until onCreateView has obtained mMap.
            if(mMap != null && evenReceiveSosTab.getLat() != 0 && evenReceiveSosTab.getLon() != 0){
                LatLng latlon  = new LatLng(evenReceiveSosTab.getLat(), evenReceiveSosTab.getLon());
                mMap.moveCamera(CameraUpdateFactory.changeLatLng(latlon));
                LogUtils.e("老虎=handlerEventReceiveSosPosTab=lon=" + evenReceiveSosTab.getLon());
                LogUtils.e("老虎=handlerEventReceiveSosPosTab=lat=" + evenReceiveSosTab.getLat());
            }
            // The event is removed whether or not the camera moved, so it is not redelivered on
            // the next registration.
            TntUtil.removeStickyEvent(evenReceiveSosTab);
        }
    }

    /**
     * The adapter starts with no data; its items arrive later through onGetBindBabies.
     */
    @Override protected void onInit() {
        super.onInit();
        mAdapter = new LocationBabyAdapter(getContext(), null);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override protected void onInitWidget() {
        mBabiesList.setLayoutManager(mLayoutManager);
        mBabiesList.setAdapter(mAdapter);

    }

    @Override protected void onInitListener() {
        super.onInitListener();
        mAdapter.setItemClickListener(new RecyckerViewItemClickAdapter.OnRecyclerViewItemClickListener() {
            @Override public void onItemClick(View item, int position) {
                // Resetting translation to 0 undoes the slide-down that clicking the status panel
                // starts in onClick.
                ViewCompat.animate(mBabiesList).translationY(0).start();
                ViewCompat.animate(mLayoutBabyInfo).translationY(0).start();
                selectItem(position);
            }
        });

        mLayoutBabyInfo.setOnClickListener(this);
        mLlAlarm.setOnClickListener(this);
        mImgBtnLocation.setOnClickListener(this);
	//电子栏的事件
	  mIvElectronicBar.setOnClickListener(this);
    }

	//选中某一项，并按选中项显示或隐藏电子栏
    private void selectItem(int pos) {
        // Stored before anything else so that the methods called below, and later event handlers,
        // see the new selection.
        mPosition = pos;
        if (mPosition == 0) {
            // Entry 0: online -1 hides the location type, online state, power and time views,
            // leaving only the name.
            updateBabyStateInfo(-1, mAdapter.getBabyAt(pos).name, 0, null, null);
	    //隐藏电子栏
	    mIvElectronicBar.setVisibility(View.GONE);
        } else {
	    //显示电子栏
	    mIvElectronicBar.setVisibility(View.VISIBLE);
            updateBabyInfo(pos);
        }
        // The presenter gets null for the user's own entry and the BabyBean for a baby.
        mPresenter.onBabySelect(pos == 0 ? null : mAdapter.getBabyAt(pos));

        // The geofence request takes the baby id as a string, or null for entry 0, which leads to
        // OnGetBabyGeofenceInfo clearing the drawn fence.
        mPresenter.getBabyGeoFence(pos==0?null:""+mAdapter.getBabyAt(pos).getId());
    }

    /**
     * Builds the status panel for adapter position pos from the cached BabyStateBean. The time is
     * reformatted from yyyy-MM-dd HH:mm:ss to MM-dd HH:mm, so year and seconds are dropped.
     */
    private void updateBabyInfo (int pos) {
        showOrHideBeepBtnByPosition(pos);
        BabyBean baby = mAdapter.getBabyAt(pos);
        BabyStateBean stateBean = HttpCacheManager.getInstance(mContext).getBabyState(baby.id);
        Log.e("LocationFragment", "updateBabyInfo:" + JSON.toJSONString(stateBean));
        // These defaults apply when no state is cached: hidden status (-1), the "unknown" label
        // (3), a failure text in place of the time, and power 0, shown as "0%".
        int online = -1;
        int locType = 3;
        String time = mContext.getString(R.string.get_baby_location_info_fail);
        int power = 0;
        if (stateBean != null) {
            online = stateBean.online;
            LocBean loc = stateBean.loc;
            if (loc != null) {
                locType = loc.locType;
                long tm = TntTimeUtils.parseTimeStr(loc.time, "yyyy-MM-dd HH:mm:ss");
                time = TntTimeUtils.formatMillseconds(tm, "MM-dd HH:mm");
            }
            power = stateBean.power;
        }

        // power is always sent with a percent sign, for example 57 becomes "57%".
        updateBabyStateInfo(online, baby.name, locType, power+"%", time);
    }

    /**
     * INVISIBLE rather than GONE keeps the function row's space in the layout when entry 0 is
     * selected.
     */
    private void showOrHideBeepBtnByPosition(int pos) {
        mLlFunction.setVisibility(pos == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * EventBus registration happens here, before the view and mMap exist. The four labels must
     * stay in locType order: cell, WiFi, GPS, unknown.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("LocationFragment", "onCreate");
        TntUtil.registerEventBus(this);
        locationTypes = new String[4];
        locationTypes[0] = mContext.getString(R.string.location_village);
        locationTypes[1] = mContext.getString(R.string.location_wifi);
        locationTypes[2] = mContext.getString(R.string.location_gps);
        locationTypes[3] = mContext.getString(R.string.location_type_unkown);
    }

    /**
     * Expects at least two values: data[0] is the satellite count and data[1] is the fix
     * dimension, shown with a "D" suffix.
     */
    private void onReceiveGps(int[] data) {
        showToast("收到GPS定位信息," + "卫星：" + data[0] + "颗星，定位模式：" + data[1] + "D");
    }

    @Override @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The MapView must get onCreate with the saved bundle before getMap. mMap is null until
        // this line runs, and setUpMap and the SOS handler depend on it.
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        Log.i("LocationFragment", "onCreateView");
        return view;
    }

    @Override public void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        LogUtils.i("LocationFragment", "onVisibleChange", null);
        if (visible) {
            LogUtils.e("LocationFragment", "onVisibleChange visible =" + visible, null);
            // The presenter and the map are only started when the fragment is already resumed;
            // otherwise onResume does the same once getUserVisibleHint is true.
            if (isResumed()) {
		     LogUtils.i("LocationFragment", "老虎=onVisibleChange=resume()", null);
                mPresenter.onResume();
                setUpMap();
                mAdapter.notifyDataSetChanged();
		
            }

            mSubscription = RxBus.getInst().toObserveOnMain().subscribe(new Action1<RxEvent>() {
                @Override public void call(RxEvent rxEvent) {
                    LogUtils.e("LocationFragment" + "收到rxevent");
                    switch (rxEvent.tag) {
                        case "update_baby_loc":
                            // The cast to long selects the updateBabyInfo(long id) overload, not
                            // updateBabyInfo(int pos), so the object must be a boxed Long.
                            updateBabyInfo((long) rxEvent.obj);
                            Log.e("info", "老虎=bid=" + rxEvent.obj);
                            break;
                        case "satellite_size":
                            int[] data = (int[]) rxEvent.obj;
                            onReceiveGps(data);
                            break;
                        case "on_off_line":
                            onOffLine((BabyOnOffLineBean) rxEvent.obj);
                            break;
                        case "baby_refresh":
                            refreshBaby();
                            break;
                    }
                }
            });
        } else {
                 // When hidden, the presenter is told, and the subscription is dropped so that bus
                 // events are not handled off screen.
                 if (mPresenter != null) {
                     mPresenter.onInvisible();
                 }
                 if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                     mSubscription.unsubscribe();
                 }
	    }
 	}

    /**
     * Asks the presenter to reload the bound babies; it does nothing if no presenter is bound.
     */
    private void refreshBaby() {
        if (mPresenter != null) {
            mPresenter.getBindBabies();
        }
    }

    /**
     * The bean's contents are not read: any online/offline event just rebuilds the panel for the
     * selected baby from cache.
     */
    private void onOffLine(BabyOnOffLineBean babyOnOffLineBean) {
        if (mPosition != 0) {
            updateBabyInfo(mPosition);
        }
    }

    /**
     * Refreshes the panel only when a baby is selected; entry 0 keeps its name-only view.
     */
    public void updateBabyInfo() {
        if (mPosition != 0) {
            updateBabyInfo(mPosition);
        }
    }

    /**
     * The panel always shows the current selection, whatever id arrives; the id only reaches the
     * presenter's marker update.
     */
    public void updateBabyInfo(long id) {
        Log.e("LocationFragment", "updateBabyInfo:" + id);
        updateBabyInfo();
        mPresenter.updateBabyMarker(id);
    }

    private void setUpMap() {
        LogUtils.i(TAG, "setUpMap", null);
        mUiSettings = mMap.getUiSettings();
        // The zoom controls position is set before the presenter configures the map; this needs
        // mMap, so it must run after onCreateView.
        mUiSettings.setZoomPosition(1);
        mPresenter.setUpMap(mMap);
    }

    /**
     * Rebuilds the list from scratch. For example, two babies give three items ("我", baby A, baby
     * B) with mPosition 1. An empty list gives only "我" with mPosition 0.
     */
    public void onGetBindBabies(List<BabyBean> babyList) {
        mAdapter.removeAll();
        mPosition = 0;
        if (babyList.size() > 0) {
            mPosition = 1; // 默认选中第一个宝贝
        }

        showOrHideBeepBtnByPosition(mPosition);
        long mindId = TntUtil.getMineId(mContext);
        MemberInfoBean info = TntCacheUtil.get(mContext).getMemberInfo(mindId);

        // The user's own entry. Its id and portrait fall back to 0 and null when no member info is
        // cached for the signed-in id.
        BabyBean myself = new BabyBean();
        myself.name = "我";
        myself.id = info == null ? 0 : info.id;
        myself.portraitUrl = info == null ? null : info.portraitUrl;

        mAdapter.add(0, myself);
        mAdapter.add(babyList);

        Log.e(TAG, "onGetFamilyAndBindBabies: mAdapter.size() = " + mAdapter.getItemCount());

	
        // With no babies the panel shows "我" with the status views hidden (online -1), and the
        // geofence icon is hidden.
        if (mPosition == 0) {
            long tm = System.currentTimeMillis();
            String time = TntTimeUtils.formatMillseconds(tm, "MM-dd HH:mm");
            updateBabyStateInfo(-1, "我", 2, null, time);
	    mIvElectronicBar.setVisibility(View.GONE);
        } else {
	    selectItem(mPosition);
            mPresenter.onBabySelect(mAdapter.getBabyAt(mPosition));
	    mPresenter.getBabyGeoFence(""+mAdapter.getBabyAt(mPosition).getId());

        }
    }

	/**
	 * A non-null fence replaces the drawn one; null hides the toggle icon and erases and forgets
	 * the previous fence.
	 */
	public void OnGetBabyGeofenceInfo(BabyElectronicBarBean electronicBarBean){
		
		if(electronicBarBean != null){
	    //移除原来的电子栏
			if (historyElectronicBean != null) {
				Circle ci = historyElectronicBean.getCi();
				Marker marker = historyElectronicBean.getMarker();
				// The old shapes are removed only when both handles exist.
				if (ci != null && marker != null) {
					ci.remove();
					marker.remove();
				}
			}
		
			CircleOptions options = new CircleOptions();
			LatLng latlon  = new LatLng(electronicBarBean.getLatitude(), electronicBarBean.getLongitude());
			//转换成高德坐标系
			latlon = AMapUtil.fromGpsToAmap(latlon);
			options.center(latlon);
			options.radius(electronicBarBean.getRadius());
			options.strokeWidth(3);
			options.strokeColor(Color.argb(88, 119, 166, 209));
			options.fillColor(Color.argb(50, 43, 128, 184));
			
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latlon);
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.electronic_bar_dingwei)));
			//复制一份（使用转换后的坐标）作为历史数据保存
			historyElectronicBean = new BabyElectronicBarBean(electronicBarBean.getId(), latlon.latitude,
					latlon.longitude, electronicBarBean.getRadius(), electronicBarBean.getStatus());
			historyElectronicBean.setCi(mMap.addCircle(options));
			historyElectronicBean.setMarker(mMap.addMarker(markerOptions));

			Log.e("info", "老虎=" + "electronic=locationfrag=lat=" + latlon.latitude);
			Log.e("info", "老虎=" + "electronic=locationfrag=lon=" + latlon.longitude);
			Log.e("info", "老虎=" + "electronic=locationfrag=radius=" + electronicBarBean.getRadius());

			mIvElctronicBarToggle.setVisibility(View.VISIBLE);
			// Status 0 and 1 pick the off and on icons. Any other value keeps whatever image the
			// toggle last had, while still making it visible.
			if(electronicBarBean.getStatus() == 0){
				mIvElctronicBarToggle.setImageResource(R.mipmap.set_icon_small_guan);
			}else if(electronicBarBean.getStatus() == 1){
				mIvElctronicBarToggle.setImageResource(R.mipmap.set_icon_small_kai);
			}
		}else{
			mIvElctronicBarToggle.setVisibility(View.GONE);
			if (historyElectronicBean != null) {
				Circle ci = historyElectronicBean.getCi();
				Marker marker = historyElectronicBean.getMarker();
				if (ci != null && marker != null) {
					ci.remove();
					marker.remove();
				}
				// Clearing the copy makes the preview click skip posting a stale fence.
				historyElectronicBean = null;
			}
		}
	}	
		
    @Override public void onStart() {
        super.onStart();
    }

    /**
     * The MapView resume is always forwarded. The presenter and map setup run only when the
     * fragment is the one the user sees.
     */
    @Override public void onResume() {
        super.onResume();
        Log.e("info", "老虎=onResume:" + getUserVisibleHint());
        mMapView.onResume();
        if (getUserVisibleHint()) {
            mPresenter.onResume();
            setUpMap();
        }
    }

    /**
     * Map and presenter are paused on every pause, visible or not.
     */
    @Override public void onPause() {
        super.onPause();
        Log.e("info", "老虎=onPause:");

        mMapView.onPause();
        mPresenter.onPause();
    }

    /**
     * The bus subscription is also dropped here, so a stop without a visibility change still
     * releases it.
     */
    @Override public void onStop() {
        super.onStop();
        Log.e("info", "老虎=onStop:");

        mPresenter.onStop();
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * The map's state goes into the same bundle that onCreateView later passes to
     * mMapView.onCreate.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * The map view goes with the fragment's view: a view recreated later has a map view of its own.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * Unregistering pairs with the registration in onCreate; the presenter is destroyed last.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        TntUtil.unregisterEventBus(this);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * @param online    0离线，1在线，其他值隐藏状态信息
     * @param name      名称
     * @param locType   定位类型 0~3
     * @param power     电量
     * @param updateBy  时间 格式（MM-dd HH:mm)
     */
    private void updateBabyStateInfo(int online, String name, int locType, String power, String updateBy) {
        // Views that are not bound yet (mTvName null) make this a no-op.
        if (mTvName != null) {

            LogUtils.w(TAG, "updateBabyStateInfo");
            mTvName.setText(name);
            String locTypeStr = "";
            // A locType outside 0 to 3 leaves the label empty.
            switch (locType) {
                case 0:
                    locTypeStr = locationTypes[0];  //LBS
                    break;
                case 1:
                    locTypeStr = locationTypes[1];
                    break;
                case 2:
                    locTypeStr = locationTypes[2];
                    break;
                case 3:
                    locTypeStr = locationTypes[3];
                    break;
            }
            mTvLocationType.setText(locTypeStr);
            mTvPower.setText(power);
            // A null updateBy is concatenated as the text "null"; the callers that pass null also
            // pass online -1, which hides this view.
            mTvUpdateTime.setText(getString(R.string.update_by)+": "+updateBy);
            // 既非离线也非在线时，隐藏状态信息
            if (online == 0) {
                mTvLocationType.setVisibility(View.VISIBLE);
                mTvStateOnline.setVisibility(View.VISIBLE);
                mTvPower.setVisibility(View.VISIBLE);

                mTvStateOnline.setTextColor(getResources().getColor(R.color.red));
                mTvStateOnline.setBackgroundResource(R.drawable.bg_state_red);
                mTvStateOnline.setText(getString(R.string.offline));
                mTvUpdateTime.setVisibility(View.VISIBLE);
            } else if (online == 1) {
                mTvLocationType.setVisibility(View.VISIBLE);
                mTvStateOnline.setVisibility(View.VISIBLE);
                mTvPower.setVisibility(View.VISIBLE);

                mTvStateOnline.setTextColor(getResources().getColor(R.color.color8FC31F));
                mTvStateOnline.setBackgroundResource(R.drawable.bg_state_green);
                mTvStateOnline.setText(getString(R.string.online));
                mTvUpdateTime.setVisibility(View.VISIBLE);
            } else {
                mTvLocationType.setVisibility(View.GONE);
                mTvStateOnline.setVisibility(View.GONE);
                mTvPower.setVisibility(View.GONE);
                mTvUpdateTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Routes clicks for the status panel, beep row, locate button and geofence icon.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_babyInfo:
                // Slides the baby list and the panel down by the panel's height; an item click
                // slides them back to 0.
                ViewCompat.animate(mBabiesList).translationY(mLayoutBabyInfo.getHeight()).start();
                ViewCompat.animate(mLayoutBabyInfo).translationY(mLayoutBabyInfo.getHeight()).start();
                break;
            case R.id.ll_alarm:
                onClickAlarm();
                break;
            case R.id.img_btn_location:
                // Rapid repeat taps are ignored, so only one single-location request starts per
                // tap.
                if (!CommonUtil.isFastDoubleClick()) {
                    mPresenter.callOnceLocation();
                }
                break;
            case R.id.electronic_bar_iv:
		     Intent intent = new Intent();
			intent.setClass(getActivity(), ElectronBarPreviewActivity.class);
		 // The fence is posted as sticky before the activity starts, so the preview can pick it up
		 // when it registers.
		 if (historyElectronicBean != null) {
			 TntUtil.postStickyEvent(new PreviewBabyElectronicBarBean(historyElectronicBean));
		 }
		// The baby id always goes into the intent. Coordinates are added only when a cached state
		// with a location exists.
		BabyStateBean bean = null;
		if (mAdapter != null) {
			bean = HttpCacheManager.getInstance(mContext).getBabyState(mAdapter.getBabyAt(mPosition).getId());
	    intent.putExtra("baby_id", mAdapter.getBabyAt(mPosition).getId());
		}

		if (bean != null && bean.loc != null) {
			intent.putExtra("baby_lon", bean.loc.lon);
			intent.putExtra("baby_lat", bean.loc.lat);
		}
		startActivityForResult(intent, ELECTRONIC_REQUEST_CODE);
                break;

        }
    }

    /**
     * Asks for confirmation, then makes the selected watch beep. It guards against an empty
     * adapter, an out-of-range position and entry 0.
     */
    private void onClickAlarm() {
        if (mAdapter == null) {
            return;
        }

        // A position outside the list means the data and mPosition disagree, so the babies are
        // reloaded instead of beeping.
        if (mPosition < 0 || mPosition >= mAdapter.getItemCount()) {
            LogUtils.e("mPosition = " + mPosition + " mAdapter.size = " + mAdapter.getItemCount() + "位置错误，重置数据");
            mPresenter.refreshBabies(); // 刷新一下数据
            return;
        }

        if (mPosition == 0) {
            return;
        }

        showDialog(mContext.getString(R.string.notify),
                mContext.getString(R.string.watch_will_beep_and_easy_to_find),
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The baby is read when the user confirms, so it uses mPosition as it
                        // stands at that moment.
                        BabyBean baby = mAdapter.getBabyAt(mPosition);
                        String token = TntUtil.getToken(mContext);
                        String babyId = baby.id + "";

                        Log.e(TAG, "onClickAlarm: 让watch = " + baby.name + "蜂鸣");
                        mPresenter.startAlarm(token, babyId);
                    }
                }, null);
    }

/**
 * Unlike OnGetBabyGeofenceInfo, this uses each entry's coordinates as stored, without AMapUtil
 * conversion, and removes nothing drawn before.
 */
public void showGeofenceBar(){
    //显示电子栏
    for (int i = 0; i < mElectronicBarList.size(); i++) {

	CircleOptions options = new CircleOptions();
	LatLng latlon  = new LatLng(mElectronicBarList.get(i).getLatitude(), mElectronicBarList.get(i).getLongitude());
	options.center(latlon);
	options.radius(mElectronicBarList.get(i).getRadius());
	options.strokeWidth(3);
	options.strokeColor(Color.argb(88, 119, 166, 209));
	options.fillColor(Color.argb(50, 43, 128, 184));

	MarkerOptions markerOptions = new MarkerOptions();
	markerOptions.position(latlon);
	markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.electronic_bar_dingwei)));

	// Each entry keeps its own circle and marker handles; mMap must already be set by
	// onCreateView.
	mElectronicBarList.get(i).setCi(mMap.addCircle(options));
	mElectronicBarList.get(i).setMarker(mMap.addMarker(markerOptions));
	LogUtils.i("LocationFragment","老虎=onVisibleChange=resume()=showGeofenceBar",null);
    }
}

    /**
     * Results from the geofence preview are not handled here beyond the base class.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
