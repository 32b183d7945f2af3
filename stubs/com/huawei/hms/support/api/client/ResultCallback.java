/*
 * Stand-in for Huawei HMS (not in the project; no HMS core runs here): receives the result of a call.
 */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
