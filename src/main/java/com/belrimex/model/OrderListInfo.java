/*
 * Holds an order list page: three count strings and a list of OrderListBean orders. Each order has
 * shop, state, delivery, price and logistic fields, an OrderInvoiceBean and its OrderShopFoodsBean
 * goods lines. OrderListBean and its goods lines are Serializable, and OrderInvoiceBean inherits
 * Serializable from InvoiceInfo, so one order can be handed whole to another component. Most
 * fields have only getters; residual_seconds and the review fields of each goods line also have
 * setters, so those are the parts callers change in place.
 */
package com.belrimex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListInfo {
    /**
     * count_dfk, count_dsh and count_dpj are strings; using them as numbers needs parsing, and a
     * null count fails to parse.
     */
    private String count_dfk;
    private String count_dsh;
    private String count_dpj;
    /**
     * Null on a fresh instance; each element is one order.
     */
    private List<OrderListBean> order_list;

    public String getCount_dfk() {
        return count_dfk;
    }

    public String getCount_dsh() {
        return count_dsh;
    }

    public String getCount_dpj() {
        return count_dpj;
    }

    public List<OrderListBean> getOrder_list() {
        return order_list;
    }

    /**
     * Its Serializable marker covers an order whole only when order_invoice and the list object
     * held in orderShopFoods can be serialized too.
     */
    public static class OrderListBean implements Serializable {
        private String id;
        private String trade_no;
        private String o_shop_id;
        private String shop_name;
        private String shop_role;
        private String shop_role_name;
        private String state;
        private String create_time;
        /**
         * create_time and delivery_time are strings, and no format is checked here.
         */
        private String delivery_time;
        private String delivery_method;
        private String contact_person;
        private String contact_phone;
        private String address;
        private String remark;
        private String paid_method;
        /**
         * price_all, price_discount, price_logistic, price_payable and price_gift_card_money are
         * separate strings; nothing here derives one from the others, so price_payable is whatever
         * was filled, not a computed sum.
         */
        private String price_all;
        private String price_discount;
        private String price_logistic;
        private String price_payable;
        private String price_gift_card_money;
        /**
         * is_use_gift_card_money is a string, so any test on it is a text comparison.
         */
        private String is_use_gift_card_money;
        private String logistic_com_name;
        private String logistic_no;
        private String logistic_person;
        private String logistic_phone;
        /**
         * residual_seconds is a string with a setter; a caller updating it must parse the text,
         * change the number and store the new text, so "90" less one second is stored as "89".
         */
        private String residual_seconds;
        /**
         * order_invoice is null on a fresh instance, so invoice fields need a null check.
         */
        private OrderInvoiceBean order_invoice;
        private List<OrderShopFoodsBean> orderShopFoods;

        public String getId() {
            return id;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public String getO_shop_id() {
            return o_shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_role() {
            return shop_role;
        }

        public String getShop_role_name() {
            return shop_role_name;
        }

        public String getState() {
            return state;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDelivery_time() {
            return delivery_time;
        }

        public String getDelivery_method() {
            return delivery_method;
        }

        public String getContact_person() {
            return contact_person;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public String getAddress() {
            return address;
        }

        public String getRemark() {
            return remark;
        }

        public String getPaid_method() {
            return paid_method;
        }

        public String getPrice_all() {
            return price_all;
        }

        public String getPrice_discount() {
            return price_discount;
        }

        public String getPrice_logistic() {
            return price_logistic;
        }

        public String getPrice_payable() {
            return price_payable;
        }

        public String getPrice_gift_card_money() {
            return price_gift_card_money;
        }

        public String getIs_use_gift_card_money() {
            return is_use_gift_card_money;
        }

        public String getLogistic_com_name() {
            return logistic_com_name;
        }

        public String getLogistic_no() {
            return logistic_no;
        }

        public String getLogistic_person() {
            return logistic_person;
        }

        public String getLogistic_phone() {
            return logistic_phone;
        }

        public String getResidual_seconds() {
            return residual_seconds;
        }

        public void setResidual_seconds(String residual_seconds) {
            this.residual_seconds = residual_seconds;
        }

        public OrderInvoiceBean getOrder_invoice() {
            return order_invoice;
        }

        public List<OrderShopFoodsBean> getOrderShopFoods() {
            return orderShopFoods;
        }

        /**
         * An order's invoice: the InvoiceInfo fields with its id and type (1 personal, 2 company).
         */
        public static class OrderInvoiceBean extends InvoiceInfo {
            /**
             * id and type are added to the inherited name, shop_name and shop_code; InvoiceInfo
             * has no id field, so nothing is hidden.
             */
            private String id;
            /**
             * type is an int, unlike the string fields around it; a fresh instance holds 0, which
             * is neither of the two listed values, until it is written.
             */
            private int type;

            public String getId() {
                return id;
            }

            public int getType() {
                return type;
            }
        }

        /**
         * content, score, imagePath, flag and position are the review screen's state; content and
         * score start filled because the screen reads them before the user types.
         */
        public static class OrderShopFoodsBean implements Serializable {
            /**
             * The fields up to refund_state have only getters; from content on they carry setters,
             * so only the review fields change after the line is filled.
             */
            private String o_goods_food_id;
            private String o_order_shop_id;
            private String goods_food_name;
            private String goods_food_pic;
            private String unit;
            /**
             * unit_price and num are strings; any product of them needs both parsed first, so
             * "2.50" and "4" give 2.5 times 4, which is 10.0.
             */
            private String unit_price;
            private String num;
            private String refund_state;
            /**
             * getContent returns "" on a fresh instance, so length() on it returns 0 rather than
             * throwing.
             */
            private String content = "";
            /**
             * Float.parseFloat(getScore()) yields 0.0 before any rating is set; storing null
             * through setScore removes that starting value.
             */
            private String score = "0.0";
            /**
             * imagePath and flag start null, so a caller must supply lists through setImagePath
             * and setFlag before adding to them; the setters store the given list itself, so later
             * changes through either reference show in both.
             */
            private ArrayList<String> imagePath;
            private ArrayList<Integer> flag;
            /**
             * position defaults to 0, the same as the first index, so an unset position cannot be
             * told apart from index 0.
             */
            private int position;

            public String getO_goods_food_id() {
                return o_goods_food_id;
            }

            public String getO_order_shop_id() {
                return o_order_shop_id;
            }

            public String getGoods_food_name() {
                return goods_food_name;
            }

            public String getGoods_food_pic() {
                return goods_food_pic;
            }

            public String getUnit() {
                return unit;
            }

            public String getUnit_price() {
                return unit_price;
            }

            public String getNum() {
                return num;
            }

            public String getRefund_state() {
                return refund_state;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public ArrayList<String> getImagePath() {
                return imagePath;
            }

            public void setImagePath(ArrayList<String> imagePath) {
                this.imagePath = imagePath;
            }

            public ArrayList<Integer> getFlag() {
                return flag;
            }

            public void setFlag(ArrayList<Integer> flag) {
                this.flag = flag;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }
    }
}
