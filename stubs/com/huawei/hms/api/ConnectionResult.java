/*
 * Stand-in for Huawei HMS (not in the project; no HMS core runs here): why a connection failed.
 */
package com.huawei.hms.api;

public final class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
