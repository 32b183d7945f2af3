/*
 * Holds a shop page: shop strings, a LogisticRuleBean of fee strings, a ShopNoticeBean, a list of
 * CouponBean amounts, and a list of LevelListBean groups, each naming a level and holding its
 * FoodListBean foods. Every class here implements Serializable, so the whole tree can be passed
 * between components when the list objects it holds are serializable too. Only
 * FoodListBean.cart_num has a setter; every other field is fixed once the object is filled.
 */
package com.belrimex.model;

import java.io.Serializable;
import java.util.List;

public class ShopDetailInfo implements Serializable {
    private String shop_id;
    private String name;
    private String logo;
    private String role;
    private String sales;
    private String foods_num;
    private String is_shop_lock;
    private String collect;
    /**
     * min_price is a string; comparing any amount with it needs parsing, and null fails to parse.
     */
    private String min_price;
    private String phone;
    /**
     * logistic_rule and shopNotice are null on a fresh instance, so reading their fields needs a
     * null check.
     */
    private LogisticRuleBean logistic_rule;
    private ShopNoticeBean shopNotice;
    private List<CouponBean> coupon;
    private List<LevelListBean> level_list;

    public String getShop_id() {
        return shop_id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getRole() {
        return role;
    }

    public String getSales() {
        return sales;
    }

    public String getFoods_num() {
        return foods_num;
    }

    public String getIs_shop_lock() {
        return is_shop_lock;
    }

    public String getCollect() {
        return collect;
    }

    public String getMin_price() {
        return min_price;
    }

    public String getPhone() {
        return phone;
    }

    public LogisticRuleBean getLogistic_rule() {
        return logistic_rule;
    }

    public ShopNoticeBean getShopNotice() {
        return shopNotice;
    }

    public List<CouponBean> getCoupon() {
        return coupon;
    }

    public List<LevelListBean> getLevel_list() {
        return level_list;
    }

    public static class LogisticRuleBean implements Serializable {
        /**
         * All five rule values are strings; this class computes no fee from them, so a caller must
         * parse each value itself.
         */
        private String first_heavy;
        private String first_fee;
        private String extra_fee;
        private String max_fee;
        private String free_fee;

        public String getFirst_heavy() {
            return first_heavy;
        }

        public String getFirst_fee() {
            return first_fee;
        }

        public String getExtra_fee() {
            return extra_fee;
        }

        public String getMax_fee() {
            return max_fee;
        }

        public String getFree_fee() {
            return free_fee;
        }
    }

    public static class ShopNoticeBean implements Serializable {
        private String content;

        public String getContent() {
            return content;
        }
    }

    public static class CouponBean implements Serializable {
        /**
         * full_money and discount_money are strings; using them as amounts needs parsing, so "100"
         * and "10" become 100 and 10.
         */
        private String full_money;
        private String discount_money;

        public String getFull_money() {
            return full_money;
        }

        public String getDiscount_money() {
            return discount_money;
        }
    }

    public static class LevelListBean implements Serializable {
        private String level_name;
        /**
         * food_list is null on a fresh instance; each LevelListBean groups its foods under
         * level_name.
         */
        private List<FoodListBean> food_list;

        public String getLevel_name() {
            return level_name;
        }

        public List<FoodListBean> getFood_list() {
            return food_list;
        }

        public static class FoodListBean implements Serializable {
            private String id;
            private String name;
            private String pic;
            private String price;
            private String unit;
            private String total;
            /**
             * evaluate and total are strings with getters only.
             */
            private String evaluate;
            /**
             * cart_num is the only field in this file with a setter, so a caller can change the
             * count on a shown entry in place: reading "2", adding one and storing "3" updates
             * that same object.
             */
            private String cart_num;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public String getPrice() {
                return price;
            }

            public String getUnit() {
                return unit;
            }

            public String getTotal() {
                return total;
            }

            public String getEvaluate() {
                return evaluate;
            }

            public String getCart_num() {
                return cart_num;
            }

            public void setCart_num(String cart_num) {
                this.cart_num = cart_num;
            }
        }
    }
}
