/*
 * Holds an appid and a prepay_id string, readable only through getters.
 */
package com.belrimex.model;

public class PayWxpayInfo {
    private String appid;
    private String prepay_id;

    public String getAppid() {
        return appid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }
}
