/*
 * Holds one goods entry with id, name, picture, price, unit, from_place, total and three further
 * strings; GoodsFoodListInfo extends it unchanged, so both types read the same fields.
 */
package com.belrimex.model;

public class SellingHotListInfo {
    private String id;
    private String name;
    private String pic;
    private String price;
    private String unit;
    private String from_place;
    private String total;
    /**
     * min_food_buy_price and first_fee are strings next to price; nothing here relates them, so
     * any comparison means the caller parses each one.
     */
    private String min_food_buy_price;
    private String first_fee;
    /**
     * is_local_food is a string, so any test on it compares text.
     */
    private String is_local_food;

    public String getId() {
        return id;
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

    public String getFrom_place() {
        return from_place;
    }

    public String getTotal() {
        return total;
    }

    public String getMin_food_buy_price() {
        return min_food_buy_price;
    }

    public String getFirst_fee() {
        return first_fee;
    }

    public String getIs_local_food() {
        return is_local_food;
    }
}
