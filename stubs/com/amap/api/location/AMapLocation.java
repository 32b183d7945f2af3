/*
 * Stand-in for AMap's location SDK (com.amap.api.location; the served com.amap.api:3dmap holds the
 * map only): one report of an AMapLocationClient: a position with error code 0, or an error code
 * and its text.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    /** No location permission. */
    static final int ERROR_NO_PERMISSION = 12;
    /** No provider holds a position. */
    static final int ERROR_NO_FIX = 13;

    private int errorCode;
    private String errorInfo = "success";
    private String address = "";
    private String city = "";
    private String street = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddress(String address, String city, String street) {
        this.address = address == null ? "" : address;
        this.city = city == null ? "" : city;
        this.street = street == null ? "" : street;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 1 for a satellite fix, 5 for a network one. */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 5;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }
}
