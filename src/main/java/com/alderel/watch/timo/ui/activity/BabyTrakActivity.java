/*
 * Shows a map screen for a baby's track and puts the phone's own position on the same map. On
 * resume, and when the my-location button is tapped, the map is given a location source and its
 * my-location layer is turned on. The map then calls activate, which creates and starts a
 * low-power AMap location client once. Good fixes are forwarded to the map's listener to draw the
 * blue dot. A one-shot flag set by the button moves the camera to the next fix, and deactivate
 * stops and frees the client.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.utils.LogUtils;

public class BabyTrakActivity extends AbsBabyTarkActivity  {

    private static final String TAG = BabyTrakActivity.class.getSimpleName();
    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mLocationClient;
    /**
     * Listener handed in by the map through activate; cleared in deactivate.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle()
            .strokeWidth(0f)
            .myLocationIcon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.location_my))
            .radiusFillColor(Color.TRANSPARENT);
    /**
     * Set by the my-location button and cleared after the first good fix, so the camera recentres
     * once per tap rather than following every update.
     */
    private boolean mChangeCameraOnMe;
    /**
     * 主动定位监听
     */
    private AMapLocationListener mLocationChangeListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            LogUtils.d(TAG, "onLocationChanged: aMapLocation = " + aMapLocation);
            // An error code of 0 marks a valid fix; null or failed results are only logged and
            // draw nothing.
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                if (mChangeCameraOnMe) {
                    mChangeCameraOnMe = false;
                    LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    changeCamera(CameraUpdateFactory.newLatLng(latLng),
                            null);
                }
            }
        }
    };
    /**
     * 地图切换定位监听
     */
    private LocationSource mLocationSource = new LocationSource() {

        @Override
        public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
            LogUtils.i(TAG, "activate:" + onLocationChangedListener);
            mListener = onLocationChangedListener;
            // The client is built only when none exists, so repeated activate calls from
            // startLocation reuse the running client and only swap mListener.
            if (mLocationClient == null) {
                //初始化定位参数
                mLocationOption = new AMapLocationClientOption();
                //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving低功耗模式，Device_Sensors仅设备模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

                //初始化定位
                mLocationClient = new AMapLocationClient(mContext);
                //设置定位回调监听
                mLocationClient.setLocationOption(mLocationOption);
                mLocationClient.setLocationListener(mLocationChangeListener);
                mLocationClient.startLocation();
            }
        }

        @Override
        public void deactivate() {
            LogUtils.w(TAG, "deactivate:");
            mListener = null;
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
            // Nulled so the next activate builds a fresh client instead of reusing a destroyed
            // one.
            mLocationClient = null;
        }
    };

    /**
     * The extra key "baby" must match the one getBaby reads back.
     */
    public static Intent getStartIntent(Context context, BabyBean baby) {
        Intent intent = new Intent(context, BabyTrakActivity.class);
        intent.putExtra("baby", baby);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected BabyBean getBaby(Bundle savedInstanceState) {
        // The baby comes only from the launching intent; savedInstanceState is not consulted.
        return (BabyBean) getIntent().getSerializableExtra("baby");
    }

    @Override
    protected void onClickMyLocation(View v) {
        mChangeCameraOnMe = true;
        // Re-running startLocation makes sure the layer and source are active, and the flag makes
        // the next fix move the camera.
        startLocation();
    }


    private void startLocation() {
        mAMap.setLocationSource(mLocationSource);// 设置定位监听
        mAMap.setMyLocationEnabled(true);// 可触发定位并显示定位层
        // The NO_CENTER type shows the rotating dot without moving the map, which is why
        // recentring is done by hand through mChangeCameraOnMe.
        mAMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER));
    }

    @Override
    protected void onClickBabyTrak(View v) {
        if (mTrackOverlay != null) {
            // Fits the camera to the whole track; does nothing while no track overlay exists yet.
            mTrackOverlay.zoomToSpan();
        }
    }
}
