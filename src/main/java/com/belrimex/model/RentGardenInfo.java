/*
 * Holds a trade_no and a price_pay string, readable only through getters.
 */
package com.belrimex.model;

public class RentGardenInfo {
    private String trade_no;
    private String price_pay;

    public String getTrade_no() {
        return trade_no;
    }

    public String getPrice_pay() {
        return price_pay;
    }
}
