/*
 * Holds one refunded goods line: id, name, picture, unit, unit_price and num, all strings with
 * getters only; RefundFoodBean in OrderShopRefundListInfo extends it unchanged.
 */
package com.belrimex.model;

public class OrderShopRefundFoodInfo {
    private String id;
    private String goods_food_name;
    private String goods_food_pic;
    private String unit;
    private String unit_price;
    private String num;

    public String getId() {
        return id;
    }

    public String getGoods_food_name() {
        return goods_food_name;
    }

    public String getGoods_food_pic() {
        return goods_food_pic;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public String getNum() {
        return num;
    }
}
