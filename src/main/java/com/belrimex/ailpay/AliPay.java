/*
 * Hands a signed order string to the Alipay SDK's PayTask on a worker thread, then posts the
 * outcome to the main looper and calls success or fail there.
 */
package com.belrimex.ailpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：把服务端签名后的订单信息交给支付宝，结果在主线程回调
 */
public class AliPay {

    private Activity activity;
    private CallBack callBack;

    public AliPay(Context context, CallBack callBack) {
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.callBack = callBack;
    }

    /**
     * @param orderInfo 签名后的订单信息
     */
    public void pay(final String orderInfo) {
        // 支付宝要求在子线程调起支付
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow ends and returns the result fields as a map.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                Log.d("AliPay", "支付结果===>" + result);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 9000 为支付成功，其余均为未支付
                        if ("9000".equals(result.get("resultStatus"))) {
                            callBack.success();
                        } else {
                            // Any other status, including a missing resultStatus, calls fail.
                            callBack.fail();
                        }
                    }
                });
            }
        }).start();
    }

    public interface CallBack {
        void success();

        void fail();
    }
}
