/*
 * Stand-in for AMap's location SDK (com.amap.api.location; the served com.amap.api:3dmap holds the
 * map only): the settings of an AMapLocationClient. Mode, Wi-Fi scanning and the mock setting
 * change nothing here: the stand-in reads what Android's LocationManager holds.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    boolean needAddress;
    boolean onceLocation;
    long interval = 2000;

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    /** Whether each fix carries the address, city and street (looked up by Android's Geocoder). */
    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** One report only, or one every interval until stopLocation. */
    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setWifiActiveScan(boolean wifiActiveScan) {
    }

    public void setMockEnable(boolean mockEnable) {
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
