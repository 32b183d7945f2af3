/*
 * Holds three start page strings named for the logistic, shop and user apps, each null until set.
 * The class is serializable, and since its only fields are strings, an instance can be written out
 * whole without any extra handling.
 */
package com.belrimex.model;

import java.io.Serializable;

public class StartPicInfo implements Serializable {

    private String app_logistic_start_page;
    private String app_shop_start_page;
    private String app_user_start_page;

    public String getApp_logistic_start_page() {
        return app_logistic_start_page;
    }

    public void setApp_logistic_start_page(String app_logistic_start_page) {
        this.app_logistic_start_page = app_logistic_start_page;
    }

    public String getApp_shop_start_page() {
        return app_shop_start_page;
    }

    public void setApp_shop_start_page(String app_shop_start_page) {
        this.app_shop_start_page = app_shop_start_page;
    }

    public String getApp_user_start_page() {
        return app_user_start_page;
    }

    public void setApp_user_start_page(String app_user_start_page) {
        this.app_user_start_page = app_user_start_page;
    }


}
