/*
 * Builds and sends a WeChat app-payment request. pay registers the API, fills a PayReq from the
 * server's prepay id plus a fresh nonce and timestamp, signs it, and hands it to the WeChat
 * client; the pay response is then handled by onResp in WXPayEntryActivity.
 */
package com.belrimex.eatinginchangzhou_business.wxapi;

import android.content.Context;

import com.belrimex.model.PayWxpayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;
import java.util.Random;

public class WXPay {

	 public static void pay(Context context, PayWxpayInfo requBody) {

	        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

	        msgApi.registerApp(requBody.getAppid());

	        PayReq request = new PayReq();

			request.appId = "YOUR_WX_APP_ID";

	        request.nonceStr = genNonceStr();
	        request.packageValue = "Sign=WXPay";

	        request.partnerId = "YOUR_PARTNER_ID";
	        request.prepayId = requBody.getPrepay_id();

	        // Keeps the first 10 digits of the millisecond clock, which gives seconds while that
	        // count has 13 digits; e.g. 1234567890123 becomes 1234567890.
	        request.timeStamp = (System.currentTimeMillis() + "").substring(0, 10);
			// The signature input joins the fields in alphabetical key order and appends the API
			// key last; the MD5 result is upper-cased before it is set as sign.
			String md5 = "appid=" + "YOUR_WX_APP_ID" + "&noncestr=" + request.nonceStr + "&package=" + request.packageValue + "&partnerid=" + request.partnerId + "&prepayid=" + request.prepayId + "&timestamp=" + request.timeStamp + "&key=" + "YOUR_API_KEY";

	        request.sign = MD5.getMessageDigest(md5.getBytes()).toUpperCase(Locale.getDefault());
	        msgApi.sendReq(request);

	    }

	    /**
	     * 生成随机字母数字组合
	     */
	    public static String genNonceStr() {
	        Random rnd = new Random();
	        // Hashes the decimal string of a random integer from 0 to 9999.
	        return MD5.getMessageDigest( String.valueOf(rnd.nextInt(10000)).getBytes());
	    }

}
