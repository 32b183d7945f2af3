/*
 * Holds one logistic fee as a primitive double that starts at 0, so it can never be null.
 */
package com.belrimex.model;

public class ShopLogisticFeeInfo {
    private double logistic_fee = 0d;

    public double getLogistic_fee() {
        return logistic_fee;
    }

    public void setLogistic_fee(double logistic_fee) {
        this.logistic_fee = logistic_fee;
    }
}
