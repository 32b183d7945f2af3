/*
 * Receives the WeChat pay result. On creation and on each new intent, it passes the intent to the
 * WeChat API, which calls back onResp. For pay responses, onResp shows a toast, opens
 * MyOrderActivity with a "pos" extra that separates success from cancel or failure, and finishes
 * this activity.
 */
package com.belrimex.eatinginchangzhou_business.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belrimex.base.BaseActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.util.CustomToast;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Set in onCreate; onNewIntent uses it and relies on it already being created.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_succeed);
		setBack();
		setTitle("支付成功");

        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just delivered, since a reused
        // instance would otherwise still return the old one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		// Only pay responses are handled; any other response type leaves this screen open.
		if ( resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode){
				// Cancel (-2) and failure both open the order list with pos 1, and success (0)
				// opens it with pos 2; any code not listed falls into the failure branch through
				// default.
				case -2:
					CustomToast.show("支付取消");
					Intent i = new Intent(WXPayEntryActivity.this, com.belrimex.eatinginchangzhou_business.MyOrderActivity.class);;
					i.putExtra("pos",1);
					startActivity(i);
					finish();
					break;
				case -1:
				default:
					CustomToast.show("支付失败，请检查微信帐号是否登录过期");
					Intent it = new Intent(WXPayEntryActivity.this, com.belrimex.eatinginchangzhou_business.MyOrderActivity.class);;
					it.putExtra("pos",1);
					startActivity(it);
					finish();
					break;
				case 0:
					CustomToast.show("支付成功");
					Intent n = new Intent(WXPayEntryActivity.this, com.belrimex.eatinginchangzhou_business.MyOrderActivity.class);;
					n.putExtra("pos",2);
					startActivity(n);
					finish();
					break;
			}
		}
	}

    @Override
    public void onReq(BaseReq req) {
    }
}
