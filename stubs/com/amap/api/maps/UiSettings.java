package com.amap.api.maps;

/**
 * Stand-in for AMap's UiSettings (AMap SDK can't run here): which map controls are asked for.
 */
public class UiSettings {

    private int mZoomPosition;
    private boolean mMyLocationButtonEnabled;
    private boolean mZoomControlsEnabled = true;

    public void setZoomPosition(int position) {
        mZoomPosition = position;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
