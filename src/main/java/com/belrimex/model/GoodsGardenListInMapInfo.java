/*
 * Holds a garden's id and name with lat and lng as strings; placing it on a map needs both parsed
 * to numbers.
 */
package com.belrimex.model;

public class GoodsGardenListInMapInfo {
    private String id;
    private String name;
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
