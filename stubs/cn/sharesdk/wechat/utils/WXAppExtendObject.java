/*
 * Stand-in for ShareSDK's WeChat part (cn.sharesdk.wechat; no WeChat here): the media
 * object of an app message, with the app's own extra info.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
