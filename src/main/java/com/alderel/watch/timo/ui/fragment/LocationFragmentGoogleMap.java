/*
 * Shows a Google map screen for watch locations. onCreate builds the presenter and opens its bus
 * subscription, and onDestroy closes it. onViewCreated first looks up the widgets, then wires the
 * toolbar, a horizontal member list and the map. The map arrives later through onMapReady, and
 * toggleLocation does nothing until then, so starting or stopping device location updates depends
 * on the map having loaded. Location fixes from LocationHelper are only logged.
 */
package com.alderel.watch.timo.ui.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.LocationBabyAdapter2;
import com.alderel.watch.timo.interfaces.IMember;
import com.alderel.watch.timo.module.bean.BabyStateBean;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.presenter.LocationFragmentGoogleMapPresenter;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.LocationHelper;
import com.alderel.watch.timo.utils.LogUtils;

import java.util.ArrayList;

/**
 * The same instance is both the location listener and the map-ready callback, so device fixes and
 * the map object both land here.
 */
public class LocationFragmentGoogleMap extends BaseFragment<LocationFragmentGoogleMapPresenter>
        implements LocationHelper.LocationChangeListener, OnMapReadyCallback {
    private static final String TAG = "LocationFragmentGoogleM";


    /**
     * Created when the field is initialized, so the adapter exists before initView attaches it to
     * the list.
     */
    private LocationBabyAdapter2 mAdapter = new LocationBabyAdapter2();
    private TntToolbar mToolbar;
    private ImageView mBtnMapLayoutType;
    private View mBtnMapZoomIn;
    private View mBtnMapZoomOut;
    private View mBtnMapZoomSpan;
    private RecyclerView mBabylistView;

    private ArrayList<BabyStateBean> mBabyStateList;
    private IMember mCurSelectedMember;
    private MemberInfoBean mMineInfo;
    private FamilyBean mFamilyBean;
    private LinearLayoutManager mBabyLayoutManager;

    private View mLayoutBabyInfo;
    private View mViewBottomInfoState;//电量和状态信息容器
    private TextView mTvBottomInfoName;//宝贝名字
    private TextView mTvBottomInfoStateOnline;//宝贝在线状态
    private TextView mTvBottomInfoStatePower;//宝贝电量状态
    private TextView mTvBottomInfoStateLocType;//定位方式
    private TextView mTvBottomInfoUpdateTime;//定位上传的时间
    private View mViewFunBtnPanel;//宝贝功能区
    private View mBtnBeep;//蜂鸣器
    private View mViewLocationEFence;//安全区域
    private View mElectronicBarIv;//电子围栏
    private View mViewTipOpenWifi;
    private View mTvTipGoSetting;
    private View mIvTipClose;
    private View mBabyListPanel;
    /**
     * Null until onMapReady runs; toggleLocation checks it to tell whether the map has loaded.
     */
    private GoogleMap mMap;

    @Override
    public LocationFragmentGoogleMapPresenter bindPresenter() {
        return new LocationFragmentGoogleMapPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_location_google_map;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built in onCreate, which runs before the view is created, so openRxBus
        // is subscribed before any widget exists.
        mPresenter = bindPresenter();
        mPresenter.openRxBus();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView must run first, because initView dereferences mToolbar and mBabylistView, which
        // stay null until findView has run.
        findView(view);
        initView(view);
    }

    private void findView(View view) {
        mToolbar = (TntToolbar) view.findViewById(R.id.toolbar);
        mBtnMapLayoutType = (ImageView) view.findViewById(R.id.btn_map_layout_type);
        mBtnMapZoomIn = view.findViewById(R.id.btn_map_zoom_in);
        mBtnMapZoomOut = view.findViewById(R.id.btn_map_zoom_out);
        mBabyListPanel = view.findViewById(R.id.baby_list_panel);
        mBtnMapZoomSpan = view.findViewById(R.id.btn_map_zoom_span);
        mBabylistView = (RecyclerView) view.findViewById(R.id.babiesList);
        mLayoutBabyInfo = view.findViewById(R.id.layout_babyInfo);
        mTvBottomInfoName = (TextView) view.findViewById(R.id.tv_name);
        mViewBottomInfoState = view.findViewById(R.id.view_state_info_panel);
        mTvBottomInfoStateLocType = (TextView) view.findViewById(R.id.tv_location_type);
        mTvBottomInfoStateOnline = (TextView) view.findViewById(R.id.tv_state_online);
        mTvBottomInfoStatePower = (TextView) view.findViewById(R.id.tv_power);
        mTvBottomInfoUpdateTime = (TextView) view.findViewById(R.id.tv_update_time);
        mViewFunBtnPanel = view.findViewById(R.id.ll_function);
        mBtnBeep = view.findViewById(R.id.btn_alarm);
        mViewLocationEFence = view.findViewById(R.id.view_location_e_fence);
        mElectronicBarIv = view.findViewById(R.id.electronic_bar_iv);
        mViewTipOpenWifi = view.findViewById(R.id.view_tip_open_wifi);
        mTvTipGoSetting = view.findViewById(R.id.tv_tip_go_setting);
        mIvTipClose = view.findViewById(R.id.iv_tip_close);
    }

    @Override
    public void onDestroy() {
        // The guard keeps onDestroy from failing when no presenter was set.
        if (mPresenter != null) {
            mPresenter.closeRxBus();
        }
        super.onDestroy();
    }

    private void initView(View view) {

        mToolbar.getIvLeft().setVisibility(View.GONE);
        // Registers on the shared LocationHelper instance, but fixes only start after
        // toggleLocation(true) calls startLocation.
        LocationHelper.getInstance(mContext).setLocationChangeListener(this);
        mBabyLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mBabylistView.setLayoutManager(mBabyLayoutManager);
        mBabylistView.setAdapter(mAdapter);


        // The layout must hold a SupportMapFragment with id map. getMapAsync returns at once and
        // later hands the map to onMapReady on the main thread.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onLocationChange(Location location) {
        LogUtils.e(TAG, "onLocationChange " + location);

    }

    /**
     * 在地图准备就绪后会发出回调。
     * 这是设置 GoogleMap 对象的位置。
     *
     * @param googleMap 代表地图
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Only keeps the reference; no camera position, markers or map type are set here.
        mMap = googleMap;

    }

    /**
     * When open is true, updates start, and when it is false they stop. While mMap is still null,
     * the call is dropped rather than queued, so a caller must toggle again after the map is
     * ready.
     */
    public void toggleLocation(boolean open) {

        if (mMap != null) {
            if (open) {
                LocationHelper.getInstance(mContext).startLocation();
            } else {
                LocationHelper.getInstance(mContext).stopLocation();
            }
        }

    }



}
