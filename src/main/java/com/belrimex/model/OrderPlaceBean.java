/*
 * Carries one placed order's shop order id, trade number and payable price as strings that start
 * empty. They can be read through the public fields or the matching getters and setters.
 */
package com.belrimex.model;

public class OrderPlaceBean {
    public String order_shop_id = "";
    public String trade_no = "";
    public String price_payable = "";

    public String getOrder_shop_id() {
        return order_shop_id;
    }

    public void setOrder_shop_id(String order_shop_id) {
        this.order_shop_id = order_shop_id;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getPrice_payable() {
        return price_payable;
    }

    public void setPrice_payable(String price_payable) {
        this.price_payable = price_payable;
    }

}
