/*
 * Stand-in for ShareSDK's WeChat part (cn.sharesdk.wechat; no WeChat here): a message
 * WeChat hands to the app, carrying a media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public Object mediaObject;
}
