/*
 * Receives WeChat callbacks through the ShareSDK handler base class. A get-message request from
 * WeChat brings this app's launch activity to the front, and a show-message request carrying an
 * app-extend object shows its extInfo as a short toast.
 */
package com.belrimex.eatinginchangzhou_business.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 *
 * 微信回调Activity，项目打包的时候，需在自己的项目的包名下建立Wxapi包名并且创建WXEntryActivity
 *
 */

// 开发者无需关注该Activity
public class WXEntryActivity extends   WechatHandlerActivity {

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg)
	{
		//使用微信启动本程序
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}

	@Override
	public void onShowMessageFromWXReq(final WXMediaMessage msg)
	{
		// Null messages and any other media type are ignored with no feedback.
		if( msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject) ) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(WXEntryActivity.this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
