/*
 * Holds one garden's detail as strings, with two picture lists built from the same GardenPicsBean
 * and a device list of DevListBean id and name pairs. The outer class and DevListBean implement
 * Serializable, and only getters are offered, so the filled object can be passed whole but not
 * edited through its own methods.
 */
package com.belrimex.model;

import java.io.Serializable;
import java.util.List;

public class GoodsGardenDetailInfo implements Serializable {
    private String id;
    private String name;
    private String pic;
    private String state;
    private String is_shop_lock;
    /**
     * help_fee, land_fee and flow_fee, like area, are strings; showing or summing them as numbers
     * needs parsing, and null or non-numeric text makes parsing fail.
     */
    private String help_fee;
    private String land_fee;
    private String flow_fee;
    private String area;
    private String main_food;
    private String land_warrant;
    private String purpose;
    private String address;
    private String contact_person;
    private String contact_phone;
    private String discription;
    private String describe_html;
    /**
     * lat and lng are strings; placing the garden on a map means parsing both, for example
     * Double.parseDouble("30.5") gives 30.5, while a null value throws.
     */
    private String lat;
    private String lng;
    /**
     * Kept apart from id; o_shop_id and o_order_garden_id are read through their own getters and
     * are never derived from id here.
     */
    private String o_shop_id;
    private String o_order_garden_id;
    /**
     * garden_pics and garden_banners share GardenPicsBean, so code written for one list's entries
     * works on the other's; both lists are null on a fresh instance.
     */
    private List<GardenPicsBean> garden_pics;
    private List<GardenPicsBean> garden_banners;
    private List<DevListBean> dev_list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getState() {
        return state;
    }

    public String getIs_shop_lock() {
        return is_shop_lock;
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

    public String getArea() {
        return area;
    }

    public String getMain_food() {
        return main_food;
    }

    public String getLand_warrant() {
        return land_warrant;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getAddress() {
        return address;
    }

    public String getContact_person() {
        return contact_person;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getDiscription() {
        return discription;
    }

    public String getDescribe_html() {
        return describe_html;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getO_shop_id() {
        return o_shop_id;
    }

    public String getO_order_garden_id() {
        return o_order_garden_id;
    }

    public List<GardenPicsBean> getGarden_pics() {
        return garden_pics;
    }

    public List<GardenPicsBean> getGarden_banners() {
        return garden_banners;
    }

    public List<DevListBean> getDev_list() {
        return dev_list;
    }

    /**
     * The same picture as TenantDetailInfo.GardenPicsBean, so a tenant's garden_detail pictures
     * fill its lists.
     */
    public static class GardenPicsBean extends TenantDetailInfo.GardenPicsBean {
    }

    /**
     * One entry of dev_list: an id with its dev_name, both strings.
     */
    public static class DevListBean implements Serializable {
        private String id;
        private String dev_name;

        public String getId() {
            return id;
        }

        public String getDev_name() {
            return dev_name;
        }
    }
}
