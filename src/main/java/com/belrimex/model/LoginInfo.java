/*
 * Holds an id and a token string; being Serializable with setters, it can be filled by hand and
 * passed or stored whole.
 */
package com.belrimex.model;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    private String id;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
