/*
 * Stand-in for ShareSDK's WeChat part (cn.sharesdk.wechat; no WeChat here): the screen
 * WeChat calls back into. No WeChat runs here, so no message ever comes: it closes at once, and
 * the two message hooks are only there for the app's WXEntryActivity to override.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** WeChat asked to start this app. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asked this app to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
