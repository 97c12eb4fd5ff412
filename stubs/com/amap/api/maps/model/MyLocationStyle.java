package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MyLocationStyle (AMap SDK can't run here): how the map shows the device's
 * location and whether it moves the camera to it.
 */
public class MyLocationStyle {

    /** Centres the map on the first location only. */
    public static final int LOCATION_TYPE_LOCATE = 1;
    /** Never moves the map. */
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private int mMyLocationType = LOCATION_TYPE_LOCATE;
    private BitmapDescriptor mMyLocationIcon;
    private float mStrokeWidth;
    private int mRadiusFillColor;

    public MyLocationStyle myLocationType(int type) {
        mMyLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return mMyLocationType;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        mMyLocationIcon = icon;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mRadiusFillColor = color;
        return this;
    }
}
