/*
 * Stand-in for ShareSDK (cn.sharesdk; no share service here): the
 * QZone share target.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
