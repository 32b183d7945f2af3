/*
 * Plain holder of three strings: settlement id, trade number and payable price. Each starts empty
 * rather than null and can be read either as a public field or through its getter and setter.
 */
package com.belrimex.model;

public class OrderBatchPlaceInfo {
    public String settlement_id="";
    public String trade_no="";
    public String price_payable="";

    public String getSettlement_id() {
        return settlement_id;
    }

    public void setSettlement_id(String settlement_id) {
        this.settlement_id = settlement_id;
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
