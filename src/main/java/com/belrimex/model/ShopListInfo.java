/*
 * Holds one shop as a list entry: its identity, contact and rating data, the logistic rule, its
 * coupons and the foods on sale. Every scalar value, counts and prices included, is kept as a
 * String and returned unconverted. The class has getters only, so its fields are filled from
 * outside the shown methods, and any field never filled reads as null.
 */
package com.belrimex.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons are the shop's coupons as ShopCouponListInfo; the logistic rule is the one of
 * ShopDetailInfo.
 */
public class ShopListInfo {
    private String shop_id;
    private String name;
    private String logo;
    private String role;
    private String address;
    private String phone;
    private String distance;
    private String scores;
    private String sales;
    private String foods_num;
    private String is_self;
    private String recom;
    private String min_food_buy_price;
    private ShopDetailInfo.LogisticRuleBean logistic_rule;
    private List<ShopCouponListInfo> coupon;
    /**
     * Declared as ArrayList rather than List, so callers get ArrayList methods without a cast.
     */
    private ArrayList<SellingFoodListInfo> selling_food_lists;

    public String getShop_id() {
        return shop_id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getRole() {
        return role;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getDistance() {
        return distance;
    }

    public String getScores() {
        return scores;
    }

    public String getSales() {
        return sales;
    }

    public String getFoods_num() {
        return foods_num;
    }

    public String getIs_self() {
        return is_self;
    }

    public String getRecom() {
        return recom;
    }

    public String getMin_food_buy_price() {
        return min_food_buy_price;
    }

    public ShopDetailInfo.LogisticRuleBean getLogistic_rule() {
        return logistic_rule;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object.
     */
    public List<ShopCouponListInfo> getCoupon() {
        return coupon;
    }

    public ArrayList<SellingFoodListInfo> getSelling_food_lists() {
        return selling_food_lists;
    }
}
