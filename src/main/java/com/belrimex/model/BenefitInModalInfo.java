/*
 * Cost, income and profit as strings; nothing here checks that profit equals income minus cost.
 */
package com.belrimex.model;

public class BenefitInModalInfo {
    private String cost;
    private String income;
    private String profit;

    public String getCost() {
        return cost;
    }

    public String getIncome() {
        return income;
    }

    public String getProfit() {
        return profit;
    }
}
