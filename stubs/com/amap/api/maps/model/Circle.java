package com.amap.api.maps.model;

/**
 * Stand-in for AMap's Circle (AMap SDK can't run here): a circle kept by its map.
 */
public class Circle {

    private LatLng mCenter;
    private double mRadius;
    private final float mStrokeWidth;
    private final int mStrokeColor;
    private final int mFillColor;
    private boolean mVisible = true;

    public Circle(CircleOptions options) {
        mCenter = options.center;
        mRadius = options.radius;
        mStrokeWidth = options.strokeWidth;
        mStrokeColor = options.strokeColor;
        mFillColor = options.fillColor;
    }

    public void setCenter(LatLng center) {
        mCenter = center;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void setRadius(double radius) {
        mRadius = radius;
    }

    public double getRadius() {
        return mRadius;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
