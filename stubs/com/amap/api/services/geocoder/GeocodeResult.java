package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap search's GeocodeResult (AMap search SDK can't run here): the result of a
 * forward geocode, which no caller asks for.
 */
public class GeocodeResult {
}
