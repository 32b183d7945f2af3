/*
 * Describes one shop's part of a payment as serializable strings, plus a list of goods entries
 * held in the nested class. Money and count fields start at "0" and text fields start empty, so
 * reading them before any setter never gives null. The exception is goods_list, which stays null
 * until it is set. Every amount is text, so callers parse it before adding or comparing.
 */
package com.belrimex.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable lets an instance be written out whole with its goods list, which requires every
 * field type to be serializable too; the nested goods class therefore implements it as well.
 */
public class OrderPayInfo implements Serializable {
    public String shopName = "";    //商户名称
    public String shopSign = "";    //商户标识
    public String shop_id = "";    //商户id
    public String user_coupon_id = "";//优惠券id
    /**
     * Starting at "0" means a numeric parse succeeds even when no coupon was set, where an empty
     * string would throw.
     */
    public String user_coupon_price = "0";//优惠券金额
    public String giftCard = "";    //礼品卡号码
    public String logisticFee = "0";//物流费用
    public String couponNums = "0";//优惠券总数量
    public String remark = "";
    /**
     * No initializer, so this is null until setGoods_list is called, and code that iterates it
     * must check for null first.
     */
    public ArrayList<OrderPayInfo2> goods_list;

    public String getCouponNums() {
        return couponNums;
    }

    public void setCouponNums(String couponNums) {
        this.couponNums = couponNums;
    }

    public String getUser_coupon_price() {
        return user_coupon_price;
    }

    public void setUser_coupon_price(String user_coupon_price) {
        this.user_coupon_price = user_coupon_price;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopSign() {
        return shopSign;
    }

    public void setShopSign(String shopSign) {
        this.shopSign = shopSign;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getUser_coupon_id() {
        return user_coupon_id;
    }

    public void setUser_coupon_id(String user_coupon_id) {
        this.user_coupon_id = user_coupon_id;
    }

    public String getGiftCard() {
        return giftCard;
    }

    public void setGiftCard(String giftCard) {
        this.giftCard = giftCard;
    }

    public String getLogisticFee() {
        return logisticFee;
    }

    public void setLogisticFee(String logisticFee) {
        this.logisticFee = logisticFee;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<OrderPayInfo2> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<OrderPayInfo2> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * One goods line holding picture, name, price, food id and quantity, all strings; price and
     * quantity start at "0" and the rest start empty.
     */
    public static class OrderPayInfo2 implements Serializable {

        public String goodsPic = "";
        public String goodsName = "";
        public String goodsPrice = "0";

        public String getGoodsPic() {
            return goodsPic;
        }

        public void setGoodsPic(String goodsPic) {
            this.goodsPic = goodsPic;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public String getGoods_food_id() {
            return goods_food_id;
        }

        public void setGoods_food_id(String goods_food_id) {
            this.goods_food_id = goods_food_id;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        /**
         * These fields sit after the accessors that use them, which Java allows because field
         * order in a class body does not limit access from methods.
         */
        public String goods_food_id = "";
        public String num = "0";
    }
}
