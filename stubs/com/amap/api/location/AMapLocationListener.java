/*
 * Stand-in for AMap's location SDK (com.amap.api.location; the served com.amap.api:3dmap holds the
 * map only): told each fix or failure of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
