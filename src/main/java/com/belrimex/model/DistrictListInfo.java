/*
 * Holds one district entry as a single string value, read-only here.
 */
package com.belrimex.model;

public class DistrictListInfo {
    private String value;

    public String getValue() {
        return value;
    }
}
