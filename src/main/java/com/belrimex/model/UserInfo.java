/*
 * Holds a user's nickname, picture and contact phone, read through getters only.
 */
package com.belrimex.model;

public class UserInfo {
    private String nickname;
    private String logo;
    private String linkphone;

    public String getNickname() {
        return nickname;
    }

    public String getLogo() {
        return logo;
    }

    public String getLinkphone() {
        return linkphone;
    }
}
