/*
 * Shows a baby's geofence on an AMap map, with a toolbar switch to turn the fence on or off and a
 * link to the fence editor. Two copies of the fence are kept. mHistoryEditBean is the fence drawn
 * on the map, fed by sticky EventBus events. mServerFence is the fence fetched through the
 * presenter, and its values go into the switch's update requests. onCreate registers for events,
 * looks up the views, sets up the map, draws any fence already received, starts location and
 * requests the server fence. When the editor returns, the new fence arrives as a sticky event and
 * is redrawn, and the server copy is fetched again.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.leaking.slideswitch.SlideSwitch;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.DeleteElectronicBarBean;
import com.alderel.watch.timo.module.bean.EditBabyElectronicBarBean;
import com.alderel.watch.timo.module.bean.FenceBean;
import com.alderel.watch.timo.module.bean.PreviewBabyElectronicBarBean;
import com.alderel.watch.timo.presenter.ElectronicPreviewPresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ElectronBarPreviewActivity extends BaseActivity<ElectronicPreviewPresenter> implements AMapLocationListener,
        SlideSwitch.SlideListener {
    private MapView mMapView;
    private AMap mMap;
    private Marker marker;
    private Circle circle;
    private TextView mTvEdit;
    private TextView mTvIsBuildBar;
    private SlideSwitch mSlideSwitch;
    private boolean isFirstShow = true;
    /**
     * The fence on the map: set by PreviewBabyElectronicBarBean events and cleared by a delete
     * event. open and close act only while it is non-null, and its status is the last one the
     * server confirmed.
     */
    FenceBean mHistoryEditBean;
    /** The fence as the server keeps it (watch coordinates): what the switch and the editor send. */
    private FenceBean mServerFence;
    TntToolbar toolbar;
    /**
     * Status asked for by the last switch change, 1 for on and 0 for off; the success and error
     * callbacks read it.
     */
    private int mState;

    /**
     * Matches the editor's result in onActivityResult.
     */
    private final int ELECTRONIC_EDIT_REQUEST_CODE = 200;

    private long babyId;
    /**
     * Baby position from the intent, 0 when absent; the map centers on it only when there is no
     * fence.
     */
    private double babyLon;
    private double babyLat;

    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Sticky events can arrive right at registration, before init has run; then drawnum is 0, so
     * the fence is only stored and onCreate's showHistoryBar draws it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventReceiveElectronicBar(PreviewBabyElectronicBarBean bean) {
        Log.e("TAG", "阿福=evenbus=PreviewBabyElectronicBarBean1");
        if (bean.getmBabyElectronicBarBean() != null) {
            Log.e("TAG", "阿福=evenbus=PreviewBabyElectronicBarBean2");

            mHistoryEditBean = bean.getmBabyElectronicBarBean();
            if (drawnum > 0) {
                Log.e("TAG", "阿福=evenbus=PreviewBabyElectronicBarBean3");
                if (mMap != null) {
                    // Clears the previous circle and marker before the new fence is drawn.
                    mMap.clear();
                }
                showHistoryBar(mHistoryEditBean);
            }

        }
        Log.e("TAG", "阿福=evenbus=PreviewBabyElectronicBarBean4");
        // Removing the sticky event means it is handled once and not delivered again at a later
        // registration.
        TntUtil.removeStickyEvent(bean);

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventReceiveDeleteElectronicBar(DeleteElectronicBarBean bean) {
        Log.e("TAG", "阿福=bean=handlerEventReceiveChatInfo1=");

        // Clears the map and the stored fence, so later switch changes send nothing, and hides the
        // switch.
        if (bean != null) {
            if (mMap != null) {
                mMap.clear();
            }
            mHistoryEditBean = null;
            mTvIsBuildBar.setText(getString(R.string.electronic_bar_not_build));
            mTvIsBuildBar.setTextColor(getResources().getColor(R.color.color_peach_red));
            mSlideSwitch.setVisibility(View.GONE);
            TntUtil.removeStickyEvent(bean);
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_electronic_bar_preview;
    }

    /**
     * Counts calls to init; above zero means the views have been looked up, so event handlers may
     * redraw.
     */
    int drawnum = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before init means any stored sticky fence is set into mHistoryEditBean
        // before init and the first draw run.
        TntUtil.registerEventBus(this);

        init();
        // The AMap MapView must be sent each lifecycle call, here and in onResume, onPause and
        // onDestroy.
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        mMap.getUiSettings().setZoomPosition(1);
        mMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        // Draws a fence received at registration, or centers on the baby when there is none.
        showHistoryBar(mHistoryEditBean);
        initLocationClient();
        // The switch listener is attached only in OnGetBabyGeofenceInfo, so the switch sends
        // nothing until the server fence arrives.
        mPresenter.getBabyGeoFence(babyId + "", this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TntUtil.unregisterEventBus(this);
        // Releases the client created in initLocationClient.
        mLocationClient.onDestroy();
        mMapView.onDestroy();

    }




    public void init() {
        drawnum++;

        Intent mintent = getIntent();
        babyId = mintent.getLongExtra("baby_id", 0);
        babyLon = mintent.getDoubleExtra("baby_lon", 0);
        babyLat = mintent.getDoubleExtra("baby_lat", 0);

        toolbar = (TntToolbar) findViewById(R.id.toolbar);
        // The switch is part of the toolbar, not of this layout.
        mSlideSwitch = (SlideSwitch) toolbar.getmSsToggle();

        mMapView = (MapView) findViewById(R.id.edit_map);
        mTvEdit = (TextView) findViewById(R.id.edit_tv);
        mTvIsBuildBar = (TextView) findViewById(R.id.is_build_bar_tv);

        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawn fence goes to the editor as a sticky event, and the server fence goes
                // in the intent. With no server fence, the editor opens in add mode.
                if (mHistoryEditBean != null) {
                    TntUtil.postStickyEvent(new EditBabyElectronicBarBean(mHistoryEditBean));
                }

                Intent mintent = BabyElectrioncFenceEditActivity.getStartIntent(ElectronBarPreviewActivity.this,
                        TntCacheUtil.get(ElectronBarPreviewActivity.this).getBabyInfo(babyId), mServerFence,
                        mServerFence == null ? BabyElectrioncFenceEditActivity.ACRION_ADD : BabyElectrioncFenceEditActivity.ACTION_EDIT);

                startActivityForResult(mintent, ELECTRONIC_EDIT_REQUEST_CODE);
            }
        });

        toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        toolbar.getTitle().setText(getString(R.string.electron_bar));
        // True only if a fence arrived as a sticky event at registration, before init.
        if (mHistoryEditBean != null) {
            mSlideSwitch.setVisibility(View.VISIBLE);
        }
    }


    private void initLocationClient() {

        // The client and its options (high accuracy, 5000 ms interval, with address) are built
        // once; startLocation runs on every call.
        if (mLocationClient == null) {
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(5000);
            mLocationOption.setNeedAddress(true);
            // 初始化Client
            mLocationClient = new AMapLocationClient(this);
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        }

        //启动定位
        mLocationClient.startLocation();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
    }




    /**
     * With a fence, draws a circle of its radius and a marker at its center, moves the camera
     * there, and marks the fence as built. Without a fence, marks it as not built and centers on
     * the baby's position.
     */
    public void showHistoryBar(FenceBean mEditBean) {
        Log.e("TAG", "阿福=bean=showHistoryBar=");
        if (mEditBean != null) {


            Log.e("info", "阿福=electronic=ElectronBarPreviewActivity=lat=" + mEditBean.getLatitude());
            Log.e("info", "阿福=electronic=ElectronBarPreviewActivity=lon=" + mEditBean.getLongitude());
            Log.e("info", "阿福=electronic=ElectronBarPreviewActivity=radius=" + mEditBean.getRadius());

            CircleOptions circleOptions = new CircleOptions();
            LatLng latlon = new LatLng(mEditBean.getLatitude(), mEditBean.getLongitude());

            mMap.moveCamera(CameraUpdateFactory.changeLatLng(latlon));

            circleOptions.center(latlon);
            // AMap takes the circle radius in meters.
            circleOptions.radius(mEditBean.getRadius());
            circleOptions.strokeWidth(3);
            circleOptions.strokeColor(Color.argb(88, 119, 166, 209));
            circleOptions.fillColor(Color.argb(50, 43, 128, 184));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latlon);

            circle = mMap.addCircle(circleOptions);
            marker = mMap.addMarker(markerOptions);

            mTvIsBuildBar.setText(getString(R.string.electronic_bar_built));
            mTvIsBuildBar.setTextColor(getResources().getColor(R.color.color_geofen_light_green));


            // A status other than 0 or 1 leaves the switch as it was.
            if (mEditBean.getStatus() == 0) {
                mSlideSwitch.setState(false);
            } else if (mEditBean.getStatus() == 1) {
                mSlideSwitch.setState(true);
            }

            Log.e("info", "阿福=electronic=ElectronBarPreviewActivity=setState=" + mEditBean.getStatus());
        } else {
            mTvIsBuildBar.setText(getString(R.string.electronic_bar_not_build));
            mTvIsBuildBar.setTextColor(getResources().getColor(R.color.color_peach_red));

            // Both coordinates must be non-zero, since 0 is the default for a missing extra; for
            // example, a latitude of 0 leaves the camera where it is.
            if(babyLat != 0 && babyLon != 0){
                mMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(babyLat, babyLon)));
                mMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                Log.e("info", "阿福=electronic=showHistoryBar=baby=lat=" + babyLat);
                Log.e("info", "阿福=electronic=showHistoryBar=baby=lon=" + babyLon);
            }
        }
    }

    /**
     * A null reply leaves mServerFence unset and the switch without a listener.
     */
    public void OnGetBabyGeofenceInfo(FenceBean mBabyElectronicFenceBean) {
        if (mBabyElectronicFenceBean != null) {
            Log.e("TAG", "阿福=previewact=onGetBabyGeofenceInfo");
            mServerFence = mBabyElectronicFenceBean;
            // Brings mState in line with the server before the listener is attached, which happens
            // after the state is set.
            mState = mBabyElectronicFenceBean.getStatus();
            if (mBabyElectronicFenceBean.getStatus() == 0) {
                mSlideSwitch.setState(false);
            } else if (mBabyElectronicFenceBean.getStatus() == 1) {
                mSlideSwitch.setState(true);
            }
            mSlideSwitch.setSlideListener(this);
        }

    }

    @Override
    public void open() {
        if (mHistoryEditBean != null) {

            String token = TntUtil.getToken(this);

            mState = 1;
            mPresenter.UpdateGeofence(token, "" + mServerFence.getId(), "" + mServerFence.getLongitude(),
                    "" + mServerFence.getLatitude(), "" + mServerFence.getRadius(), "1");


        }
    }

    @Override
    public void close() {
        if (mHistoryEditBean != null) {
            String token = TntUtil.getToken(this);
            mState = 0;
            // Same request as open, with status "0".
            mPresenter.UpdateGeofence(token, "" + mServerFence.getId(), "" + mServerFence.getLongitude(),
                    "" + mServerFence.getLatitude(), "" + mServerFence.getRadius(), "0");
        }
    }

    public void onUpdateGeofenceSuccess(TntHttpUtils.ResponseBean response) {
        if (mState == 1) {
            showToast("电子围栏已开启");

        } else if (mState == 0) {
            showToast("电子围栏已关闭");
        }
        // Records the confirmed status on the drawn fence; the error path restores the switch from
        // this value.
        mHistoryEditBean.setStatus(mState);
    }

    /**
     * The switch goes back to the status last confirmed, without sending it again.
     */
    public void onUpdateGeofenceError(TntHttpUtils.ResponseBean response) {
        showToast(getResources().getString(R.string.electronic_bar_update_error));
        mState = mHistoryEditBean.getStatus();
        mSlideSwitch.setSlideListener(null);
        // For example, turning the switch on (mState 1) when the last confirmed status was 0 sets
        // mState back to 0 and the switch back to off.
        mSlideSwitch.setState(mState == 1);
        mSlideSwitch.setSlideListener(this);
    }

    /**
     * The editor saved: its fence (map coordinates) is drawn, and the server's copy is fetched again,
     * which gives the switch its state and listener back (detached first, as drawing sets the state).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ELECTRONIC_EDIT_REQUEST_CODE && resultCode == RESULT_OK) {
            mSlideSwitch.setSlideListener(null);
            mSlideSwitch.setVisibility(View.VISIBLE);
            // Posting on the main thread while registered runs handlerEventReceiveElectronicBar
            // right away; drawnum is above 0, so the map is cleared and the editor's fence is
            // drawn.
            TntUtil.postStickyEvent(new PreviewBabyElectronicBarBean((FenceBean) data.getSerializableExtra("key_fence")));
            // The reply sets the switch again and reattaches its listener, which was detached
            // above.
            mPresenter.getBabyGeoFence(babyId + "", this);
        }
    }

    @Override
    public ElectronicPreviewPresenter bindPresenter() {
        return new ElectronicPreviewPresenter(this);
    }
}
