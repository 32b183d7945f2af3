/*
 * Stand-in for ShareSDK's WeChat part (cn.sharesdk.wechat; no WeChat here): the screen
 * WeChat calls back into. It reads a request in the WeChat open SDK's intent form (the extras of
 * BaseReq.toBundle): a ShowMessageFromWX request goes to onShowMessageFromWXReq with its message
 * (an app-extend object's extInfo carried over), a GetMessageFromWX request to onGetMessageFromWXReq
 * (it carries no message); then the screen closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        int command = extras == null ? 0 : extras.getInt("_wxapi_command_type");
        if (command == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            com.tencent.mm.opensdk.modelmsg.WXMediaMessage sent = new ShowMessageFromWX.Req(extras).message;
            WXMediaMessage msg = null;
            if (sent != null) {
                msg = new WXMediaMessage();
                if (sent.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
                    WXAppExtendObject obj = new WXAppExtendObject();
                    obj.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) sent.mediaObject).extInfo;
                    msg.mediaObject = obj;
                } else {
                    msg.mediaObject = sent.mediaObject;
                }
            }
            onShowMessageFromWXReq(msg);
        } else if (command == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(null);
        }
        finish();
    }

    /** WeChat asked to start this app. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asked this app to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
