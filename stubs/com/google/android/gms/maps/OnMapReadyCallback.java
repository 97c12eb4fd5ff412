package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (map service not available).
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
