/*
 * Read-only holder for a single url string, with no setter.
 */
package com.belrimex.model;

public class DevGetVideoUrlInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
