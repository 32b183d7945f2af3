/*
 * Stand-in for ShareSDK (cn.sharesdk; no share service here): the
 * Wechat share target.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
