/*
 * Write-only comment payload: product id, score and text as strings plus picture list; without
 * getters, it is read only reflectively.
 */
package com.belrimex.model;

import java.util.ArrayList;

public class AppraiseInfoByMyself {
    private String goods_food_id;
    private String score;
    private String content;
    private ArrayList<String> pics;

    public void setGoods_food_id(String goods_food_id) {
        this.goods_food_id = goods_food_id;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }
}
