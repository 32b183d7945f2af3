/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing service, so a plain
 * stand-in that answers unpaid. No payment service runs here: every order comes back with
 * resultStatus "6001" (not paid, user left the payment).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the signed order: resultStatus "9000" means paid. Blocks; call it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Log.i("PayTask", "no payment service here, order left unpaid: " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "not paid");
        return result;
    }
}
