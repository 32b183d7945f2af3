/*
 * Holds a food entry's id, picture, price and unit as strings with getters only; price needs
 * parsing before any arithmetic.
 */
package com.belrimex.model;

public class SellingFoodListInfo {
    private String id;
    private String pic;
    private String price;
    private String unit;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }
}
