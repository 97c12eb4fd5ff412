package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stand-in for AMap's CameraUpdate (AMap SDK can't run here): a change of the camera, made by
 * CameraUpdateFactory.
 */
public abstract class CameraUpdate {

    /** The camera after this change is applied to from. */
    abstract CameraPosition apply(CameraPosition from);
}
