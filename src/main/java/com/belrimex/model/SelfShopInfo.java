/*
 * Holds a shop's id, name and logo with scores, total and foods_num as strings; any arithmetic on
 * the last three needs parsing first, and null fails to parse.
 */
package com.belrimex.model;

public class SelfShopInfo {
    private String id;
    private String name;
    private String logo;
    private String scores;
    private String total;
    private String foods_num;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getScores() {
        return scores;
    }

    public String getTotal() {
        return total;
    }

    public String getFoods_num() {
        return foods_num;
    }
}
