package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's AMapLocation (AMap location SDK can't run here): a device location with an
 * error code (0 = located) and, when asked for and known, its address.
 */
public class AMapLocation extends Location {

    /** No location permission. */
    public static final int ERROR_CODE_NO_PERMISSION = 12;
    /** No location provider is enabled. */
    public static final int ERROR_CODE_NO_PROVIDER = 13;

    int errorCode;
    String errorInfo = "success";
    String city = "";
    String street = "";
    String streetNum = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }
}
