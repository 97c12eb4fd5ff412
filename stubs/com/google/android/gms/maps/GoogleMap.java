package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' GoogleMap (map renderer and service not available; the served
 * play-services-maps needs AndroidX): the map a SupportMapFragment hands out. Callers only keep it.
 */
public final class GoogleMap {

    GoogleMap() {
    }
}
