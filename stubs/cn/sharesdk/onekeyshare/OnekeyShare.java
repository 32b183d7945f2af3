/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare).
 * There is no share service here: show (after ShareSDK.initSDK) logs what it would share and tells
 * the callback that the share was cancelled.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    /** The action code a share reports to its callback. */
    private static final int ACTION_SHARE = 9;

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private String platform;
    private boolean silent;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The NAME of the target platform. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** false: show the edit page first. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        ShareSDK.checkInit();
        Log.i("OnekeyShare", "would share to " + platform + (silent ? "" : " after editing") + ": title=" + title
                + ", titleUrl=" + titleUrl + ", text=" + text + ", url=" + url + ", imageUrl=" + imageUrl
                + ", imagePath=" + imagePath + "; no share service here, so cancelled");
        if (callback != null) {
            callback.onCancel(target(), ACTION_SHARE);
        }
    }

    private Platform target() {
        if (QQ.NAME.equals(platform)) {
            return new QQ();
        } else if (QZone.NAME.equals(platform)) {
            return new QZone();
        } else if (Wechat.NAME.equals(platform)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(platform)) {
            return new WechatMoments();
        }
        return new Platform(platform) {
        };
    }
}
