/*
 * Pairs a type string with an id string; both have only getters.
 */
package com.belrimex.model;

public class ExtraInfo {
    private String type;
    private String id;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
