/*
 * Stand-in for ShareSDK (cn.sharesdk; no share service here): the
 * QQ share target.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
