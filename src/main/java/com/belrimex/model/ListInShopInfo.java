/*
 * Holds one entry with id, name, picture, area, start_date and three fee strings, readable only
 * through getters.
 */
package com.belrimex.model;

public class ListInShopInfo {
    private String id;
    private String name;
    private String pic;
    private String area;
    /**
     * start_date is a string and its format is not checked here, so any date arithmetic needs
     * parsing by the caller.
     */
    private String start_date;
    private String help_fee;
    private String land_fee;
    private String flow_fee;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getArea() {
        return area;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getHelp_fee() {
        return help_fee;
    }

    public String getLand_fee() {
        return land_fee;
    }

    public String getFlow_fee() {
        return flow_fee;
    }
}
