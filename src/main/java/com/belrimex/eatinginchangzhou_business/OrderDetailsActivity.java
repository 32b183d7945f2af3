/*
 * Shows one shop order passed in through the launching Intent and lets the buyer act on it.
 * onCreate inflates the layout. initView binds the views and, when the "OrderListBean" extra is
 * present, stores it in orderListInfo and calls setViewData, which fills in the goods, prices,
 * address and a per-state set of action buttons. setListener then sends every click to onClick. An
 * action either opens another screen with fields from orderListInfo, or asks for confirmation and
 * then makes an asynchronous OkHttpClientManager post. Each post's callback dismisses the shared
 * getlDialog loading dialog and may finish the activity. Payment runs from the Pop_ToPay popup to
 * a server signing request and then AliPay or WXPay.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.ailpay.AliPay;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.eatinginchangzhou_business.wxapi.WXPay;
import com.belrimex.model.AlipaySignInfo;
import com.belrimex.model.DataResult;
import com.belrimex.model.GetShopInfoBySidBean;
import com.belrimex.model.OrderListInfo;
import com.belrimex.model.PayWxpayInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.StringUtils;
import com.belrimex.view.MyListView;
import com.squareup.okhttp.Request;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is the one click listener for all of its own action views, and onClick tells them
 * apart by view id, so a new button needs an id case there and a registration in setListener.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_od_back;                                       // 返回
    private ImageView iv_od_talk;                                       // 对话
    private TextView tv_od_shop;                                        // 农场名称
    private TextView tv_od_sign;                                        // 商家身份
    private TextView tv_od_tksq;                                        // 退款申请
    private LinearLayout ll_od_shop;                                    // 店铺布局
    private MyListView mlv_od_goods;                                    // 商品列表
    /**
     * Rebuilt each time showGoodsList runs. It wraps the food list of orderListInfo, so the goods
     * list always shows the order passed in at start.
     */
    private CommonAdapter<OrderListInfo.OrderListBean.OrderShopFoodsBean> goodsAdapter;
    private TextView tv_od_goodsNum;                                    // 共几件商品
    private TextView tv_od_totalPrice;                                  // 总价格
    private TextView tv_od_wlPrice;                                     // 运费
    private TextView tv_od_coupon;                                      // 优惠券优惠
    private TextView tv_od_needToPay;                                   // 需支付
    /**
     * Label row for the gift-card part of the payment. It is shown or hidden together with
     * tv_od_balancePrice depending on whether the order used gift-card money.
     */
    private TextView tv_od_balance;
    /**
     * Shows the raw gift-card amount string from the order, prefixed with the currency sign and
     * not reformatted through df1.
     */
    private TextView tv_od_balancePrice;
    private TextView tv_od_other;                                       // 其他
    private TextView tv_od_otherPrice;                                  // 其他价格
    private TextView tv_od_receiver;                                    // 收货人
    private TextView tv_od_address;                                     // 地址
    private TextView tv_od_wlWay;                                       // 配送方式
    private TextView tv_od_orderNum;                                    // 订单编号
    private TextView tv_od_copy;                                        // 复制
    private TextView tv_od_orderTime;                                   // 下单时间
    private TextView tv_od_orderState;                                  // 订单状态
    private TextView tv_od_remark;                                      // 留言
    private TextView tv_od_fapiao;                                      // 发票信息
    private TextView tv_od_wuliu;                                       // 物流信息
    private TextView tv_od_confirm;                                     // 确认收货
    private TextView tv_od_cancel;                                      // 取消订单
    private TextView tv_od_delete;                                      // 删除订单
    private TextView tv_od_see;                                         // 查看物流
    private TextView tv_od_toPay;                                       // 去支付
    private TextView tv_od_toEvaluate;                                  // 去评价
    private TextView tv_od_ckpj;                                        // 查看评价
    /**
     * Set only from the Intent extra in initView and never reloaded. After a server action
     * succeeds, the screen either finishes or opens another screen, rather than refreshing this
     * copy.
     */
    private OrderListInfo.OrderListBean orderListInfo;                                        // 订单信息
    /**
     * Always formats with exactly two decimals, so 30.5 becomes "30.50" and 3 becomes "3.00".
     * DecimalFormat rounds half-even by default, so 0.125 becomes "0.12".
     */
    DecimalFormat df1 = new DecimalFormat("0.00");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetails);
        // initView must run before setListener, because setListener calls setOnClickListener on
        // the fields that initView assigns.
        initView();
        setListener();
    }

    private void initView() {
        iv_od_back = (ImageView) findViewById(R.id.iv_od_back);
        iv_od_talk = (ImageView) findViewById(R.id.iv_od_talk);
        tv_od_shop = (TextView) findViewById(R.id.tv_od_shop);
        tv_od_sign = (TextView) findViewById(R.id.tv_od_sign);
        tv_od_tksq = (TextView) findViewById(R.id.tv_od_tksq);
        mlv_od_goods = (MyListView) findViewById(R.id.mlv_od_goods);
        tv_od_goodsNum = (TextView) findViewById(R.id.tv_od_goodsNum);
        tv_od_totalPrice = (TextView) findViewById(R.id.tv_od_totalPrice);
        tv_od_wlPrice = (TextView) findViewById(R.id.tv_od_wlPrice);
        tv_od_coupon = (TextView) findViewById(R.id.tv_od_coupon);
        tv_od_needToPay = (TextView) findViewById(R.id.tv_od_needToPay);
        tv_od_other = (TextView) findViewById(R.id.tv_od_other);
        tv_od_otherPrice = (TextView) findViewById(R.id.tv_od_otherPrice);
        tv_od_balance = (TextView) findViewById(R.id.tv_od_balance);
        tv_od_balancePrice = (TextView) findViewById(R.id.tv_od_balancePrice);
        tv_od_receiver = (TextView) findViewById(R.id.tv_od_receiver);
        tv_od_address = (TextView) findViewById(R.id.tv_od_address);
        tv_od_wlWay = (TextView) findViewById(R.id.tv_od_wlWay);
        tv_od_orderNum = (TextView) findViewById(R.id.tv_od_orderNum);
        tv_od_copy = (TextView) findViewById(R.id.tv_od_copy);
        tv_od_orderTime = (TextView) findViewById(R.id.tv_od_orderTime);
        tv_od_orderState = (TextView) findViewById(R.id.tv_od_orderState);
        tv_od_remark = (TextView) findViewById(R.id.tv_od_remark);
        tv_od_fapiao = (TextView) findViewById(R.id.tv_od_fapiao);
        tv_od_wuliu = (TextView) findViewById(R.id.tv_od_wuliu);
        tv_od_confirm = (TextView) findViewById(R.id.tv_od_confirm);
        ll_od_shop = (LinearLayout) findViewById(R.id.ll_od_shop);
        tv_od_cancel = (TextView) findViewById(R.id.tv_od_cancel);
        tv_od_delete = (TextView) findViewById(R.id.tv_od_delete);
        tv_od_see = (TextView) findViewById(R.id.tv_od_see);
        tv_od_toPay = (TextView) findViewById(R.id.tv_od_toPay);
        tv_od_toEvaluate = (TextView) findViewById(R.id.tv_od_toEvaluate);
        tv_od_ckpj = (TextView) findViewById(R.id.tv_od_ckpj);

        // With no extra, orderListInfo stays null and the layout keeps its defaults. Every click
        // handler except back still dereferences orderListInfo, so callers are expected to always
        // pass the extra.
        if (getIntent().getSerializableExtra("OrderListBean") != null) {
            orderListInfo = (OrderListInfo.OrderListBean) getIntent().getSerializableExtra("OrderListBean");
            setViewData();
        }
    }

    private void setListener() {
        iv_od_back.setOnClickListener(this);
        iv_od_talk.setOnClickListener(this);
        tv_od_tksq.setOnClickListener(this);
        tv_od_copy.setOnClickListener(this);
        tv_od_fapiao.setOnClickListener(this);
        tv_od_cancel.setOnClickListener(this);
        tv_od_delete.setOnClickListener(this);
        tv_od_see.setOnClickListener(this);
        tv_od_toPay.setOnClickListener(this);
        tv_od_toEvaluate.setOnClickListener(this);
        tv_od_ckpj.setOnClickListener(this);

        tv_od_confirm.setOnClickListener(this);
        ll_od_shop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_od_back:
                finish();
                break;
            case R.id.iv_od_talk:           // 对话
                // checkLogin is expected to return false when the user may not chat, and the
                // handler then stops before touching the chat SDK.
                if (!checkLogin()) {
                    return;
                }
                // Chat targets are addressed as "s_" plus the shop id. The same string is used for
                // the cache lookup, the direct chat and the fallback request, so a user cached
                // under that id opens a chat at once.
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo("s_" + orderListInfo.getO_shop_id());
                if (userInfo != null) {
                    RongIM.getInstance().startPrivateChat(OrderDetailsActivity.this, "s_" + orderListInfo.getO_shop_id(), userInfo.getName());
                } else {
                    // No cached name for this shop, so the name and logo are fetched first.
                    // GetShopInfoBySidTask then caches them and opens the chat itself.
                    GetShopInfoBySidTask("s_" + orderListInfo.getO_shop_id());
                }
                break;
            case R.id.ll_od_shop:           // 农场详情
                intent = new Intent(OrderDetailsActivity.this, FarmDetailsActivity.class);
                intent.putExtra("shopId", orderListInfo.getO_shop_id());
                startActivity(intent);
                break;
            case R.id.tv_od_tksq:         // 退款申请
                intent = new Intent(OrderDetailsActivity.this, DrawBackActivity.class);
                // The refund screen is keyed by this order's own id, which is the per-shop order
                // id also used for logistics and receipt.
                intent.putExtra("order_shop_id", orderListInfo.getId());
                startActivity(intent);
                break;
            case R.id.tv_od_copy:         // 复制
                onClickCopy(tv_od_orderNum);
                break;
            case R.id.tv_od_fapiao:         // 发票信息
                intent = new Intent(OrderDetailsActivity.this, InvoiceInfoActivity.class);
                intent.putExtra("OrderInvoiceBean", orderListInfo.getOrder_invoice());
                startActivity(intent);
                break;
            case R.id.tv_od_confirm:        // 确认收货
                customDialog(1, "是否确认收货?", orderListInfo);
                break;
            case R.id.tv_od_cancel:         // 取消订单
                customDialog(2, "是否取消订单?", orderListInfo);
                break;
            case R.id.tv_od_delete:         // 删除订单
                customDialog(3, "是否删除订单?", orderListInfo);
                break;
            case R.id.tv_od_see:            // 查看物流
                // Must match the delivery codes used in setViewData. Any code other than "", "0",
                // "1" or "2" makes the button do nothing. The value must be non-null, since a
                // switch on a null String throws.
                switch (orderListInfo.getDelivery_method()) {
                    // An empty delivery method is treated like platform delivery here and opens
                    // the same logistics page, while setViewData labels it as none.
                    case "":
                    case "0":           // 平台配送
                        intent = new Intent(OrderDetailsActivity.this, WebViewActivity.class);
                        intent.putExtra("title", "物流状态");
                        // The logistics URL is built by appending query parameters to
                        // ApiConfig.Logistic. For order id 57 it ends with
                        // "o_order_shop_id=57&token=" followed by the current token.
                        intent.putExtra("url", ApiConfig.Logistic + "o_order_shop_id=" + orderListInfo.getId() + "&token=" + getToken());
                        startActivity(intent);
                        break;
                    case "1":           // 商家配送
                        customDialog_Send2(orderListInfo.getLogistic_person(), orderListInfo.getLogistic_phone());
                        break;
                    case "2":           // 第三方配送
                        customDialog_Send(orderListInfo);
                        break;
                }
                break;
            case R.id.tv_od_toPay:          // 去支付
                // The trade number, not the order id, is what the signing endpoints expect. It is
                // passed on to whichever payment request the popup starts.
                Pop_ToPay(orderListInfo.getTrade_no());
                break;
            case R.id.tv_od_toEvaluate:     // 去评价
                intent = new Intent(OrderDetailsActivity.this, PostEvaluationActivity.class);
                intent.putExtra("OrderListBean", orderListInfo);
                startActivity(intent);
                break;
            case R.id.tv_od_ckpj:           // 查看评价
                intent = new Intent(OrderDetailsActivity.this, SeeTheEvaluationActivity.class);
                intent.putExtra("orderShopId", orderListInfo.getId());
                intent.putExtra("tradeNo", orderListInfo.getTrade_no());
                startActivity(intent);
                break;
        }
    }

    /**
     * Fills the whole screen from orderListInfo in one pass. It assumes the invoice object, the
     * food list, the gift-card flag, the paid method, the delivery method and the state are all
     * non-null, and each numeric string must parse.
     */
    private void setViewData() {
        tv_od_shop.setText(orderListInfo.getShop_name());
        tv_od_sign.setText(orderListInfo.getShop_role_name());
        // An invoice object is always present, and whether it is real is judged by its id. A null
        // id hides the invoice entry, so onClick can never open InvoiceInfoActivity for an order
        // without one.
        if (orderListInfo.getOrder_invoice().getId() == null) {       // 发票
            tv_od_fapiao.setVisibility(View.GONE);
        } else {
            tv_od_fapiao.setVisibility(View.VISIBLE);
        }
        // An empty food list hides both the list and the count, and no adapter is created.
        if (orderListInfo.getOrderShopFoods().size() > 0) {          // 商品
            tv_od_goodsNum.setVisibility(View.VISIBLE);
            mlv_od_goods.setVisibility(View.VISIBLE);
            showGoodsList((ArrayList) orderListInfo.getOrderShopFoods());            // 商品列表
            int sum = 0;
            // Adds up the quantity strings of all lines. For quantities "2" and "3" the label
            // reads "共5件". A quantity that is not an integer string makes Integer.valueOf throw.
            for (int j = 0; j < orderListInfo.getOrderShopFoods().size(); j++) {
                sum += Integer.valueOf(orderListInfo.getOrderShopFoods().get(j).getNum());
            }
            tv_od_goodsNum.setText("共" + sum + "件");
        } else {
            mlv_od_goods.setVisibility(View.GONE);
            tv_od_goodsNum.setVisibility(View.GONE);
        }

        tv_od_totalPrice.setText("￥" + orderListInfo.getPrice_all());        // 总价格
        tv_od_wlPrice.setText("￥" + orderListInfo.getPrice_logistic());   // 运费
        tv_od_coupon.setText("-￥" + orderListInfo.getPrice_discount());  // 优惠
        // The amount due is the gift-card part plus the self-paid part. For "10.5" and "20" it
        // shows "￥30.50". If either value is null the label keeps its layout text.
        if (orderListInfo.getPrice_gift_card_money() != null && orderListInfo.getPrice_payable() != null) {
            double needPay = Double.valueOf(orderListInfo.getPrice_gift_card_money()) + Double.valueOf(orderListInfo.getPrice_payable());
            tv_od_needToPay.setText("￥" + df1.format(needPay));// 储值卡+自付款
        }

        // Only the exact string "1" counts as using gift-card money. Any other value hides both
        // balance views.
        if (orderListInfo.getIs_use_gift_card_money().equals("1")) {
            tv_od_balance.setVisibility(View.VISIBLE);
            tv_od_balancePrice.setVisibility(View.VISIBLE);
            tv_od_balancePrice.setText("￥" + orderListInfo.getPrice_gift_card_money());         // 储值卡
        } else {
            tv_od_balance.setVisibility(View.GONE);
            tv_od_balancePrice.setVisibility(View.GONE);
        }

        // 自付款为0时不显示“其它”，否则按订单状态决定是否显示
        if (orderListInfo.getPrice_payable() != null) {
            // The self-paid part is parsed once and reused below for both the zero test and the
            // formatted price.
            double price = Double.valueOf(orderListInfo.getPrice_payable());
            if (price == 0) {
                tv_od_other.setVisibility(View.GONE);
                tv_od_otherPrice.setVisibility(View.GONE);
            } else {
                // Sets the label text for the payment channel. Codes other than "0", "1" and "2"
                // leave the label's previous text unchanged.
                switch (orderListInfo.getPaid_method()){
                    case "0":
                        tv_od_other.setText("支付宝付款");
                        break;
                    case "1":
                        tv_od_other.setText("微信付款");
                        break;
                    case "2":
                        tv_od_other.setText("银联付款");
                        break;
                }
                // States "0" and "-1" hide the paid-amount row even when the amount is nonzero.
                // States "1" to "6" show it. "100" and unknown states leave its visibility as the
                // layout set it.
                switch (orderListInfo.getState()) {
                    case "0":
                    case "-1":
                        tv_od_other.setVisibility(View.GONE);
                        tv_od_otherPrice.setVisibility(View.GONE);
                        break;
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                    case "5":
                    case "6":
                        tv_od_other.setVisibility(View.VISIBLE);
                        tv_od_otherPrice.setVisibility(View.VISIBLE);
                        break;
                }
                // The price text is set whether or not the row is visible, so the value is ready
                // if visibility changes.
                tv_od_otherPrice.setText("￥" + df1.format(price));    // 自付款
            }
        }

        // 收货人
        tv_od_receiver.setText(orderListInfo.getContact_person() + orderListInfo.getContact_phone());
        // 地址
        tv_od_address.setText(orderListInfo.getAddress());
        // 配送方式
        switch (orderListInfo.getDelivery_method()) {
            // An empty delivery method reads "无" here, while onClick treats it as platform
            // delivery for the logistics button.
            case "":
                tv_od_wlWay.setText("无");
                break;
            case "0":           // 平台配送
                tv_od_wlWay.setText("平台配送");
                break;
            case "1":           // 商家配送
                tv_od_wlWay.setText("商家配送");
                break;
            case "2":           // 第三方配送
                tv_od_wlWay.setText("第三方配送");
                break;
        }
        // 订单编号
        tv_od_orderNum.setText(orderListInfo.getTrade_no());
        // 下单时间
        tv_od_orderTime.setText(orderListInfo.getCreate_time());
        // 留言
        tv_od_remark.setText(StringUtils.isEmpty(orderListInfo.getRemark()) ? "无" : orderListInfo.getRemark());
        // 订单状态
        switch (orderListInfo.getState()) {
            // Each state case sets all eight action views explicitly, so every visibility comes
            // from the state alone and not from a default. An unknown state sets none of them and
            // leaves the label blank. Whenever a state gains or loses a button, onClick and the
            // dialog types must handle that action.
            case "0":                   // 待付款
                tv_od_orderState.setText("待付款");
                tv_od_cancel.setVisibility(View.VISIBLE);
                tv_od_delete.setVisibility(View.GONE);
                tv_od_see.setVisibility(View.GONE);
                tv_od_toPay.setVisibility(View.VISIBLE);
                tv_od_confirm.setVisibility(View.GONE);
                tv_od_toEvaluate.setVisibility(View.GONE);
                tv_od_ckpj.setVisibility(View.GONE);
                tv_od_tksq.setVisibility(View.GONE);
                break;
            case "1":                   // 待备货
                tv_od_orderState.setText("待备货");
                tv_od_cancel.setVisibility(View.GONE);
                tv_od_delete.setVisibility(View.GONE);
                tv_od_see.setVisibility(View.GONE);
                tv_od_toPay.setVisibility(View.GONE);
                tv_od_confirm.setVisibility(View.GONE);
                tv_od_toEvaluate.setVisibility(View.GONE);
                tv_od_ckpj.setVisibility(View.GONE);
                // The refund-request entry is offered only while goods are being prepared,
                // shipped, delivered or awaiting pickup, which is states "1" to "4".
                tv_od_tksq.setVisibility(View.VISIBLE);
                break;
            case "2":                   // 待发货
                tv_od_orderState.setText("待发货");
                tv_od_cancel.setVisibility(View.GONE);
                tv_od_delete.setVisibility(View.GONE);
                // From state "2" on, logistics can be viewed, and the action taken depends on the
                // delivery method in onClick.
                tv_od_see.setVisibility(View.VISIBLE);
                tv_od_toPay.setVisibility(View.GONE);
                tv_od_confirm.setVisibility(View.GONE);
                tv_od_toEvaluate.setVisibility(View.GONE);
                tv_od_ckpj.setVisibility(View.GONE);
                tv_od_tksq.setVisibility(View.VISIBLE);
                break;
            case "3":                   // 送货中
                tv_od_orderState.setText("送货中");
                tv_od_cancel.setVisibility(View.GONE);
                tv_od_delete.setVisibility(View.GONE);
                tv_od_see.setVisibility(View.VISIBLE);
                tv_od_toPay.setVisibility(View.GONE);
                // Confirm-receipt appears only in states "3" and "4". A successful confirm leads
                // to the evaluation prompt.
                tv_od_confirm.setVisibility(View.VISIBLE);
                tv_od_toEvaluate.setVisibility(View.GONE);
                tv_od_ckpj.setVisibility(View.GONE);
                tv_od_tksq.setVisibility(View.VISIBLE);
                break;
            case "4":                   // 待取货
                tv_od_orderState.setText("待取货");
                tv_od_cancel.setVisibility(View.GONE);
                tv_od_delete.setVisibility(View.GONE);
                tv_od_see.setVisibility(View.VISIBLE);
                tv_od_toPay.setVisibility(View.GONE);
                tv_od_confirm.setVisibility(View.VISIBLE);
                tv_od_toEvaluate.setVisibility(View.GONE);
                tv_od_ckpj.setVisibility(View.GONE);
                tv_od_tksq.setVisibility(View.VISIBLE);
                break;
            case "5":                   // 待评价
                tv_od_orderState.setText("待评价");
                tv_od_cancel.setVisibility(View.GONE);
                tv_od_delete.setVisibility(View.GONE);
                tv_od_see.setVisibility(View.VISIBLE);
                tv_od_toPay.setVisibility(View.GONE);
                tv_od_confirm.setVisibility(View.GONE);
                tv_od_toEvaluate.setVisibility(View.VISIBLE);
                tv_od_ckpj.setVisibility(View.GONE);
                tv_od_tksq.setVisibility(View.GONE);
                break;
            case "6":                   // 已完成
                tv_od_orderState.setText("已完成");
                tv_od_cancel.setVisibility(View.GONE);
                // Deletion is offered only for finished, cancelled or closed orders, which are
                // states "6", "-1" and "100".
                tv_od_delete.setVisibility(View.VISIBLE);
                tv_od_see.setVisibility(View.VISIBLE);
                tv_od_toPay.setVisibility(View.GONE);
                tv_od_confirm.setVisibility(View.GONE);
                tv_od_toEvaluate.setVisibility(View.GONE);
                tv_od_ckpj.setVisibility(View.VISIBLE);
                tv_od_tksq.setVisibility(View.GONE);
                break;
            case "-1":                  // 已取消
                tv_od_orderState.setText("已取消");
                tv_od_cancel.setVisibility(View.GONE);
                tv_od_delete.setVisibility(View.VISIBLE);
                tv_od_see.setVisibility(View.GONE);
                tv_od_toPay.setVisibility(View.GONE);
                tv_od_confirm.setVisibility(View.GONE);
                tv_od_toEvaluate.setVisibility(View.GONE);
                tv_od_ckpj.setVisibility(View.GONE);
                tv_od_tksq.setVisibility(View.GONE);
                break;
            case "100":                  // 交易关闭
                tv_od_orderState.setText("交易关闭");
                tv_od_cancel.setVisibility(View.GONE);
                tv_od_delete.setVisibility(View.VISIBLE);
                tv_od_see.setVisibility(View.GONE);
                tv_od_toPay.setVisibility(View.GONE);
                tv_od_confirm.setVisibility(View.GONE);
                tv_od_toEvaluate.setVisibility(View.GONE);
                tv_od_ckpj.setVisibility(View.GONE);
                tv_od_tksq.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取门店名称、Logo
     */
    private void GetShopInfoBySidTask(final String uid) {
        // The loading dialog is shown before the post, and every path through the callbacks
        // dismisses it, either on error or as the first step of the response.
        getlDialog().show();
        Map<String, String> map = new HashMap<>();
        map.put("sid", uid);
        Log.d("接口", "获取门店名称、Logo===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GetShopInfoBySid), new OkHttpClientManager.ResultCallback<DataResult<GetShopInfoBySidBean>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String response) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<GetShopInfoBySidBean> dataResult) {
                getlDialog().dismiss();
                if (dataResult == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                // Status "200" with data caches the shop under the given chat id and opens the
                // chat. A "200" response with null data does nothing more once the loading dialog
                // has been dismissed.
                if (dataResult.getStatus().equals("200")) {
                    if (dataResult.getData() != null) {
                        GetShopInfoBySidBean bean = dataResult.getData();
                        // The logo URL gets "&original=0" appended directly, so the server must
                        // return a URL that already has a query string for the result to be well
                        // formed.
                        UserInfo user = new UserInfo(uid, bean.getName(), Uri.parse(bean.getLogo() + "&original=0"));
                        // Refreshing the chat SDK's cache first means the next tap on the talk
                        // icon finds the name through RongUserInfoManager and skips this request.
                        RongIM.getInstance().refreshUserInfoCache(user);
                        RongIM.getInstance().startPrivateChat(OrderDetailsActivity.this, uid, bean.getName());
                    }
                } else if (dataResult.getStatus().equals("100")) {
                    CustomToast.show(dataResult.getMessage());
                    // Status "100" shows the server message and clears the stored token
                    // preference. getToken is then expected to no longer return the previous
                    // value.
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(dataResult.getMessage());
                }
            }
        }, map);
    }

    /**
     * 自定义Dialog（确认收货、取消订单、删除订单、去评价）
     */
    private void customDialog(final int type,
                              String content,
                              final OrderListInfo.OrderListBean item) {
        // The type code picks the action run on confirm: 1 receives goods, 2 cancels, 3 deletes
        // and 4 goes to evaluation. Types 1 to 3 are started from onClick, and type 4 only from
        // OrderReceiveTask after success.
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        View dialog = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.dialog, null);
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(content); // 消息内容
        TextView tv_dialog_ok = (TextView) dialog.findViewById(R.id.tv_dialog_ok);
        TextView tv_dialog_cancel = (TextView) dialog.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_ok.setOnClickListener(new View.OnClickListener() {                // 确定
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the action starts, so the loading dialog shown by
                // the task is not stacked under it.
                builder.dismiss();
                switch (type) {
                    case 1:         // 1、确认收货
                        OrderReceiveTask(item);
                        break;
                    case 2:         // 2、取消订单
                        OrderCancelTask(item.getId());
                        break;
                    case 3:         // 3、删除订单
                        OrderDelTask(item.getId());
                        break;
                    case 4:         // 4、确认收货之后去评价
                        // Evaluation uses the field orderListInfo, not the item argument. Both are
                        // the same object when the dialog comes from this screen.
                        Intent intent = new Intent(OrderDetailsActivity.this, PostEvaluationActivity.class);
                        intent.putExtra("OrderListBean", orderListInfo);
                        startActivity(intent);
                        // Finishing here removes the detail screen, which still shows the state
                        // from before receipt, once the evaluation screen is open.
                        finish();
                        break;
                }
            }
        });
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {            // 取消
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        // setContentView is called only after show(). AlertDialog builds its own layout while it
        // is being shown, and a view set earlier would be replaced by it.
        builder.show();
        // Not cancelable, so the back key and outside taps do nothing, and the dialog closes only
        // through its confirm or cancel button.
        builder.setCancelable(false);
        builder.getWindow().setContentView(dialog);
    }

    /**
     * 自定义Dialog（第三方配送）
     */
    private void customDialog_Send(final OrderListInfo.OrderListBean bean) {
        final AlertDialog builder = new AlertDialog.Builder(OrderDetailsActivity.this).create();
        builder.setView(getLayoutInflater().inflate(R.layout.dialog_sendmethod, null));
        View dialog = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.dialog_sendmethod, null);
        TextView tv_send_company = (TextView) dialog.findViewById(R.id.tv_send_company);
        TextView tv_send_code = (TextView) dialog.findViewById(R.id.tv_send_code);
        tv_send_company.setText(bean.getLogistic_com_name());   // 快递公司
        tv_send_code.setText(bean.getLogistic_no());            // 运单号
        TextView tv_send_cancel = (TextView) dialog.findViewById(R.id.tv_send_cancel);
        TextView tv_send_detail = (TextView) dialog.findViewById(R.id.tv_send_detail);
        tv_send_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        tv_send_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this, WebViewActivity.class);
                intent.putExtra("title", "物流状态");
                intent.putExtra("url", ApiConfig.Logistic + "o_order_shop_id=" + bean.getId() + "&token=" + getToken());
                startActivity(intent);
                builder.dismiss();
            }
        });
        builder.show();
        // Unlike the confirmation dialog, this one may be closed by back or an outside tap, since
        // it only shows information.
        builder.setCancelable(true);
        builder.getWindow().setContentView(dialog);
    }

    /**
     * 自定义Dialog（商家配送）
     */
    private void customDialog_Send2(String person, String phone) {
        final AlertDialog builder = new AlertDialog.Builder(OrderDetailsActivity.this).create();
        builder.setView(getLayoutInflater().inflate(R.layout.dialog_sendmethod2, null));
        View dialog = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.dialog_sendmethod2, null);
        TextView tv_send2_person = (TextView) dialog.findViewById(R.id.tv_send2_person);
        TextView tv_send2_phone = (TextView) dialog.findViewById(R.id.tv_send2_phone);
        tv_send2_person.setText(person);
        tv_send2_phone.setText(phone);
        TextView tv_send2_ok = (TextView) dialog.findViewById(R.id.tv_send2_ok);
        tv_send2_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
        builder.setCancelable(true);
        builder.getWindow().setContentView(dialog);
    }

    /**
     * 显示商品列表
     */
    private void showGoodsList(final ArrayList<OrderListInfo.OrderListBean.OrderShopFoodsBean> goodsLists) {
        goodsAdapter = new CommonAdapter<OrderListInfo.OrderListBean.OrderShopFoodsBean>(OrderDetailsActivity.this, goodsLists, R.layout.item_myorder2) {
            @Override
            public void convert(ViewHolder helper, final OrderListInfo.OrderListBean.OrderShopFoodsBean item) {
                imageLoader.displayImage(item.getGoods_food_pic(), (ImageView) helper.getView(R.id.iv_order2_pic), options);
                helper.setText(R.id.tv_order2_name, item.getGoods_food_name());
                helper.setText(R.id.tv_order2_price, "￥" + item.getUnit_price() + "/" + item.getUnit());
                helper.setText(R.id.tv_order2_num, "x" + item.getNum());
                TextView tv_order2_tuitext = (TextView) helper.getView(R.id.iv_order2_tuitext);
                // Refund states "0" and "1" both show as refund in progress, "2" as success and
                // "3" as failure, each with its own color. Any other value, including an empty
                // string, hides the tag.
                if (item.getRefund_state().equals("0") || item.getRefund_state().equals("1")) {
                    tv_order2_tuitext.setText("退款中");
                    tv_order2_tuitext.setTextColor(ContextCompat.getColor(OrderDetailsActivity.this, R.color.retrunning));
                    tv_order2_tuitext.setVisibility(View.VISIBLE);
                } else if (item.getRefund_state().equals("2")) {
                    tv_order2_tuitext.setText("退款成功");
                    tv_order2_tuitext.setTextColor(ContextCompat.getColor(OrderDetailsActivity.this, R.color.returntrue));
                    tv_order2_tuitext.setVisibility(View.VISIBLE);
                } else if (item.getRefund_state().equals("3")) {
                    tv_order2_tuitext.setText("退款失败");
                    tv_order2_tuitext.setTextColor(ContextCompat.getColor(OrderDetailsActivity.this, R.color.returnfalse));
                    tv_order2_tuitext.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the tag's space, so rows with and without a
                    // refund tag keep the same layout.
                    tv_order2_tuitext.setVisibility(View.INVISIBLE);
                }
                // The listener is set again on every bind because views are recycled. This keeps
                // the row's click tied to the item currently shown.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderDetailsActivity.this, GreensDetailsActivity.class);
                        intent.putExtra("goodsId", item.getO_goods_food_id());
                        startActivity(intent);
                    }
                });
            }
        };
        mlv_od_goods.setAdapter(goodsAdapter);
    }

    /**
     * 确认收货
     */
    private void OrderReceiveTask(final OrderListInfo.OrderListBean item) {
        // Sends the per-shop order id with the token. On status "200" it chains into the type-4
        // dialog rather than refreshing the screen.
        getlDialog().show();
        Map<String, String> map = new HashMap<>();
        map.put("order_shop_id", item.getId());
        map.put("token", getToken());
        Log.d("接口", "确认收货接口===>order_shop_id=" + item.getId());
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderReceive), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String response) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> dataResult) {
                getlDialog().dismiss();
                if (dataResult == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (dataResult.getStatus().equals("200")) {
                    // The item passed on here is the one confirmed, so the type-4 dialog opens
                    // evaluation for the same order.
                    customDialog(4, "确认收货成功，去评价", item);
                } else {
                    CustomToast.show(dataResult.getMessage());
                }
            }
        }, map);
    }

    /**
     * 取消订单
     */
    private void OrderCancelTask(String orderId) {
        // Cancels by order id with "order_type" fixed to "1". Success finishes the screen, and any
        // other status shows the server message and stays.
        getlDialog().show();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        map.put("order_type", "1");
        map.put("token", getToken());
        Log.d("接口", "取消（菜园/菜品）订单接口===>order_id=" + orderId);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderCancel), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String response) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> dataResult) {
                getlDialog().dismiss();
                if (dataResult == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (dataResult.getStatus().equals("200")) {
                    finish();
                } else {
                    CustomToast.show(dataResult.getMessage());
                }
            }
        }, map);
    }

    /**
     * 删除订单
     */
    private void OrderDelTask(String orderId) {
        getlDialog().show();
        Map<String, String> map = new HashMap<>();
        // The delete endpoint takes a bracketed list of ids, so one order id 57 is sent as "[57]".
        map.put("order_ids", "[" + orderId + "]");
        map.put("order_type", "1");
        map.put("token", getToken());
        Log.d("接口", "删除（菜品/菜园）订单接口===>order_ids=[" + orderId + "]");
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderDel), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String response) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> dataResult) {
                getlDialog().dismiss();
                if (dataResult == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (dataResult.getStatus().equals("200")) {
                    // On success the screen closes, because the order it shows no longer exists on
                    // the server.
                    finish();
                } else {
                    CustomToast.show(dataResult.getMessage());
                }
            }
        }, map);
    }

    //******************************************************************************************
    //          以下为选择支付方式的Popupwindow
    //******************************************************************************************

    PopupWindow pop_topay;
    /**
     * Selected payment method: -1 means none chosen, 2 means Alipay and 3 means WeChat. The value
     * stays set across later openings of the popup.
     */
    private int payTool = -1;

    /**
     * Opens a bottom popup to choose Alipay or WeChat. Confirming starts the matching signing
     * request for the given trade number and then closes the popup.
     */
    private void Pop_ToPay(final String tradeNo) {
        View viewD = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.pop_topay, null);
        ImageView iv_topay_back = (ImageView) viewD.findViewById(R.id.iv_topay_back);
        // 支付方式
        final ImageView iv_topay_zfb = (ImageView) viewD.findViewById(R.id.iv_topay_zfb);           // 支付宝
        final ImageView iv_topay_wechat = (ImageView) viewD.findViewById(R.id.iv_topay_wechat);     // 微信
        TextView tv_topay_ok = (TextView) viewD.findViewById(R.id.tv_topay_ok);                     // 确定

        // The popup and its listeners are set up only on first use. Later calls skip this block,
        // so the views and the trade number captured here are the ones from that first call.
        if (pop_topay == null) {
            pop_topay = new PopupWindow(viewD,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            pop_topay.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_trans));
            pop_topay.setOutsideTouchable(true);
            pop_topay.setAnimationStyle(R.style.PopupAnimation);
            // Focusable together with a background drawable and outside touch lets a tap outside
            // or the back key dismiss the popup, which also runs dismissListener.
            pop_topay.setFocusable(true);
            pop_topay.setOnDismissListener(dismissListener);

            iv_topay_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_topay.dismiss();
                }
            });
            // 支付宝
            iv_topay_zfb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a method swaps the two checkbox images so that exactly one appears
                    // selected.
                    payTool = 2;
                    iv_topay_zfb.setImageResource(R.drawable.xuanze);
                    iv_topay_wechat.setImageResource(R.drawable.xuanze_);
                }
            });
            // 微信
            iv_topay_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payTool = 3;
                    iv_topay_wechat.setImageResource(R.drawable.xuanze);
                    iv_topay_zfb.setImageResource(R.drawable.xuanze_);
                }
            });
            // 确定
            tv_topay_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming without a choice only shows a prompt and keeps the popup open.
                    if (payTool < 0) {
                        CustomToast.show("请选择支付方式！");
                    } else {
                        if (payTool == 2) {
                            payAlipaySignTask(tradeNo);
                        } else if (payTool == 3) {
                            PayWxpayTask(tradeNo);
                        }
                        // The popup closes as soon as the request starts, before the signing
                        // response arrives.
                        pop_topay.dismiss();
                    }
                }
            });
        }
        // The window is dimmed before the popup appears. dismissListener is registered on the
        // popup for when it is dismissed.
        setAlpha(0.5f);
        // tv_od_wlWay is used only as the anchor that provides a window token. Gravity.BOTTOM
        // places the popup at the bottom of the screen whichever view is passed.
        pop_topay.showAtLocation(tv_od_wlWay, Gravity.BOTTOM, 0, 0);
    }

// ***********************************支付宝、微信***************************************************

    /**
     * 支付宝统一下单
     */
    private void payAlipaySignTask(String tradeNo) {
        // Asks the server to sign the Alipay order for the trade number. Status "200" passes the
        // returned sign string to AliPay, and status "100" clears the stored token.
        getlDialog().show();
        Map<String, String> map = new HashMap<>();
        map.put("trade_no", tradeNo);
        Log.d("接口", "支付宝统一下单===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.payAlipaySign), new OkHttpClientManager.ResultCallback<DataResult<AlipaySignInfo>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String response) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<AlipaySignInfo> dataResult) {
                getlDialog().dismiss();
                if (dataResult == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (dataResult.getStatus().equals("200")) {
                    AlipaySignInfo info = dataResult.getData();
                    // A "200" response is expected to carry data, because getData() is used here
                    // without a null check, unlike the WeChat path.
                    AliPay(info.getSign());
                } else if (dataResult.getStatus().equals("100")) {
                    CustomToast.show(dataResult.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(dataResult.getMessage());
                }
            }
        }, map);
    }

    /**
     * 支付宝支付
     *
     * @param sign 签名后的订单信息
     */
    private void AliPay(String sign) {
        AliPay aliPay = new AliPay(this, new AliPay.CallBack() {
            @Override
            public void success() {
                CustomToast.show("支付成功");
                finish();
            }

            @Override
            public void fail() {
            }
        });
        aliPay.pay(sign);
    }

    /**
     * 微信支付统一下单
     */
    private void PayWxpayTask(String tradeNo) {
        // Checks for the WeChat client before making any request, so no loading dialog or server
        // call happens when it is missing.
        if (!CommonUtils.isWechatInstalled(this)) {
            CustomToast.show("未检测到微信客户端，请先安装");
            return;
        }
        // Posts the trade number to the WeChat order endpoint. Status "200" hands the returned
        // PayWxpayInfo to WXPay.pay, and status "100" clears the stored token.
        getlDialog().show();
        Map<String, String> map = new HashMap<>();
        map.put("trade_no", tradeNo);
        Log.d("接口", "微信支付统一下单===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.PayWxpay), new OkHttpClientManager.ResultCallback<DataResult<PayWxpayInfo>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String response) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<PayWxpayInfo> dataResult) {
                getlDialog().dismiss();
                if (dataResult == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (dataResult.getStatus().equals("200")) {
                    PayWxpayInfo info = dataResult.getData();
                    // A "200" response without payment data stops quietly after the loading dialog
                    // has been dismissed.
                    if (info == null) {
                        return;
                    }
                    // WXPay.pay receives this activity and the server's payment parameters. This
                    // method handles no payment result, because WXPay.pay returns nothing and no
                    // callback is registered here.
                    WXPay.pay(OrderDetailsActivity.this, info);
                } else if (dataResult.getStatus().equals("100")) {
                    CustomToast.show(dataResult.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(dataResult.getMessage());
                }
            }
        }, map);
    }

}
