/*
 * Lets a user rent a vegetable garden or renew an existing lease. The screen shows the plot's area
 * and price, the cost, income and profit of the chosen operating mode, the gift-card balance and
 * the current address, then it submits the order and pays for it. onCreate fills the views from
 * whichever garden object came in the intent, starts a location request, and fires the balance and
 * mode-list requests; the mode list then leads to the benefit request for the selected mode.
 * Clicks set shared fields (payTool, isBalance, the invoice data, operatorPos and plantModeId),
 * and the confirm button later packs these into the rent or renew request. A successful order
 * returns a trade number, which is passed to the test callback, Alipay signing or WeChat ordering
 * according to payTool; most replies follow one pattern: status "200" carries data, "100" shows
 * the message and clears the stored token, and anything else only shows the message.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.ailpay.AliPay;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.eatinginchangzhou_business.wxapi.WXPay;
import com.belrimex.model.AlipaySignInfo;
import com.belrimex.model.BenefitInModalInfo;
import com.belrimex.model.DataResult;
import com.belrimex.model.GoodsGardenDetailInfo;
import com.belrimex.model.PayWxpayInfo;
import com.belrimex.model.PlantModelListInfo;
import com.belrimex.model.RentGardenInfo;
import com.belrimex.model.TenantDetailInfo;
import com.belrimex.model.UserGiftCardInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.MyListView;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own location listener and click listener, so initLocation and setListener register
 * this same instance.
 */
public class ToRentActivity extends BaseActivity implements AMapLocationListener, View.OnClickListener {
    private TextView tv_rent_myLocation, tv_rent_area,tv_rent_price, tv_rent_cp, tv_rent_cost;
    private TextView tv_rent_income, tv_rent_profit, tv_rent_confirm,tv_rent_balance,tv_rent_invoice;
    private MyListView mylv_rent;
    private EditText et_rent_tip;
    private ImageView iv_rent_zfb, iv_rent_wechat;
    private CheckBox cb_rent_balance;
    private LinearLayout ll_rent_zfb, ll_rent_weChat;
    /**
     * Static handle to the live instance. It is set in initView and cleared in onDestroy only
     * while it still points to that instance, so destroying an older screen does not wipe a newer
     * one's handle. The WeChat check and the WXPay and AliPay helpers receive it as their context.
     */
    public static ToRentActivity context;
    /**
     * Operating modes from the server. The adapter wraps this same list, and operatorPos is an
     * index into it.
     */
    private ArrayList<PlantModelListInfo> modeList = new ArrayList<>();
    //支付方式
    private int payTool = -1;
    /**
     * Set only when the screen is opened for a renewal; its garden_detail supplies area, fees and
     * id.
     */
    private TenantDetailInfo tenantInfo;
    /**
     * Set only when the screen is opened for a new rental.
     */
    private GoodsGardenDetailInfo detailInfo;
    /**
     * Sent as garden_id by both order requests.
     */
    private String gardenId = "";
    /**
     * Formats every amount with two decimals, so 12.5 becomes "12.50" and 180 becomes "180.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private CommonAdapter<PlantModelListInfo> modeAdapter;
    /**
     * Plot area in mu, multiplied into the per-mu benefit figures. It stays 0.00 when the area
     * text is not a number, and every benefit then shows ￥0.00.
     */
    private double areaNum = 0.00;
    /**
     * Sum of the help, land and flow fees. It is shown as the price and compared with the
     * gift-card balance.
     */
    private double price = 0.00;
    /**
     * 1 while the balance box is ticked, otherwise 0. Both order requests send it as
     * is_use_gift_card_money.
     */
    private int isBalance = 0;
    private String personalName = "";
    private String company = "";
    private String sbh = "";
    /**
     * 0 until the invoice screen returns, then 1 for personal or 2 for company; the order sends it
     * with name, shop_name and shop_code.
     */
    private int invoiceType = 0;
    //根据支付方式，显示或隐藏支付方式栏目
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ll_rent_weChat.setVisibility(View.VISIBLE);
                    ll_rent_zfb.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ll_rent_weChat.setVisibility(View.INVISIBLE);
                    ll_rent_zfb.setVisibility(View.INVISIBLE);
                    iv_rent_wechat.setImageResource(R.drawable.xuanze_);
                    iv_rent_zfb.setImageResource(R.drawable.xuanze_);
                    break;
            }
        }
    };
    /**
     * Index of the selected mode row. It starts at 0, so the first mode is preselected when the
     * list first binds.
     */
    int operatorPos = 0;
    /**
     * Id of the selected mode. The adapter writes it when it binds the selected row, and the order
     * sends it as o_plant_model_id.
     */
    private String plantModeId = "";
    /**
     * Last geocoded address from a successful location fix.
     */
    String address = "";
    public AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before setListener because the listeners attach to the views it finds.
        // The two requests then run side by side, and each fills its own views when it returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torent);
        initView();
        setListener();
        UserGiftCardTask();
        PlantModelListTask();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a client that was never created. Stopping first ends the periodic
        // updates before the client is released.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    private void initView() {
        // Set first so that later code can use the static handle.
        context = this;
        setBack();
        tv_rent_myLocation = (TextView) findViewById(R.id.tv_rent_myLocation);
        tv_rent_area = (TextView) findViewById(R.id.tv_rent_area);
        tv_rent_price = (TextView) findViewById(R.id.tv_rent_price);
        mylv_rent = (MyListView) findViewById(R.id.mylv_rent);
        et_rent_tip = (EditText) findViewById(R.id.et_rent_tip);
        tv_rent_cp = (TextView) findViewById(R.id.tv_rent_cp);
        tv_rent_cost = (TextView) findViewById(R.id.tv_rent_cost);
        tv_rent_income = (TextView) findViewById(R.id.tv_rent_income);
        tv_rent_profit = (TextView) findViewById(R.id.tv_rent_profit);
        iv_rent_zfb = (ImageView) findViewById(R.id.iv_rent_zfb);
        iv_rent_wechat = (ImageView) findViewById(R.id.iv_rent_wechat);
        tv_rent_confirm = (TextView) findViewById(R.id.tv_rent_confirm);
        tv_rent_balance = (TextView) findViewById(R.id.tv_rent_balance);
        tv_rent_invoice = (TextView) findViewById(R.id.tv_rent_invoice);
        cb_rent_balance = (CheckBox) findViewById(R.id.cb_rent_balance);
        ll_rent_zfb = (LinearLayout) findViewById(R.id.ll_rent_zfb);
        ll_rent_weChat = (LinearLayout) findViewById(R.id.ll_rent_weChat);
        initLocation();
        //判断是从哪个界面跳过来赋值
        if (getIntent().getSerializableExtra("GoodsGardenDetailInfo") != null) {
            setTitle("我要租地");
            detailInfo = (GoodsGardenDetailInfo) getIntent().getSerializableExtra("GoodsGardenDetailInfo");
            tv_rent_area.setText(detailInfo.getArea()+"亩");
            // For example, help 100, land 50 and flow 30 give 180.0, which is shown as "￥180.00".
            price = Double.valueOf(detailInfo.getHelp_fee())+Double.valueOf(detailInfo.getLand_fee())+Double.valueOf(detailInfo.getFlow_fee());
            tv_rent_price.setText("￥" + df.format(price));
            //获取地亩数字符串类型转换
            try {
                // An area of "2.5" gives 2.5. If parsing fails, areaNum keeps 0.00 and the screen
                // still opens.
                areaNum = Double.valueOf(detailInfo.getArea());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            gardenId = detailInfo.getId();
        }
        // Renewal reads the same fields from the lease's garden_detail, so the price and area come
        // from the garden the user already holds.
        if (getIntent().getSerializableExtra("TenantDetailInfo") != null) {
            setTitle("我要续租");
            tenantInfo = (TenantDetailInfo) getIntent().getSerializableExtra("TenantDetailInfo");
            tv_rent_area.setText(tenantInfo.getGarden_detail().getArea()+"亩");
            price = Double.valueOf(tenantInfo.getGarden_detail().getHelp_fee())+Double.valueOf(tenantInfo.getGarden_detail().getLand_fee())+Double.valueOf(tenantInfo.getGarden_detail().getFlow_fee());
            tv_rent_price.setText("￥" + df.format(price));
            //获取地亩数字符串类型转换
            try {
                areaNum = Double.valueOf(tenantInfo.getGarden_detail().getArea());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            gardenId = tenantInfo.getGarden_detail().getId();
        }
    }
    private void setListener() {
        // Mode rows are not listed here; the adapter sets their click listeners as each row is
        // bound.
        iv_rent_zfb.setOnClickListener(this);
        iv_rent_wechat.setOnClickListener(this);
        tv_rent_confirm.setOnClickListener(this);
        cb_rent_balance.setOnClickListener(this);
        tv_rent_invoice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rent_zfb://支付宝
                payTool = 2;
                // xuanze is the selected icon and xuanze_ is the unselected one. Choosing one
                // method clears the icon of the other.
                iv_rent_zfb.setImageResource(R.drawable.xuanze);
                iv_rent_wechat.setImageResource(R.drawable.xuanze_);
                break;
            case R.id.iv_rent_wechat://微信
                payTool = 3;
                iv_rent_wechat.setImageResource(R.drawable.xuanze);
                iv_rent_zfb.setImageResource(R.drawable.xuanze_);
                break;
            case R.id.tv_rent_confirm://提交订单
                // Stops here when checkLogin returns false, before any order field is checked.
                if(!checkLogin()){
                    return;
                }
                if(operatorPos<0){
                    CustomToast.show("请选择套餐");
                    return;
                }
                if(payTool<0){
                    CustomToast.show("请选择支付方式");
                    return;
                }
                //判断是从哪个界面跳过来提交
                if (getIntent().getSerializableExtra("TenantDetailInfo") != null) {
                    RentGardenAgainTask();
                }else{
                    RentGardenTask();
                }
                break;
            case R.id.cb_rent_balance://余额复选卡
                // The box state is read after the click has toggled it, so isChecked gives the new
                // state.
                if (cb_rent_balance.isChecked()) {
                    isBalance = 1;
                    // With balance 200.00 and price 180.00 the test passes: payTool becomes 0 and
                    // the payment rows are hidden. With balance 120.00 it fails: the rows stay
                    // visible, and a 2 or 3 chosen earlier is kept.
                    if (balance >= price) {
                        payTool = 0;
                        handler1.sendEmptyMessage(2);
                    } else {
                        // A chosen 2 or 3 is kept, while 0 or -1 becomes -1, so the user must pick
                        // a method again before confirming.
                        payTool = payTool > 0 ? payTool : -1;
                        handler1.sendEmptyMessage(1);
                    }
                } else {
                    isBalance = 0;
                    // Unticking after the balance covered the price turns payTool 0 into -1, and
                    // confirm then asks for a payment method.
                    payTool = payTool > 0 ? payTool : -1;
                    handler1.sendEmptyMessage(1);
                }
                break;
            case R.id.tv_rent_invoice:
                // Passes the current invoice values, type 1 and infoType 2 as extras, and waits
                // for a result under request code 333.
                Intent intent = new Intent(this, InvoiceInformationActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("personalName", personalName);
                intent.putExtra("company", company);
                intent.putExtra("sbh", sbh);
                intent.putExtra("infoType", 2);
                startActivityForResult(intent, 333);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The invoice reply is matched by result code 333. A null name, company or code leaves the
        // previous value in place.
        if (resultCode == 333) {//发票信息返回
            invoiceType = data.getIntExtra("type", 0);
            // Any type other than 1 or 2 is still stored in invoiceType but does not change the
            // label.
            if (invoiceType == 1) {
                tv_rent_invoice.setText("个人");
                if (data.getStringExtra("name") != null) {
                    personalName = data.getStringExtra("name");
                }
            } else if (invoiceType == 2) {
                tv_rent_invoice.setText("单位");
                if (data.getStringExtra("company") != null) {
                    company = data.getStringExtra("company");
                }
                if (data.getStringExtra("sbh") != null) {
                    sbh = data.getStringExtra("sbh");
                }
            }
        }
    }
    //菜园的经营模式列表接口
    private void PlantModelListTask() {
        // The mode list is requested with an empty parameter map.
        getlDialog().show();
        Map<String, String> keyMap = new HashMap<>();
        Log.d("接口", "获取菜园的经营模式列表接口===>" + keyMap);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.PlantModelList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<PlantModelListInfo>>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<ArrayList<PlantModelListInfo>> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    }
                    // New modes are appended to the list the adapter shares, so showModelList sees
                    // them at once.
                    modeList.addAll(response.getData());
                    if (modeList.size() > 0) {
                        showModelList();
                        // Requests the benefits of the first mode at once. When showModelList
                        // binds the preselected row, it also requests the benefits of the row at
                        // operatorPos.
                        BenefitInModalTask(modeList.get(0).getId(), modeList.get(0).getContent());
                    }
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    // Status 100 shows the server message and blanks the stored token preference.
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String s) {
            }
        }, keyMap);
    }
    //经营模式
    private void showModelList() {
        // The first call builds the adapter and attaches it. Later calls pass the list to
        // onDateChange.
        if (modeAdapter == null) {
            modeAdapter = new CommonAdapter<PlantModelListInfo>(this, modeList, R.layout.item_plantmodel) {
                @Override
                public void convert(final ViewHolder helper, final PlantModelListInfo item) {
                    helper.setText(R.id.tv_model_name, item.getContent());
                    ImageView iv_default = (ImageView) helper.getView(R.id.iv_model_select);
                    // getPosition is the row index. The row that matches operatorPos shows the
                    // selected icon, records plantModeId and asks for that mode's benefits, so a
                    // new selection refreshes the benefit panel through this bind.
                    if (helper.getPosition() == operatorPos) {
                        iv_default.setBackgroundResource(R.drawable.xuanze);
                        plantModeId = item.getId();
                        BenefitInModalTask(item.getId(), item.getContent());
                    } else {
                        iv_default.setBackgroundResource(R.drawable.xuanze_);
                    }
                    iv_default.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap only stores the index and redraws the list. The bind that
                            // follows moves the icon, updates plantModeId and reloads the
                            // benefits.
                            operatorPos = helper.getPosition();
                            modeAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            mylv_rent.setAdapter(modeAdapter);
        } else {
            modeAdapter.onDateChange(modeList);
        }
    }
    //菜园某经营模式的效益分析
    private void BenefitInModalTask(final String id, final String content) {
        // content is only carried through to the label, so the mode name shown always matches the
        // benefits it came with.
        getlDialog().show();
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("o_plant_model_id", id);
        Log.d("接口", "获取某菜园经营模式的效益分析接口===>" + keyMap);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.BenefitInModal), new OkHttpClientManager.ResultCallback<DataResult<BenefitInModalInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<BenefitInModalInfo> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    }
                    BenefitInModalInfo info = response.getData();
                    double cost = 0.00;
                    double income = 0.00;
                    double profit = 0.00;
                    try {
                        // Cost "800" per mu on a 2.5 mu plot gives 2000.0, shown as "￥2000.00". If
                        // one parse fails, the figures already computed keep their values and the
                        // rest stay 0.00.
                        cost = Double.valueOf(info.getCost()) * areaNum;
                        income = Double.valueOf(info.getIncome()) * areaNum;
                        profit = Double.valueOf(info.getProfit()) * areaNum;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    tv_rent_cp.setText(content);
                    tv_rent_cost.setText("￥" + df.format(cost));
                    tv_rent_income.setText("￥" + df.format(income));
                    tv_rent_profit.setText("￥" + df.format(profit));
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String s) {
            }
        }, keyMap);
    }
    //租地接口
    private void RentGardenTask() {
        // Sends the selected mode, remark, balance flag and invoice data for the chosen garden,
        // then starts payment from the returned trade number.
        getlDialog().show();
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("token", getToken());
        keyMap.put("garden_id", gardenId);
        keyMap.put("o_plant_model_id", plantModeId);
        // The remark is trimmed, so text of only spaces is sent as an empty remark.
        keyMap.put("remark", et_rent_tip.getText().toString().trim());
        keyMap.put("is_use_gift_card_money", isBalance + "");
        keyMap.put("invoice_type", invoiceType+"");
        keyMap.put("name", personalName);
        keyMap.put("shop_name", company);
        keyMap.put("shop_code", sbh);
        //日志中不输出token
        Map<String, String> logMap = new HashMap<>(keyMap);
        logMap.remove("token");
        Log.d("接口", "我要租地接口===>" + logMap);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.RentGarden), new OkHttpClientManager.ResultCallback<DataResult<RentGardenInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                // A transport error on a new rental also shows the no-network message.
                CustomToast.show(getString(R.string.no_network));
            }

            @Override
            public void onResponse(DataResult<RentGardenInfo> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    }
                    String tradeNo = response.getData().getTrade_no();
                    // This local price is the amount the server says is still to pay, not the
                    // price field shown on screen.
                    String price = response.getData().getPrice_pay();
                    // A reply of exactly "0" means nothing is left to pay, so the order counts as
                    // paid and the screen closes without opening any payment channel.
                    if (price.equals("0")) {
                        CustomToast.show("支付成功");
                        finish();
                        return;
                    }
                    // payTool picks the channel. For 0, no case matches, so nothing more happens
                    // here after the order is created.
                    switch (payTool) {
                        case 1:
                            PayTestBackTask(tradeNo, price);
                            break;
                        case 2:
                            payAlipaySignTask(tradeNo);
                            break;
                        case 3:
                            PayWxpayTask(tradeNo);
                            break;
                    }
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String s) {
            }
        }, keyMap);
    }
    //菜园续租接口
    private void RentGardenAgainTask() {
        // Works like RentGardenTask but uses the renewal endpoint and log label, and a transport
        // error only closes the dialog.
        getlDialog().show();
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("token", getToken());
        keyMap.put("garden_id", gardenId);
        keyMap.put("o_plant_model_id", plantModeId);
        keyMap.put("remark", et_rent_tip.getText().toString().trim());
        keyMap.put("is_use_gift_card_money", isBalance + "");
        keyMap.put("invoice_type", invoiceType+"");
        keyMap.put("name", personalName);
        keyMap.put("shop_name", company);
        keyMap.put("shop_code", sbh);
        //日志中不输出token
        Map<String, String> logMap = new HashMap<>(keyMap);
        logMap.remove("token");
        Log.d("接口", "菜园续租===>" + logMap);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.RentGardenAgain), new OkHttpClientManager.ResultCallback<DataResult<RentGardenInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<RentGardenInfo> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    }
                    String tradeNo = response.getData().getTrade_no();
                    String price = response.getData().getPrice_pay();
                    if (price.equals("0")) {
                        CustomToast.show("支付成功");
                        finish();
                        return;
                    }
                    switch (payTool) {
                        case 1:
                            PayTestBackTask(tradeNo, price);
                            break;
                        case 2:
                            payAlipaySignTask(tradeNo);
                            break;
                        case 3:
                            PayWxpayTask(tradeNo);
                            break;
                    }
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }
            @Override
            public void onBefore(Request request) {
            }
            @Override
            public void onAfter(String s) {
            }
        }, keyMap);
    }


    /**
     * Boxed coordinates that stay null until the first good fix. They are also written to
     * preferences for other screens.
     */
    Double startlat;
    Double startlng;

    /**
     * 地址发生改变调用
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location is ignored. Only error code 0 counts as a usable fix.
        if (null != aMapLocation) {
            //解析定位结果
            if (aMapLocation.getErrorCode() == 0) {
                int type = aMapLocation.getLocationType();
                startlat = aMapLocation.getLatitude();
                startlng = aMapLocation.getLongitude();
                address = aMapLocation.getAddress();
                // Coordinates are stored as strings, so 31.5 is saved as "31.5". The address goes
                // next to them in its own preference.
                PreferencesUtils.setStringPreferences("currentLat", "currentLat", "" + startlat);
                PreferencesUtils.setStringPreferences("currentLng", "currentLng", "" + startlng);
                PreferencesUtils.setStringPreferences("Address", "Address", address);
                tv_rent_myLocation.setText(address);
                LatLng currentLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // Stopping after the first good fix turns the 5-second periodic mode into one
                // lookup. A failed fix leaves updates running, so the next interval tries again.
                locationClient.stopLocation();
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        // Continuous mode with a 5000 ms interval, which lets failed attempts repeat until
        // onLocationChanged stops the client.
        locationOption.setOnceLocation(false);
        //设置是否开启wifi扫描
        locationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        locationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(5000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //设置定位回调
        locationClient.setLocationListener(this);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * 测试用支付回调
     *
     * @param tradeNo
     * @param price
     */
    private void PayTestBackTask(final String tradeNo, String price) {
        getlDialog().show();
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("trade_no", tradeNo);
        keyMap.put("paid_method", "" + payTool);
        keyMap.put("price", price);
        Log.d("接口", "API测试用-支付回调接口===>" + keyMap);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.PayTestBack), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    CustomToast.show(response.getMessage());
                    finish();
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String s) {
            }
        }, keyMap);
    }

    //支付宝统一下单
    private void payAlipaySignTask(String tradeNo) {
        // Asks the server to sign the trade and hands the signed order string to the Alipay SDK.
        getlDialog().show();
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("trade_no", tradeNo);
        Log.d("接口", "支付宝统一下单===>" + keyMap);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.payAlipaySign), new OkHttpClientManager.ResultCallback<DataResult<AlipaySignInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<AlipaySignInfo> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    // The sign in the reply is passed unchanged to AliPay.
                    AliPay(response.getData().getSign());
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String s) {
            }
        }, keyMap);
    }

    //微信统一下单
    private void PayWxpayTask(String tradeNo) {
        // Checked before the dialog opens, so no request is made when WeChat is missing.
        if (!CommonUtils.isWechatInstalled(context)) {
            CustomToast.show("未检测到微信客户端，请先安装");
            return;
        }
        getlDialog().show();
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("trade_no", tradeNo);
        Log.d("接口", "微信支付统一下单===>" + keyMap);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.PayWxpay), new OkHttpClientManager.ResultCallback<DataResult<PayWxpayInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<PayWxpayInfo> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    PayWxpayInfo info = response.getData();
                    if (info != null) {
                        // Hands the order data to the WeChat helper with the static activity
                        // handle as context.
                        WXPay.pay(context,info);
                    }
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String s) {
            }
        }, keyMap);
    }

    //支付宝支付
    private void AliPay(String signOrder) {
        // Success shows a toast and closes the screen. Failure does nothing, so the user stays on
        // the screen and can confirm again.
        AliPay aliPay = new AliPay(context, new AliPay.CallBack() {
            @Override
            public void success() {
                CustomToast.show("支付成功");
                finish();
            }

            @Override
            public void fail() {
            }
        });
        aliPay.pay(signOrder);
    }
    /**
     * Gift-card balance. It is 0.00 until UserGiftCardTask returns, so ticking the box earlier
     * compares the price against zero.
     */
    double balance = 0.00;
    /**
     * Loads the user's gift-card money, which feeds the balance label and the balance checkbox
     * test.
     */
    private void UserGiftCardTask() {
        getlDialog().show();
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("token", getToken());
        keyMap.put("page", page + "");
        keyMap.put("page_size", pageSize + "");
        //日志中不输出token
        Map<String, String> logMap = new HashMap<>(keyMap);
        logMap.remove("token");
        Log.d("接口", "提货券列表接口===>" + logMap);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.UserGiftCard), new OkHttpClientManager.ResultCallback<DataResult<UserGiftCardInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<UserGiftCardInfo> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    }
                    // Only gift_card_money is read from the reply.
                    balance = response.getData().getGift_card_money();
                    tv_rent_balance.setText("￥" + df.format(balance));
                } else {
                    // Any status other than 200, including 100, only shows the message here and
                    // leaves the token in place.
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String s) {
            }
        }, keyMap);
    }
}
