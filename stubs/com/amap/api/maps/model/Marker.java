package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's Marker (AMap SDK can't run here): a marker kept in its map's marker list
 * until removed. Without an icon it has the default marker icon.
 */
public class Marker {

    private final List<Marker> mOwner;
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private boolean mDraggable;
    private boolean mVisible = true;
    private final ArrayList<BitmapDescriptor> mIcons = new ArrayList<>();

    /** A marker made from the options, listed in owner (the map's markers). */
    public Marker(MarkerOptions options, List<Marker> owner) {
        mOwner = owner;
        mPosition = options.position;
        mTitle = options.title;
        mSnippet = options.snippet;
        mDraggable = options.draggable;
        mIcons.add(options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker());
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return mIcons;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcons.clear();
        mIcons.add(icon);
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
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
