/*
 * Holds an id with a content string; both are read-only here.
 */
package com.belrimex.model;

public class PlantModelListInfo {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
