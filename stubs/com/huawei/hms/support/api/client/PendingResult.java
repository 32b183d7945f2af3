/*
 * Stand-in for Huawei HMS (not in the project; no HMS core runs here): the result of a call, handed to the callback once it is set.
 */
package com.huawei.hms.support.api.client;

public final class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
