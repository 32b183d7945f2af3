/*
 * Holds three refund money values as strings that start null: food total, discount money and
 * refund money. No code here derives refund money from the other two or checks that they agree.
 */
package com.belrimex.model;

public class OrderShopRefundMoneyInfo {

    private String food_total;
    private String discount_money;
    private String refund_money;

    public String getFood_total() {
        return food_total;
    }

    public void setFood_total(String food_total) {
        this.food_total = food_total;
    }

    public String getDiscount_money() {
        return discount_money;
    }

    public void setDiscount_money(String discount_money) {
        this.discount_money = discount_money;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }
}
