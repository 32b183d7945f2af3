/*
 * Stand-in for Huawei HMS (not in the project; no HMS core runs here): the push API. A client that is not connected gets no token.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public final class HuaweiPush {

    public static final Object PUSH_API = new Object();

    public static final class HuaweiPushApi {

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<>(new TokenResult(null));
        }
    }
}
