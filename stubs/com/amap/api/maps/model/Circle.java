package com.amap.api.maps.model;

import java.util.List;

/**
 * Stand-in for AMap's Circle (AMap SDK can't run here): a circle kept in its map's circle list
 * until removed.
 */
public class Circle {

    private final List<Circle> mOwner;
    private LatLng mCenter;
    private double mRadius;
    private final float mStrokeWidth;
    private final int mStrokeColor;
    private final int mFillColor;
    private boolean mVisible = true;

    /** A circle made from the options, listed in owner (the map's circles). */
    public Circle(CircleOptions options, List<Circle> owner) {
        mOwner = owner;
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

    public void remove() {
        mOwner.remove(this);
    }
}
