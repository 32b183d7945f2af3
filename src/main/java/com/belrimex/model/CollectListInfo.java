/*
 * Read-only favourite entry whose values are all strings, including price, sales, distance, scores
 * and counts, so callers parse numbers themselves. Unlike the address and coupon models it is not
 * Serializable, so it cannot be passed as a Serializable extra.
 */
package com.belrimex.model;

public class CollectListInfo {
    private String id;
    private String name;
    private String pic;
    private String price;
    private String sales;
    private String from_place;
    private String is_local_food;
    private String role;
    private String distance;
    private String scores;
    private String foods_num;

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

    public String getSales() {
        return sales;
    }

    public String getFrom_place() {
        return from_place;
    }

    public String getIs_local_food() {
        return is_local_food;
    }

    public String getRole() {
        return role;
    }

    public String getDistance() {
        return distance;
    }

    public String getScores() {
        return scores;
    }

    public String getFoods_num() {
        return foods_num;
    }
}
