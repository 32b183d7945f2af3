/*
 * Stand-in for Huawei HMS (not in the project; no HMS core runs here): the push token answer.
 */
package com.huawei.hms.support.api.entity.push;

public final class TokenResp {

    private final String token;

    public TokenResp(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
