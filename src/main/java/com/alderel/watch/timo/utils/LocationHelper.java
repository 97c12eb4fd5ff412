/*
 * Keeps one app-wide helper that registers itself with the LocationManager. startLocation
 * subscribes, each fix is forwarded to the current listener, and updates keep arriving until
 * stopLocation unsubscribes.
 */
package com.alderel.watch.timo.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The phone's own position from the system LocationManager, handed to one listener.
 */
public class LocationHelper implements LocationListener {

    public interface LocationChangeListener {
        void onLocationChange(Location location);
    }

    private static LocationHelper sInstance;
    private final LocationManager mLocationManager;
    /**
     * Only one listener is held at a time. Setting another replaces it, and null stops forwarding.
     */
    private LocationChangeListener mListener;

    private LocationHelper(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so that the singleton holds no Activity.
            sInstance = new LocationHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setLocationChangeListener(LocationChangeListener listener) {
        mListener = listener;
    }

    /**
     * Asks for updates from the network and GPS providers, every 10 s or 10 m; without the
     * location permission nothing is asked.
     */
    public void startLocation() {
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                // Providers the device lacks are skipped, because requesting them would throw.
                if (mLocationManager.getAllProviders().contains(provider)) {
                    // Callbacks run on the main thread whatever thread calls startLocation.
                    // Calling it again with this listener replaces the earlier request for that
                    // provider rather than adding a second one.
                    mLocationManager.requestLocationUpdates(provider, 10000, 10, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // If the GPS request throws after the network request succeeded, the network updates
            // stay registered.
            LogUtils.e("LocationHelper", "no location permission", e);
        }
    }

    public void stopLocation() {
        // One call stops both providers, since both share this listener.
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mListener != null) {
            mListener.onLocationChange(location);
        }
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
}
