/*
 * Holds one sign string; read-only, with no setter.
 */
package com.belrimex.model;

public class AlipaySignInfo {
    private String sign;

    public String getSign() {
        return sign;
    }
}
