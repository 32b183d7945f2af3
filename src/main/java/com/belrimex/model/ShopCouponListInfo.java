/*
 * Holds one coupon entry as six strings (id, code, full_money, discount_money, end_data and
 * is_have), each null until its setter runs.
 */
package com.belrimex.model;

public class ShopCouponListInfo {
    private String id;
    private String code;
    private String full_money;
    /**
     * Both money values stay text, so any arithmetic on full_money or discount_money needs the
     * caller to parse them, and a null or non-numeric value fails at that point.
     */
    private String discount_money;
    private String end_data;
    /**
     * is_have is a string rather than a boolean, so checks on it compare text, and a null value
     * has to be handled separately.
     */
    private String is_have;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFull_money() {
        return full_money;
    }

    public void setFull_money(String full_money) {
        this.full_money = full_money;
    }

    public String getDiscount_money() {
        return discount_money;
    }

    public void setDiscount_money(String discount_money) {
        this.discount_money = discount_money;
    }

    public String getEnd_data() {
        return end_data;
    }

    public void setEnd_data(String end_data) {
        this.end_data = end_data;
    }

    public String getIs_have() {
        return is_have;
    }

    public void setIs_have(String is_have) {
        this.is_have = is_have;
    }
}
