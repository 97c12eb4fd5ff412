package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for AMap's LocationSource (AMap SDK can't run here): what feeds the map the device's
 * location. The map activates it when its location layer is enabled.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
