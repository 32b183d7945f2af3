/*
 * Holds one refund request: shop and role names, state, refund_type1 and reason as strings, the
 * order in an OrderShopRefundDetailInfo.OrderShopBean, and its refunded goods as RefundFoodBean
 * lines. It offers only getters.
 */
package com.belrimex.model;

import java.util.List;

/** orderShop is the order that OrderShopRefundDetailInfo also carries. */
public class OrderShopRefundListInfo {
    private String id;
    private String shop_name;
    private String role_name;
    private String state;
    private String refund_type1;
    private String reason;
    /**
     * orderShop and refund_food are null on a fresh instance, so reading the order or iterating
     * the goods needs a null check.
     */
    private OrderShopRefundDetailInfo.OrderShopBean orderShop;
    private List<RefundFoodBean> refund_food;

    public String getId() {
        return id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getState() {
        return state;
    }

    public String getRefund_type1() {
        return refund_type1;
    }

    public String getReason() {
        return reason;
    }

    public OrderShopRefundDetailInfo.OrderShopBean getOrderShop() {
        return orderShop;
    }

    public List<RefundFoodBean> getRefund_food() {
        return refund_food;
    }

    /** The same refunded goods line as OrderShopRefundFoodInfo. */
    public static class RefundFoodBean extends OrderShopRefundFoodInfo {
    }
}
