/*
 * startLocation picks GPS, network or both from the mode and posts the freshest last-known fix. It
 * then registers for updates, unless a single fix was asked for and one has already been posted.
 * report checks mStarted, so fixes arriving after stopLocation are dropped.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's AMapLocationClient (AMap location SDK can't run here: it locates through
 * AMap's cloud service): reports the device's location from Android's LocationManager (the last
 * known fix at once, then updates at the option's interval, or one fix only), with the address
 * from Android's Geocoder when asked for and available. Errors come as an AMapLocation with a
 * non-zero error code. Reports arrive on the main thread.
 */
public class AMapLocationClient {

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        stopLocation();
        mStarted = true;
        List<String> providers = new ArrayList<>();
        if (mOption.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mOption.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        try {
            Location last = null;
            boolean anyEnabled = false;
            for (String provider : providers) {
                if (mLocationManager == null || !mLocationManager.isProviderEnabled(provider)) {
                    continue;
                }
                anyEnabled = true;
                Location known = mLocationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (!anyEnabled) {
                postError(AMapLocation.ERROR_CODE_NO_PROVIDER, "no location provider enabled");
                return;
            }
            if (last != null) {
                final Location fix = last;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(fix);
                    }
                });
                if (mOption.onceLocation) {
                    return;
                }
            }
            for (String provider : providers) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    mLocationManager.requestLocationUpdates(provider, mOption.interval, 0f, mLocationListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            postError(AMapLocation.ERROR_CODE_NO_PERMISSION, "no location permission");
        }
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void report(Location location) {
        if (!mStarted) {
            return;
        }
        if (mOption.onceLocation) {
            stopLocation();
        }
        // Coordinates are the ones Android's providers give, unlike AMap's SDK, which in mainland
        // China reports them in the GCJ-02 system.
        AMapLocation result = new AMapLocation(location);
        if (mOption.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.city = address.getLocality() != null ? address.getLocality() : "";
                    result.street = address.getThoroughfare() != null ? address.getThoroughfare() : "";
                    result.streetNum = address.getSubThoroughfare() != null ? address.getSubThoroughfare() : "";
                }
            } catch (Exception e) {
                // No address: the location is reported without one.
            }
        }
        if (mListener != null) {
            mListener.onLocationChanged(result);
        }
    }

    private void postError(int code, String info) {
        final AMapLocation error = new AMapLocation("");
        error.errorCode = code;
        error.errorInfo = info;
        mStarted = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationChanged(error);
                }
            }
        });
    }
}
