/*
 * One delivery time slot as text; read-only, with no setter.
 */
package com.belrimex.model;

public class DeliveryTimeListInfo {
    private String time_period;

    public String getTime_period() {
        return time_period;
    }
}
