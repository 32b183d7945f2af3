/*
 * Holds one order's shop, logistic and rider scores as strings, plus a list of CommentGoodsBean
 * entries. Each entry carries its own score and content, the food's picture in a nested
 * GoodsFoodBean, and its pictures as PicsBean urls.
 */
package com.belrimex.model;

import java.util.List;

public class OrderCommentInfo {
    private String shop_score;
    private String logistic_score;
    private String rider_score;
    private List<CommentGoodsBean> commentGoods;

    public String getShop_score() {
        return shop_score;
    }

    public String getLogistic_score() {
        return logistic_score;
    }

    public String getRider_score() {
        return rider_score;
    }

    public List<CommentGoodsBean> getCommentGoods() {
        return commentGoods;
    }

    public static class CommentGoodsBean {
        private String score;
        private String content;
        /**
         * goodsFood and pics are null on a fresh instance, so reaching a picture url needs a null
         * check at each level.
         */
        private GoodsFoodBean goodsFood;
        private List<PicsBean> pics;

        public String getScore() {
            return score;
        }

        public String getContent() {
            return content;
        }

        public GoodsFoodBean getGoodsFood() {
            return goodsFood;
        }

        public List<PicsBean> getPics() {
            return pics;
        }

        public static class GoodsFoodBean {
            private String pic;

            public String getPic() {
                return pic;
            }
        }

        public static class PicsBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
