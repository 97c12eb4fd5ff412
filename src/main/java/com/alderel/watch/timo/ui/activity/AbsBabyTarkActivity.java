package com.alderel.watch.timo.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.BabyStateBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.utils.AMapUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Map of a baby's track: the fixes the app knows of the baby (its last one, from the state cache)
 * drawn on an AMap, with a "me" and a "track" button for the subclass to handle. The map's
 * location layer is off while the screen is stopped, so the location source is activated again
 * on return.
 */
public abstract class AbsBabyTarkActivity extends BaseActivity<BasePresenter> {
    protected AMap mAMap;
    protected TrackOverlay mTrackOverlay;
    private MapView mMapView;

    protected abstract BabyBean getBaby(Bundle savedInstanceState);

    protected abstract void onClickMyLocation(View v);

    protected abstract void onClickBabyTrak(View v);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_track;
    }

    @Override
    public BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        BabyBean baby = getBaby(savedInstanceState);
        setMyTitle(baby == null ? getString(R.string.str_baby_track) : baby.name);
        if (baby != null) {
            BabyStateBean state = HttpCacheManager.getInstance(mContext).getBabyState(baby.id);
            if (state != null && state.loc != null) {
                mTrackOverlay = new TrackOverlay();
                mTrackOverlay.add(AMapUtil.fromGpsToAmap(new LatLng(state.loc.lat, state.loc.lon)));
                mTrackOverlay.zoomToSpan();
            }
        }
    }

    @Override
    protected void onInitListener() {
        findViewById(R.id.btn_my_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMyLocation(v);
            }
        });
        findViewById(R.id.btn_baby_track).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBabyTrak(v);
            }
        });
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
    protected void onStop() {
        super.onStop();
        mAMap.setMyLocationEnabled(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Moves the camera in 300 ms; the callback is told when it ends.
     */
    protected void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        mAMap.animateCamera(update, 300, callback);
    }

    /**
     * The track's points, each drawn as a marker.
     */
    protected class TrackOverlay {
        private final List<LatLng> mPoints = new ArrayList<>();

        void add(LatLng point) {
            mPoints.add(point);
            mAMap.addMarker(new MarkerOptions().position(point));
        }

        /**
         * Centres the camera on the middle of the points' box, at zoom 15.
         */
        public void zoomToSpan() {
            double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
            for (LatLng p : mPoints) {
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLon = Math.min(minLon, p.longitude);
                maxLon = Math.max(maxLon, p.longitude);
            }
            changeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2), 15), null);
        }
    }
}
