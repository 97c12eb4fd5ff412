package com.amap.api.maps.model;

/**
 * Stand-in for AMap's CameraPosition (AMap SDK can't run here): the centre and zoom of the map.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
