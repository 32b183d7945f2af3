/*
 * Holds one garden list entry keyed by garden_id, with its name, picture, area, state and three
 * fee fields, all strings with getters only.
 */
package com.belrimex.model;

public class GoodsGardenListBean {
    private String garden_id;
    private String name;
    private String pic;
    private String area;
    private String state;
    /**
     * The three fees are strings; any total of them must parse each one, and null fails to parse.
     */
    private String help_fee;
    private String land_fee;
    private String flow_fee;

    public String getGarden_id() {
        return garden_id;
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

    public String getState() {
        return state;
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
