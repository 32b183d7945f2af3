/*
 * Serializable coupon with a minimum spend in full_money, a discount amount, an end date and a
 * validity flag, all kept as strings, so screens parse or show them as they arrive.
 */
package com.belrimex.model;

import java.io.Serializable;

public class CouponListInfo implements Serializable {
    private String id;
    private String name;
    private String full_money;
    private String discount_money;
    private String end_data;
    private String is_valid;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFull_money() {
        return full_money;
    }

    public String getDiscount_money() {
        return discount_money;
    }

    public String getEnd_data() {
        return end_data;
    }

    public String getIs_valid() {
        return is_valid;
    }
}
