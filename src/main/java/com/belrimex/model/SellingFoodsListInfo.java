/*
 * Holds a food entry keyed by food_id rather than id, with name, picture, price, unit, sale and
 * from_place strings, all read-only here.
 */
package com.belrimex.model;

public class SellingFoodsListInfo {
    private String food_id;
    private String name;
    private String pic;
    /**
     * price and sale are strings, so sorting or summing them needs parsing; ordering them as text
     * would put "10" before "9".
     */
    private String price;
    private String unit;
    private String sale;
    private String from_place;

    public String getFood_id() {
        return food_id;
    }

    public String getName() {
        return name;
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

    public String getSale() {
        return sale;
    }

    public String getFrom_place() {
        return from_place;
    }
}
