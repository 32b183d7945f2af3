/*
 * Holds a shop's detail as strings, with two picture lists of different shapes. discription_pics
 * wraps each picture in a DiscriptionPicsBean carrying one pic string, while selling_food_pics
 * holds the strings directly. All fields have only getters.
 */
package com.belrimex.model;

import java.util.List;

public class GoodsFoodShopDetailInfo {
    private String name;
    private String logo;
    private String main_sale;
    private String phone;
    private String view_times;
    private String focused;
    private String discription;
    private String scores;
    /**
     * Code showing both lists must unwrap only this one through getPic; selling_food_pics entries
     * are already the strings.
     */
    private List<DiscriptionPicsBean> discription_pics;
    private List<String> selling_food_pics;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getMain_sale() {
        return main_sale;
    }

    public String getPhone() {
        return phone;
    }

    public String getView_times() {
        return view_times;
    }

    public String getFocused() {
        return focused;
    }

    public String getDiscription() {
        return discription;
    }

    public String getScores() {
        return scores;
    }

    public List<DiscriptionPicsBean> getDiscription_pics() {
        return discription_pics;
    }

    public List<String> getSelling_food_pics() {
        return selling_food_pics;
    }

    public static class DiscriptionPicsBean {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
