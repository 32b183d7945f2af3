/*
 * Holds a shop's name and logo strings, readable but not settable here.
 */
package com.belrimex.model;

public class GetShopInfoBySidBean {
    private String name;
    private String logo;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
