/*
 * Groups the details of one shop refund into three parts, each a nested static class: the refund
 * record, the order it belongs to, and a list of picture entries. The outer object only holds
 * references to these parts. All three start null and stay so until their setters run, so a reader
 * must check each before use. Every value inside the nested classes is a string with no default,
 * including prices, times and states, so any parsing or comparison happens in calling code.
 */
package com.belrimex.model;

import java.util.List;

public class OrderShopRefundDetailInfo {

    /**
     * Null until setOrder_shop_refund runs, since no initializer or constructor sets it.
     */
    private OrderShopRefundBean order_shop_refund;

    /**
     * Named in camelCase unlike its two siblings, and its accessor pair getOrderShop and
     * setOrderShop follows that name rather than an underscored form.
     */
    private OrderShopBean orderShop;

    /**
     * The setter stores the list reference it is given, so a caller holding that list sees later
     * changes, and an empty list and null stay distinct states.
     */
    private List<OrderShopRefundPicsBean> order_shop_refund_pics;

    public OrderShopRefundBean getOrder_shop_refund() {
        return order_shop_refund;
    }

    public void setOrder_shop_refund(OrderShopRefundBean order_shop_refund) {
        this.order_shop_refund = order_shop_refund;
    }

    public OrderShopBean getOrderShop() {
        return orderShop;
    }

    public void setOrderShop(OrderShopBean orderShop) {
        this.orderShop = orderShop;
    }

    /**
     * Returns the same list object that was set, not a copy, so changes made through it change
     * this object's contents.
     */
    public List<OrderShopRefundPicsBean> getOrder_shop_refund_pics() {
        return order_shop_refund_pics;
    }

    public void setOrder_shop_refund_pics(List<OrderShopRefundPicsBean> order_shop_refund_pics) {
        this.order_shop_refund_pics = order_shop_refund_pics;
    }

    /**
     * The refund record holds ids linking it to an order, a shop and a user, along with several
     * amount fields, two refund type values, a state, a remark, and creation and update times. All
     * fields start null.
     */
    public static class OrderShopRefundBean {
        private String discount_total;
        private String create_time;
        private String id;
        private String price_all;
        private String price_total;
        /**
         * refund_type and refund_type1 are separate fields with independent getters and setters,
         * so setting one never changes the other.
         */
        private String refund_type;
        private String o_order_shop_id;
        private String state;
        private String remark;
        private String refund_type1;
        /**
         * Two returned amounts are held apart, one for gift card money and one payable; no code
         * here sums them or checks them against price_total or price_all.
         */
        private String return_price_gift_card_money;
        private String o_user_id;
        private String return_price_payable;
        private String o_shop_id;
        private String update_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getO_order_shop_id() {
            return o_order_shop_id;
        }

        public void setO_order_shop_id(String o_order_shop_id) {
            this.o_order_shop_id = o_order_shop_id;
        }

        public String getO_shop_id() {
            return o_shop_id;
        }

        public void setO_shop_id(String o_shop_id) {
            this.o_shop_id = o_shop_id;
        }

        public String getO_user_id() {
            return o_user_id;
        }

        public void setO_user_id(String o_user_id) {
            this.o_user_id = o_user_id;
        }

        /**
         * Declared among the methods rather than with the other fields, which has no effect
         * because Java fields are visible to every method of the class.
         */
        private String trade_no;

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public String getPrice_total() {
            return price_total;
        }

        public void setPrice_total(String price_total) {
            this.price_total = price_total;
        }

        public String getDiscount_total() {
            return discount_total;
        }

        public void setDiscount_total(String discount_total) {
            this.discount_total = discount_total;
        }

        public String getPrice_all() {
            return price_all;
        }

        public void setPrice_all(String price_all) {
            this.price_all = price_all;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRefund_type() {
            return refund_type;
        }

        public void setRefund_type(String refund_type) {
            this.refund_type = refund_type;
        }

        public String getRefund_type1() {
            return refund_type1;
        }

        public void setRefund_type1(String refund_type1) {
            this.refund_type1 = refund_type1;
        }

        public String getReturn_price_gift_card_money() {
            return return_price_gift_card_money;
        }

        public void setReturn_price_gift_card_money(String return_price_gift_card_money) {
            this.return_price_gift_card_money = return_price_gift_card_money;
        }

        public String getReturn_price_payable() {
            return return_price_payable;
        }

        public void setReturn_price_payable(String return_price_payable) {
            this.return_price_payable = return_price_payable;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }

    /**
     * The order side of the refund holds the trade number, contact person and phone, address, and
     * price fields for discount, gift card money, logistic fee and payable total. They are
     * separate strings, so no relation among them is computed or kept here.
     */
    public static class OrderShopBean {
        private String trade_no;
        private String price_discount;
        private String contact_person;
        private String address;
        private String price_all;
        private String contact_phone;
        private String price_payable;
        private String price_gift_card_money;
        private String price_logistic;

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public String getContact_person() {
            return contact_person;
        }

        public void setContact_person(String contact_person) {
            this.contact_person = contact_person;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public void setContact_phone(String contact_phone) {
            this.contact_phone = contact_phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPrice_all() {
            return price_all;
        }

        public void setPrice_all(String price_all) {
            this.price_all = price_all;
        }

        public String getPrice_logistic() {
            return price_logistic;
        }

        public void setPrice_logistic(String price_logistic) {
            this.price_logistic = price_logistic;
        }

        public String getPrice_discount() {
            return price_discount;
        }

        public void setPrice_discount(String price_discount) {
            this.price_discount = price_discount;
        }

        public String getPrice_gift_card_money() {
            return price_gift_card_money;
        }

        public void setPrice_gift_card_money(String price_gift_card_money) {
            this.price_gift_card_money = price_gift_card_money;
        }

        public String getPrice_payable() {
            return price_payable;
        }

        public void setPrice_payable(String price_payable) {
            this.price_payable = price_payable;
        }


    }

    /**
     * One picture entry of the refund, with its own id, the pic value and o_order_refund_id;
     * nothing here ties that last string to OrderShopRefundBean.id.
     */
    public static class OrderShopRefundPicsBean {
        private String pic;
        private String id;
        private String o_order_refund_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getO_order_refund_id() {
            return o_order_refund_id;
        }

        public void setO_order_refund_id(String o_order_refund_id) {
            this.o_order_refund_id = o_order_refund_id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
