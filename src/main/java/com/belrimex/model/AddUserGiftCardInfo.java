/*
 * Holds one gift card money value as a string that starts empty rather than null.
 */
package com.belrimex.model;

public class AddUserGiftCardInfo {

    private String gift_card_money="";

    public String getGift_card_money() {
        return gift_card_money;
    }

    public void setGift_card_money(String gift_card_money) {
        this.gift_card_money = gift_card_money;
    }
}
