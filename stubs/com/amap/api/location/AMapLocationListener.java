package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocationListener (AMap location SDK can't run here: its cloud service).
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
