package com.belrimex.model;

import java.util.List;

/**
 * Holds a user's gift-card balance and cards; the total is a double, while each card in the list
 * keeps its fee and other values as Strings.
 */
public class UserGiftCardInfo {
    /**
     * A primitive double, so it reads 0.0, not null, when never filled.
     */
    private double gift_card_money;
    private List<ListBean> list;

    public double getGift_card_money() {
        return gift_card_money;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One card: id, name, code, state, creation time and fee.
     */
    public static class ListBean {
        private String id;
        private String name;
        private String code;
        private String state;
        private String create_time;
        private String fee;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getState() {
            return state;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getFee() {
            return fee;
        }
    }
}
