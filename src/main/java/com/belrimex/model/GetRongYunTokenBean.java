/*
 * Carries a rongyun_token with a nickname and a logo string; it has only getters, so its code
 * never changes them once filled.
 */
package com.belrimex.model;

public class GetRongYunTokenBean {
    private String rongyun_token;
    private String nickname;
    private String logo;

    public String getRongyun_token() {
        return rongyun_token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLogo() {
        return logo;
    }
}
