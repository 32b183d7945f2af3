/*
 * Shows one list of orders selected by the fragment number. For most numbers it posts the number
 * as the order state to a list endpoint and shows each order with a nested goods list, buttons
 * that depend on its state and a payment countdown; for 4 it fetches and shows refund records
 * instead. Each request follows one pattern: show the loading dialog, post form parameters
 * asynchronously, close the dialog and the swipe indicator in the callbacks, then branch on the
 * status string "200", "100" or anything else. Confirming receipt, cancelling, deleting and a
 * successful Alipay payment send an "OrderRefresh" broadcast, and the receiver registered in
 * onCreateView answers it by reloading from page 1. Payment goes through a popup built once, which
 * keeps the chosen tool and trade number in fields. Countdown timers are kept in a SparseArray
 * keyed by row layout so a reused row cancels its old timer, and onDestroy cancels every timer
 * left.
 */
package com.belrimex.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.ailpay.AliPay;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.BaseFragment;
import com.belrimex.eatinginchangzhou_business.DrawBackActivity;
import com.belrimex.eatinginchangzhou_business.InvoiceInfoActivity;
import com.belrimex.eatinginchangzhou_business.OrderDetailsActivity;
import com.belrimex.eatinginchangzhou_business.PostEvaluationActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.eatinginchangzhou_business.RefundDetailsActivity;
import com.belrimex.eatinginchangzhou_business.SeeTheEvaluationActivity;
import com.belrimex.eatinginchangzhou_business.WebViewActivity;
import com.belrimex.eatinginchangzhou_business.wxapi.WXPay;
import com.belrimex.model.AlipaySignInfo;
import com.belrimex.model.DataResult;
import com.belrimex.model.OrderListInfo;
import com.belrimex.model.OrderShopRefundListInfo;
import com.belrimex.model.PayWxpayInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.MyListView;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class OrderFragment extends BaseFragment {
    private ListView lv;
    private SwipeRefreshLayout srl;
    /**
     * Built lazily by showOrderList and set back to null by the receiver and by refresh(), so the
     * next order response attaches a new adapter to lv.
     */
    private CommonAdapter<OrderListInfo.OrderListBean> orderAdapter;
    /**
     * Replaced on every order row bind, because showGoodsList creates a separate adapter for each
     * nested goods list.
     */
    private CommonAdapter<OrderListInfo.OrderListBean.OrderShopFoodsBean> goodsAdapter;
    /**
     * Collects orders across responses and is cleared only when page is 1. The adapter and the
     * goods-row click lookup in showGoodsList both read this list.
     */
    private ArrayList<OrderListInfo.OrderListBean> orderList=new ArrayList<>();
    /**
     * The number is stored under "num" in the arguments bundle and read back in onCreate. For
     * example, newInstance(2) leads to a request with state "2", while newInstance(4) switches to
     * the refund list.
     */
    public static OrderFragment newInstance(int num)
    {
        OrderFragment tabFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }
    // 标识碎片要显示的内容
    int num;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments bundle set by newInstance, because getArguments() returns null on a
        // fragment built without one. The first request is made once per fragment instance, from
        // onCreate.
        num = getArguments().getInt("num");
        // The value 4 is the only one that selects the refund endpoint; every other value goes
        // through orderListTask as the state parameter.
        if(num==4){
            OrderShopRefundListTask();
        }else {
            orderListTask(num);
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_listview,container,false);
        // The receiver must be registered before any action in this fragment sends "OrderRefresh".
        // It is registered with the host activity and is unregistered in onDestroy.
        setBoardCast();
        initView(view);
        return view;
    }
    @Override
    protected void load() {

    }
    //修改网络数据时接收到广播---刷新数据
    BroadcastReceiver mListenerID = new BroadcastReceiver() {
        // Runs when any sender broadcasts "OrderRefresh", including this fragment after receipt,
        // cancel, delete or Alipay success.
        @Override
        public void onReceive(Context context, Intent intent) {
            // With page at 1 the list callback clears the old rows before appending. Nulling
            // orderAdapter makes showOrderList build and attach a new adapter. refundAdapter is
            // kept, so the refund list is updated through onDateChange instead.
            page=1;
            orderAdapter=null;
            if(num==4){
                OrderShopRefundListTask();
            }else {
                orderListTask(num);
            }
        }
    };
    //动态注册广播
    private void setBoardCast() {
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one used in the Intents sent by OrderReceiveTask,
        // OrderCancelTask, OrderDelTask and AliPay.
        intentFilter.addAction("OrderRefresh");
        getActivity().registerReceiver(mListenerID, intentFilter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in setBoardCast, and it uses the activity that
        // registered the receiver.
        getActivity().unregisterReceiver(mListenerID);
        // Each timer's callbacks hold row views and order items, so every timer is cancelled
        // before the map is emptied; otherwise ticks would keep writing into rows of a destroyed
        // fragment.
        for (int i = 0; i < countDownCounters.size(); i++) {
            countDownCounters.valueAt(i).cancel();
        }
        countDownCounters.clear();
    }
    private void initView(View view) {
        lv=(ListView)view.findViewById(R.id.lv);
        lv.setDividerHeight(10);//设置列表分割线高度
        srl=(SwipeRefreshLayout)view.findViewById(R.id.srl);
        // A pull gesture reloads the current list through refresh().
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }
    private void refresh() {
        // The work is posted to the SwipeRefreshLayout so it runs on the UI thread. It turns the
        // indicator on and then repeats the receiver's reset: page 1, a new order adapter and the
        // same choice between the refund and order requests.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page=1;
                orderAdapter=null;
                if(num==4){
                    OrderShopRefundListTask();
                }else {
                    orderListTask(num);
                }
            }
        });
    }
    // 日志输出用的参数副本，不含token
    private static HashMap<String,String> withoutToken(HashMap<String,String> params)
    {
        HashMap<String,String> copy = new HashMap<String, String>(params);
        copy.remove("token");
        return copy;
    }
    /**
     * Overwritten with getTotalval() on each successful order list response that carries data.
     */
    private String totalval="";
    /**
     * 新订单列表
     */
    private int pageSize=9999;
    private void orderListTask(int type)
    {
        // The loading dialog is closed in both onError and onResponse, so every path that shows it
        // also closes it.
        getlDialog().show();
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("token",getToken());
        // The state parameter is the fragment number as text; for example, type 3 is sent as "3".
        params.put("state",type+"");
        params.put("page",page+"");
        params.put("page_size",pageSize+"");
        Log.d("接口", "订单列表接口===>" + withoutToken(params));
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderNewList), new OkHttpClientManager.ResultCallback<DataResult<OrderListInfo>>()
        {
            @Override
            public void onError(Request request, Exception e) {
                // On a transport error only the dialog and the indicator are reset, so the rows
                // already shown stay in place.
                getlDialog().dismiss();
                srl.setRefreshing(false);
            }

            @Override
            public void onResponse(DataResult<OrderListInfo> result)
            {
                getlDialog().dismiss();
                srl.setRefreshing(false);
                // A null parsed result is reported with the no_network string rather than the
                // server message.
                if(result==null)
                {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                }
                else
                {
                    // Only "200" updates the list; "100" and any other status just show the server
                    // message.
                    if (result.getStatus().equals("200")) {
                        if(result.getData()==null)
                        {
                            // A "200" reply without data returns early and leaves orderList and
                            // the adapter as they were.
                            return;
                        }
                        else
                        {
                            // The first page replaces the collected rows, and any later page
                            // appends to them.
                            if(page==1)
                            {
                                orderList.clear();
                            }
                            totalval=result.getTotalval();
                            orderList.addAll(result.getData().getOrder_list());
                            // Both branches call showOrderList. When nothing was returned, it gets
                            // a new empty list, so the adapter is still created or updated and old
                            // rows are removed.
                            if(orderList.size()>0)
                            {
                                showOrderList(orderList);
                            }
                            else
                            {
                                showOrderList(new ArrayList<OrderListInfo.OrderListBean>());
                            }
                        }
                    }else if (result.getStatus().equals("100")) {
                        // Besides showing the message, status "100" blanks the value stored under
                        // key "token" in the "token" preferences.
                        CustomToast.show(result.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onBefore(Request request)
            {

            }

            @Override
            public void onAfter(String s)
            {

            }
        },params);
    }
    /**
     * 个人逆向订单列表
     */
    private ArrayList<OrderShopRefundListInfo> refundList=new ArrayList<>();
    /**
     * Sends only the token, with no page or state parameters, but the shared page field still
     * decides whether refundList is cleared first.
     */
    private void OrderShopRefundListTask()
    {
        getlDialog().show();
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("token",getToken());
        Log.d("接口", "个人退款列表===>" + withoutToken(params));
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderShopRefundList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<OrderShopRefundListInfo>>>()
        {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
            }

            @Override
            public void onResponse(DataResult<ArrayList<OrderShopRefundListInfo>> result)
            {
                getlDialog().dismiss();
                srl.setRefreshing(false);
                if(result==null)
                {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                }
                else
                {
                    if (result.getStatus().equals("200")) {
                        if(result.getData()==null)
                        {
                            // A null data payload leaves the refund rows already on screen
                            // unchanged.
                            return;
                        }
                        else
                        {
                            if(page==1)
                            {
                                refundList.clear();
                            }
                            refundList.addAll(result.getData());
                            if(refundList.size()>0)
                            {
                                // Either a filled or an empty list reaches ShowRefundList, so the
                                // view always reflects the latest reply.
                                ShowRefundList(refundList);
                            }
                            else
                            {
                                ShowRefundList(new ArrayList<OrderShopRefundListInfo>());
                            }
                        }
                    }else if (result.getStatus().equals("100")) {
                        CustomToast.show(result.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onBefore(Request request)
            {

            }

            @Override
            public void onAfter(String s)
            {

            }
        },params);
    }
    /**
     * Replaced on each refund row bind, because showGoods2List creates a new adapter for each
     * nested food list.
     */
    private CommonAdapter<OrderShopRefundListInfo.RefundFoodBean> refundFoodAdapter;
    private void ShowRefundList(ArrayList<OrderShopRefundListInfo> list) {
        // The adapter is created and attached once; later calls hand the new list to onDateChange.
        // The broadcast receiver does not reset refundAdapter, so reloads of the refund list take
        // the onDateChange path.
        if(refundAdapter==null)
        {
            refundAdapter=new CommonAdapter<OrderShopRefundListInfo>(getActivity(), list, R.layout.item_refund) {
                @Override
                public void convert(final ViewHolder helper, final OrderShopRefundListInfo item) {
                    helper.setText(R.id.tv_refund_name,item.getShop_name());
                    helper.setText(R.id.tv_refund_sign,item.getRole_name());
                    // The trade number comes from the nested order object, so getOrderShop() must
                    // not be null for any refund record.
                    helper.setText(R.id.tv_refund_orderId,"订单号："+item.getOrderShop().getTrade_no());
                    TextView tv_refund_state = (TextView) helper.getView(R.id.tv_refund_state);
                    TextView tv_refund_name1 = (TextView) helper.getView(R.id.tv_refund_name1);
                    // Each state from "0" to "3" sets both the label and its color. Any other
                    // value leaves the text and color that the reused view last had.
                    switch (item.getState())
                    {
                        case "0":
                            tv_refund_state.setText("待审核");
                            tv_refund_state.setTextColor(getResources().getColor(R.color.text_grey));
                            break;
                        case "1":
                            tv_refund_state.setText("退款中");
                            tv_refund_state.setTextColor(getResources().getColor(R.color.red));
                            break;
                        case "2":
                            tv_refund_state.setText("退款成功");
                            tv_refund_state.setTextColor(getResources().getColor(R.color.black));
                            break;
                        case "3":
                            tv_refund_state.setText("退款失败");
                            tv_refund_state.setTextColor(getResources().getColor(R.color.text_gray));
                            break;

                    }
                    //退款类型（1：仅退款 2：退货退款）
                    switch (item.getRefund_type1())
                    {
                        case "1":
                            tv_refund_name1.setText("  仅退款");
                            break;
                        case "2":
                            tv_refund_name1.setText("  退货退款");
                            break;
                    }
                    MyListView mlv_refund = (MyListView) helper.getView(R.id.mlv_refund);
                    // The cast needs getRefund_food() to return an ArrayList at runtime. Each row
                    // builds its own nested adapter through showGoods2List.
                    showGoods2List(mlv_refund, (ArrayList<OrderShopRefundListInfo.RefundFoodBean>) item.getRefund_food());
                    helper.getView(R.id.tv_refund_ckxq).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The details screen gets the refund id and the reason as extras under
                            // "refundId" and "reason".
                            Intent intent=new Intent(getActivity(), RefundDetailsActivity.class);
                            intent.putExtra("refundId",item.getId());
                            intent.putExtra("reason",item.getReason());
                            startActivity(intent);
                        }
                    });
                }
            };
            lv.setAdapter(refundAdapter);
        }
        else
        {
            refundAdapter.onDateChange(list);
        }

    }

    /**
     * Creates a new food adapter for one refund row and attaches it to that row's MyListView; the
     * shared field keeps only the most recent one.
     */
    private void showGoods2List(MyListView mlv_refund,ArrayList<OrderShopRefundListInfo.RefundFoodBean> bean) {
        refundFoodAdapter=new CommonAdapter<OrderShopRefundListInfo.RefundFoodBean>(getActivity(),bean, R.layout.item_myorder2) {
            @Override
            public void convert(ViewHolder holder, OrderShopRefundListInfo.RefundFoodBean item) {
                // imageLoader and options are not declared here; they come from the base class.
                imageLoader.displayImage(item.getGoods_food_pic(), (ImageView) holder.getView(R.id.iv_order2_pic),options);
                holder.setText(R.id.tv_order2_name, item.getGoods_food_name());
                // The price is the unit price followed by the unit, so unit_price "3.5" with unit
                // "kg" shows as "￥3.5/kg".
                holder.setText(R.id.tv_order2_price, "￥" + item.getUnit_price()+"/"+item.getUnit());
                holder.setText(R.id.tv_order2_num,"x"+item.getNum());
            }
        };
        mlv_refund.setAdapter(refundFoodAdapter);
    }

    private CommonAdapter<OrderShopRefundListInfo> refundAdapter;

    /**
     * Uses the same create-once, then onDateChange pattern as ShowRefundList, except that callers
     * set orderAdapter to null before a reload so a new adapter is attached.
     */
    private void showOrderList(ArrayList<OrderListInfo.OrderListBean> list)
    {
        if(orderAdapter==null)
        {
            orderAdapter = new CommonAdapter<OrderListInfo.OrderListBean>(getActivity(), list,R.layout.item_myorder) {
                @Override
                public void convert(final ViewHolder helper, final OrderListInfo.OrderListBean item) {
                    helper.setText(R.id.tv_order_num, "订单号："+item.getTrade_no());
                    // INVISIBLE rather than GONE keeps the time view's space in the row when there
                    // is no delivery time.
                    if (item.getDelivery_time().isEmpty()) {
                        helper.getView(R.id.tv_order_delivery_time).setVisibility(View.INVISIBLE);
                    } else {
                        helper.getView(R.id.tv_order_delivery_time).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_order_delivery_time, "送达时间："+item.getDelivery_time());
                    }
                    //配送方式
                    switch (item.getDelivery_method()){
                        case "":
                            helper.setText(R.id.tv_order_sendMethod,"配送方式：无");
                            break;
                        case "0":
                            helper.setText(R.id.tv_order_sendMethod,"配送方式：平台配送");
                            break;
                        case "1":
                            helper.setText(R.id.tv_order_sendMethod,"配送方式：商家配送");
                            break;
                        case "2":
                            helper.setText(R.id.tv_order_sendMethod,"配送方式：第三方配送");
                            break;
                        default:
                            helper.setText(R.id.tv_order_sendMethod,"");
                            break;
                    }
                    //订单状态
                    switch (item.getState()) {
                        case "0":
                            helper.setText(R.id.tv_order_state, "待付款");
                            helper.getView(R.id.tv_order_cancel).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_delete).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_ckwl).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_toPay).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_confirem).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_toEvaluate).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_ckpj).setVisibility(View.GONE);
                            // State "0" is the only case that makes ll_order_sfm visible, so only
                            // orders in this state show the countdown digits.
                            helper.getView(R.id.ll_order_sfm).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_sendMethod).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_tksq).setVisibility(View.GONE);
                            break;
                        case "1":
                            helper.setText(R.id.tv_order_state, "待备货");
                            helper.getView(R.id.tv_order_cancel).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_delete).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_ckwl).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_toPay).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_confirem).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_toEvaluate).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_ckpj).setVisibility(View.GONE);
                            helper.getView(R.id.ll_order_sfm).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_sendMethod).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_tksq).setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            helper.setText(R.id.tv_order_state, "待发货");
                            helper.getView(R.id.tv_order_cancel).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_delete).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_ckwl).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_toPay).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_confirem).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_toEvaluate).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_ckpj).setVisibility(View.GONE);
                            helper.getView(R.id.ll_order_sfm).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_sendMethod).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_tksq).setVisibility(View.VISIBLE);
                            break;
                        case "3":
                            helper.setText(R.id.tv_order_state, "送货中");
                            helper.getView(R.id.tv_order_cancel).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_delete).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_ckwl).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_toPay).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_confirem).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_toEvaluate).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_ckpj).setVisibility(View.GONE);
                            helper.getView(R.id.ll_order_sfm).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_sendMethod).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_tksq).setVisibility(View.VISIBLE);
                            break;
                        case "4":
                            helper.setText(R.id.tv_order_state, "待取货");
                            helper.getView(R.id.tv_order_cancel).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_delete).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_ckwl).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_toPay).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_confirem).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_toEvaluate).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_ckpj).setVisibility(View.GONE);
                            helper.getView(R.id.ll_order_sfm).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_sendMethod).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_tksq).setVisibility(View.VISIBLE);
                            break;
                        case "5":
                            helper.setText(R.id.tv_order_state, "已收货");
                            helper.getView(R.id.tv_order_cancel).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_delete).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_ckwl).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_toPay).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_confirem).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_toEvaluate).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_ckpj).setVisibility(View.GONE);
                            helper.getView(R.id.ll_order_sfm).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_sendMethod).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_tksq).setVisibility(View.GONE);
                            break;
                        case "6":
                            helper.setText(R.id.tv_order_state, "已完成");
                            helper.getView(R.id.tv_order_cancel).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_delete).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_ckwl).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_toPay).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_confirem).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_toEvaluate).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_ckpj).setVisibility(View.VISIBLE);
                            helper.getView(R.id.ll_order_sfm).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_sendMethod).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_tksq).setVisibility(View.GONE);
                            break;
                        case "-1":
                            helper.setText(R.id.tv_order_state, "已取消");
                            helper.getView(R.id.tv_order_cancel).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_delete).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_ckwl).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_toPay).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_confirem).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_toEvaluate).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_ckpj).setVisibility(View.GONE);
                            helper.getView(R.id.ll_order_sfm).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_sendMethod).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_tksq).setVisibility(View.GONE);
                            break;
                        case "100":
                            helper.setText(R.id.tv_order_state, "交易关闭");
                            helper.getView(R.id.tv_order_cancel).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_delete).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_order_ckwl).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_toPay).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_confirem).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_toEvaluate).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_ckpj).setVisibility(View.GONE);
                            helper.getView(R.id.ll_order_sfm).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_sendMethod).setVisibility(View.GONE);
                            helper.getView(R.id.tv_order_tksq).setVisibility(View.GONE);
                            break;
                    }
                    helper.setText(R.id.tv_order_time, item.getCreate_time());
                    helper.setText(R.id.tv_order_name, item.getShop_name());
                    // The invoice link appears only when the invoice object has a non-null id.
                    // getOrder_invoice() itself must not be null, or this line throws.
                    if(item.getOrder_invoice().getId()==null){
                        helper.getView(R.id.tv_order_invoice).setVisibility(View.GONE);
                    }else{
                        helper.getView(R.id.tv_order_invoice).setVisibility(View.VISIBLE);
                    }
                    helper.getView(R.id.tv_order_invoice).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(getActivity(), InvoiceInfoActivity.class);
                            // The invoice object goes into the Intent as an extra, so its class
                            // must be Serializable or Parcelable for putExtra to accept it.
                            intent.putExtra("OrderInvoiceBean",item.getOrder_invoice());
                            startActivity(intent);
                        }
                    });
                    // getRemark() must not be null; an empty remark hides the whole remark block.
                    if(item.getRemark().isEmpty()){
                        helper.getView(R.id.ll_order_remark).setVisibility(View.GONE);
                    }else {
                        helper.getView(R.id.ll_order_remark).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_order_remark,item.getRemark());
                    }
                    // These views are final because the countdown timer's anonymous class uses
                    // them after convert returns.
                    final LinearLayout ll_order_sfm = (LinearLayout) helper.getView(R.id.ll_order_sfm);
                    final TextView tv_order_min = (TextView) helper.getView(R.id.tv_order_min);
                    final TextView tv_order_sec = (TextView) helper.getView(R.id.tv_order_sec);
                    // There is no default case, so an unknown role keeps whatever text the reused
                    // view last showed.
                    switch (item.getShop_role()) {
                        case "0":
                            helper.setText(R.id.tv_order_sign,"驿站");
                            break;
                        case "1":
                            helper.setText(R.id.tv_order_sign,"种植大户");
                            break;
                        case "2":
                            helper.setText(R.id.tv_order_sign,"企业");
                            break;
                        case "3":
                            helper.setText(R.id.tv_order_sign,"经纪人");
                            break;
                        case "4":
                            helper.setText(R.id.tv_order_sign,"合作社");
                            break;
                    }
                    // This local num hides the fragment field of the same name inside convert. It
                    // adds up the item counts of all goods, so counts "2" and "3" show as "共5件"; a
                    // count that is not a number throws NumberFormatException.
                    int num=0;
                    for(int i=0;i<item.getOrderShopFoods().size();i++){
                        num+=Integer.valueOf(item.getOrderShopFoods().get(i).getNum());
                    }
                    helper.setText(R.id.tv_order_slaeNum, "共" + num + "件");

                    // The total needs both amounts. For example, payable "12.5" plus gift card "3"
                    // gives 15.5, which df formats as "15.50"; if either is empty, the field is
                    // blank.
                    if (!item.getPrice_payable().isEmpty()&&!item.getPrice_gift_card_money().isEmpty())
                    {
                        double val=Double.valueOf(item.getPrice_payable())+Double.valueOf(item.getPrice_gift_card_money());
                        helper.setText(R.id.tv_order_realPrice, df.format(val)+"");
                    }
                    else
                    {
                        helper.setText(R.id.tv_order_realPrice, "");
                    }

                    MyListView mlv_order = (MyListView) helper.getView(R.id.mlv_order);
                    // The cast needs getOrderShopFoods() to return an ArrayList; each order row
                    // gets its own goods adapter.
                    showGoodsList(mlv_order, (ArrayList<OrderListInfo.OrderListBean.OrderShopFoodsBean>) item.getOrderShopFoods());
                    // Confirm, delete and cancel all go through customDialog with types 1, 3 and
                    // 2, so nothing is sent until the user presses OK.
                    helper.getView(R.id.tv_order_confirem).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //确认收货
                            customDialog(1, "是否确认收货?", item);
                        }
                    });
                    helper.getView(R.id.tv_order_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //删除订单
                            customDialog(3, "是否删除订单?", item);
                        }
                    });
                    helper.getView(R.id.tv_order_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //取消订单
                            customDialog(2, "是否取消订单?", item);
                        }
                    });
                    helper.getView(R.id.tv_order_ckwl).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "0" and an empty method open the web page with this order's id and
                            // the token in the query. "1" shows the delivery person and phone, "2"
                            // shows the company and tracking number, and any other value does
                            // nothing.
                            switch (item.getDelivery_method()) {
                                case "0":
                                case "":
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("title", "物流状态");
                                    // ApiConfig.Logistic is joined directly to "o_order_shop_id=",
                                    // so any separator before the query must already be part of
                                    // that constant.
                                    intent.putExtra("url", ApiConfig.Logistic + "o_order_shop_id=" + item.getId() + "&token=" + getToken());
                                    startActivity(intent);
                                    break;
                                case "1":
                                    customDialog_Send2(item.getLogistic_person(),item.getLogistic_phone());
                                    break;
                                case "2":
                                    customDialog_Send(item);
                                    break;
                            }
                        }
                    });
                    helper.getView(R.id.tv_order_toPay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the trade number is passed on; Pop_ToPay stores it in
                            // payTradeNo for the OK button.
                            Pop_ToPay(item.getTrade_no());
                        }
                    });
                    helper.getView(R.id.tv_order_toEvaluate).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), PostEvaluationActivity.class);
                            // The whole order object is passed under "OrderListBean", the same
                            // extra name used by the row click and by customDialog type 4.
                            intent.putExtra("OrderListBean", item);
                            startActivity(intent);
                        }
                    });
                    helper.getView(R.id.tv_order_tksq).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), DrawBackActivity.class);
                            // Each of these buttons passes the order's own id (getId()), under a
                            // different extra name for each screen.
                            intent.putExtra("order_shop_id",item.getId());
                            startActivity(intent);
                        }
                    });
                    helper.getView(R.id.tv_order_ckpj).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(getActivity(), SeeTheEvaluationActivity.class);
                            intent.putExtra("orderShopId",item.getId());
                            intent.putExtra("tradeNo",item.getTrade_no());
                            startActivity(intent);
                        }
                    });
                    // A tap anywhere else on the row opens the order details with the full order
                    // object.
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(getActivity(), OrderDetailsActivity.class);
                            intent.putExtra("OrderListBean",item);
                            startActivity(intent);
                        }
                    });
                    // Reused rows keep the same ll_order_sfm view, so its hash finds the timer
                    // started for the order this row showed before, and that timer is cancelled
                    // first. Without this, two timers would write into the same digits.
                    CountDownTimer existTimer = countDownCounters.get(ll_order_sfm.hashCode());
                    if (existTimer != null)
                        existTimer.cancel();
                    try
                    {
                        // A negative residual starts no timer, though any old timer for this row
                        // was already cancelled above. Zero still starts a timer, with a duration
                        // of 0 ms.
                        if (Long.valueOf(item.getResidual_seconds()) >= 0) {
                            // The duration is residual seconds times 1000, with one tick per
                            // second; for example, "90" gives a 90000 ms timer.
                            CountDownTimer timer = new CountDownTimer(Long.valueOf(item.getResidual_seconds()) * 1000, 1000) {

                                public void onTick(long millisUntilFinished) {


                                    // Each tick works from the item's stored residual seconds, not
                                    // from millisUntilFinished. For example, 3725 gives hours 1
                                    // (remainder 125), minutes 2 and seconds 5, so the row shows
                                    // "02" and "05". Days and hours are worked out but not
                                    // displayed.
                                    int allSecond = Integer.valueOf(item.getResidual_seconds());
                                    int days = 0;
                                    // Each threshold is checked against the full residual, while
                                    // the division works on the remainder left by the step before
                                    // it.
                                    if (Long.valueOf(item.getResidual_seconds()) >= 1 * 60 * 60 * 24) {
                                        days = allSecond / (1 * 60 * 60 * 24);
                                        allSecond = allSecond % (1 * 60 * 60 * 24);
                                    }

                                    int hours = 0;
                                    if (Long.valueOf(item.getResidual_seconds()) >= 1 * 60 * 60) {
                                        hours = allSecond / (1 * 60 * 60);
                                        allSecond = allSecond % (1 * 60 * 60);
                                    }

                                    int minutes = 0;
                                    if (Long.valueOf(item.getResidual_seconds()) >= 1 * 60) {
                                        minutes = allSecond / (1 * 60);
                                        allSecond = allSecond % (1 * 60);
                                    }

                                    int seconds = allSecond;

                                    String time = (hours > 9 ? hours : "0" + hours) + ":" + (minutes > 9 ? minutes : "0" + minutes)
                                            + ":" + (seconds > 9 ? seconds : "0" + seconds);

                                    // Values below 10 get a leading zero, so 7 minutes shows as
                                    // "07".
                                    tv_order_min.setText((minutes > 9 ? minutes : "0" + minutes) + "");
                                    tv_order_sec.setText((seconds > 9 ? seconds : "0" + seconds) + "");
                                    // Counting down the residual stored in the item means a bind
                                    // after some ticks starts the new timer from the reduced value
                                    // instead of the server's original number.
                                    item.setResidual_seconds((Long.valueOf(item.getResidual_seconds()) - 1) + "");
                                }

                                public void onFinish() {
                                    // When the timer ends, the countdown block of the row it was
                                    // started for is hidden.
                                    helper.getView(R.id.ll_order_sfm).setVisibility(View.GONE);
                                }
                            }.start();
                            countDownCounters.put(ll_order_sfm.hashCode(), timer);
                        }
                    } catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                }
            };
            lv.setAdapter(orderAdapter);
        }
        else
        {
            // Only the first call attaches the adapter to lv; later calls give it the new list.
            orderAdapter.onDateChange(list);
        }
    }
    /**
     * Builds a new goods adapter for one order row. Each goods row shows its refund status and,
     * when tapped, opens the order it belongs to.
     */
    private void showGoodsList(MyListView myListView,ArrayList<OrderListInfo.OrderListBean.OrderShopFoodsBean> beanlist){
        goodsAdapter=new CommonAdapter<OrderListInfo.OrderListBean.OrderShopFoodsBean>(getActivity(),beanlist, R.layout.item_myorder2) {
            @Override
            public void convert(ViewHolder userViewHolder, final OrderListInfo.OrderListBean.OrderShopFoodsBean item) {
                imageLoader.displayImage(item.getGoods_food_pic(), (ImageView) userViewHolder.getView(R.id.iv_order2_pic),options);
                userViewHolder.setText(R.id.tv_order2_name, item.getGoods_food_name());
                userViewHolder.setText(R.id.tv_order2_price, "￥" + item.getUnit_price()+"/"+item.getUnit());
                userViewHolder.setText(R.id.tv_order2_num,"x"+item.getNum());
                final TextView tuitext=(TextView)userViewHolder.getView(R.id.iv_order2_tuitext);

                // Refund states "0" and "1" get the same label and color, "2" and "3" get their
                // own, and any other value hides the label but keeps its space. getRefund_state()
                // must not be null.
                if(item.getRefund_state().equals("0")||item.getRefund_state().equals("1")){
                    tuitext.setText("退款中");
                    tuitext.setTextColor(ContextCompat.getColor(getActivity(),R.color.retrunning));
                    tuitext.setVisibility(View.VISIBLE);
                }else if(item.getRefund_state().equals("2")){
                    tuitext.setText("退款成功");
                    tuitext.setTextColor(ContextCompat.getColor(getActivity(),R.color.returntrue));
                    tuitext.setVisibility(View.VISIBLE);
                }else if(item.getRefund_state().equals("3")){
                    tuitext.setText("退款失败");
                    tuitext.setTextColor(ContextCompat.getColor(getActivity(),R.color.returnfalse));
                    tuitext.setVisibility(View.VISIBLE);
                }else{
                    tuitext.setVisibility(View.INVISIBLE);
                }
                userViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finds the parent order by matching o_order_shop_id against order ids in
                        // orderList. If several match, the last one wins; if none match, null is
                        // sent as the extra.
                        OrderListInfo.OrderListBean item1 = null;
                        for (int i=0;i<orderList.size();i++){
                            if(item.getO_order_shop_id().equals(orderList.get(i).getId())){
                                item1=orderList.get(i);
                            }
                        }
                        Intent intent=new Intent(getActivity(), OrderDetailsActivity.class);
                        intent.putExtra("OrderListBean",item1);
                        startActivity(intent);
                    }
                });
            }
        };
        myListView.setAdapter(goodsAdapter);
    }
    /**
     * Shows a confirm dialog and runs the action chosen by type only after OK is pressed: 1
     * confirms receipt, 2 cancels, 3 deletes and 4 opens the evaluation screen. Any other type
     * just closes the dialog.
     */
    private void customDialog(final int type, String dialogTitle,final OrderListInfo.OrderListBean item) {
        final android.app.AlertDialog builder = new android.app.AlertDialog.Builder(getActivity()).create();
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);
        TextView dialog_content = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        dialog_content.setText(dialogTitle);
        TextView tv_dialog_ok = (TextView) contentView.findViewById(R.id.tv_dialog_ok);
        TextView tv_dialog_cancel = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the action starts, so the loading dialog the task
                // shows is not hidden behind it.
                builder.dismiss();
                switch (type){
                    case 1:
                        OrderReceiveTask(item);
                        break;
                    case 2:
                        OrderCancelTask(item.getId());
                        break;
                    case 3:
                        OrderDelTask(item.getId());
                        break;
                    case 4:
                        Intent intent = new Intent(getActivity(), PostEvaluationActivity.class);
                        intent.putExtra("OrderListBean", item);
                        startActivity(intent);
                        break;
                }
            }
        });
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        // setContentView is called on the window after show(), when the dialog window has been set
        // up, so the custom layout replaces the default AlertDialog layout. setCancelable(false)
        // means only the two buttons close it.
        builder.show();
        builder.setCancelable(false);
        builder.getWindow().setContentView(contentView);
    }

    /**
     * 订单确认收货
     */
    private void OrderReceiveTask(final OrderListInfo.OrderListBean item) {
        // Sends the order's own id as order_shop_id. On "200" it broadcasts "OrderRefresh" and
        // then shows a type-4 dialog for the same item, which leads to the evaluation screen.
        getlDialog().show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_shop_id", item.getId());
        params.put("token", getToken());
        Log.d("接口", "确认收货接口===>" + withoutToken(params));
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderReceive), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
            }

            @Override
            public void onResponse(DataResult<String> result) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
                if (result == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                } else {
                    if (result.getStatus().equals("200")) {
                        Intent intent = new Intent("OrderRefresh");
                        // The broadcast reloads every fragment instance registered for
                        // "OrderRefresh", including this one.
                        getActivity().sendBroadcast(intent);
                        customDialog(4,"确认收货成功，去评价",item);
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter(String s) {

            }
        }, params);
    }
    /**
     * 订单取消
     */
    private void OrderCancelTask(String orderId) {
        // Sends the order id as order_id with order_type "1". Success only broadcasts
        // "OrderRefresh"; the reload then shows the new state.
        getlDialog().show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);
        params.put("order_type", "1");
        params.put("token", getToken());
        Log.d("接口", "取消（菜园/菜品）订单接口===>" + withoutToken(params));
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderCancel), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
            }

            @Override
            public void onResponse(DataResult<String> result) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
                if (result == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                } else {
                    if (result.getStatus().equals("200")) {
                        Intent intent = new Intent("OrderRefresh");
                        getActivity().sendBroadcast(intent);
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter(String s) {

            }
        }, params);
    }
    /**
     * 订单删除
     */
    private void OrderDelTask(String orderId) {
        getlDialog().show();
        HashMap<String, String> params = new HashMap<String, String>();
        // The id is wrapped in brackets, so id "57" is sent as "[57]".
        params.put("order_ids", "["+orderId+"]");
        params.put("order_type", "1");
        params.put("token", getToken());
        Log.d("接口", "删除（菜品/菜园）订单接口===>" + withoutToken(params));
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderDel), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
            }

            @Override
            public void onResponse(DataResult<String> result) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
                if (result == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                } else {
                    if (result.getStatus().equals("200")) {
                        Intent intent = new Intent("OrderRefresh");
                        getActivity().sendBroadcast(intent);
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter(String s) {

            }
        }, params);
    }

    /**
     * Created on the first Pop_ToPay call and reused afterwards, so its listeners are set only
     * once.
     */
    PopupWindow pop_topay;
    /**
     * Maps the hash of a row's countdown layout to the timer running in that row. Entries are
     * replaced as rows are rebound and all are cancelled in onDestroy.
     */
    private SparseArray<CountDownTimer> countDownCounters = new SparseArray<CountDownTimer>();
    /**
     * Formats amounts with exactly two decimals, e.g. 15.5 as "15.50".
     */
    DecimalFormat df=new DecimalFormat("0.00");
    /**
     * -1 means no tool chosen yet, 2 means Alipay and 3 means WeChat. The value stays set across
     * later openings of the popup.
     */
    private int payTool=-1;
    /**
     * Kept in a field because the OK listener is bound only once, when the popup is first made;
     * reading this field lets it pay for the order most recently chosen.
     */
    private String payTradeNo;
    /**
     * 支付方式选择
     */
    private void Pop_ToPay(final String trade_no){
        // Must be set before the popup is shown, because the OK button reads this field rather
        // than the trade_no argument.
        payTradeNo = trade_no;
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_topay, null);
        ImageView iv_topay_back=(ImageView)contentView.findViewById(R.id.iv_topay_back);
        final ImageView iv_topay_zfb=(ImageView)contentView.findViewById(R.id.iv_topay_zfb);
        final ImageView iv_topay_wechat=(ImageView)contentView.findViewById(R.id.iv_topay_wechat);
        TextView tv_topay_ok=(TextView)contentView.findViewById(R.id.tv_topay_ok);
        final boolean isFocusable=false;
        // Listeners and animation are set up only when the popup does not exist yet; later calls
        // only set payTradeNo and show it again.
        if(pop_topay==null){
            pop_topay = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, isFocusable);
            //点击外部popueWindow消失
            pop_topay.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_trans));
            pop_topay.setOutsideTouchable(true);
            pop_topay.setAnimationStyle(R.style.PopupAnimation);
            pop_topay.setFocusable(true);
            pop_topay.setOnDismissListener(dismissListener);
            iv_topay_back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pop_topay.dismiss();
                }
            });
            iv_topay_zfb.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Choosing a tool switches the two images between the selected and unselected
                    // drawables, so just one appears selected.
                    payTool = 2;
                    iv_topay_zfb.setImageResource(R.drawable.xuanze);
                    iv_topay_wechat.setImageResource(R.drawable.xuanze_);
                }
            });
            iv_topay_wechat.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    payTool = 3;
                    iv_topay_wechat.setImageResource(R.drawable.xuanze);
                    iv_topay_zfb.setImageResource(R.drawable.xuanze_);
                }
            });
            tv_topay_ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //确定支付
                    if (payTool < 0)
                    {
                        CustomToast.show("请选择支付方式！");
                    } else  {
                        if (payTool == 2)
                        {
                            payAlipaySignTask(payTradeNo);
                        } else if (payTool == 3)
                        {
                            PayWxpayTask(payTradeNo);
                        }
                        pop_topay.dismiss();
                    }

                }
            });
        }
        // setAlpha comes from the base class and is called with 0.5f before the popup is shown at
        // the bottom, anchored to lv.
        setAlpha(0.5f);
        pop_topay.showAtLocation(lv, Gravity.BOTTOM, 0, 0);
    }
    /******************
    支付宝
     ******************/
    private void payAlipaySignTask(String trade_no) {
        getlDialog().show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("trade_no", trade_no);
        Log.d("接口", "支付宝统一下单===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.payAlipaySign), new OkHttpClientManager.ResultCallback<DataResult<AlipaySignInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<AlipaySignInfo> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                } else {
                    if (result.getStatus().equals("200")) {
                        // getData() must not be null here, since getSign() is called on it
                        // directly.
                        AliPay(result.getData().getSign());
                    } else if (result.getStatus().equals("100")) {
                        CustomToast.show(result.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter(String s) {

            }
        }, params);
    }
    /**
     * Success shows a toast and broadcasts "OrderRefresh" so the lists reload; fail does nothing.
     */
    private void AliPay(String sign){
        new AliPay(getActivity(), new AliPay.CallBack() {

            @Override
            public void success() {
                CustomToast.show("支付成功");
                Intent intent = new Intent("OrderRefresh");
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void fail() {

            }

        }).pay(sign);
    }
    /**********************
     * 微信
     **********************/
    private void PayWxpayTask(String trade_no) {
        // The WeChat client check comes before the loading dialog and the request, so without the
        // client nothing is shown or sent apart from the toast.
        if (!CommonUtils.isWechatInstalled(getActivity())) {
            CustomToast.show("未检测到微信客户端，请先安装");
            return;
        }
        getlDialog().show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("trade_no", trade_no);
        Log.d("接口", "微信支付统一下单===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.PayWxpay), new OkHttpClientManager.ResultCallback<DataResult<PayWxpayInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<PayWxpayInfo> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                } else {
                    if (result.getStatus().equals("200")) {
                        PayWxpayInfo bean = result.getData();
                        // The WeChat payment starts only when the "200" reply carries data. This
                        // method sends no refresh broadcast itself.
                        if (bean != null) {
                            WXPay.pay(getActivity(), bean);
                        }
                    } else if (result.getStatus().equals("100")) {
                        CustomToast.show(result.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter(String s) {

            }
        }, params);
    }
    /**
     * 物流对话框
     */
    private void customDialog_Send(final OrderListInfo.OrderListBean bean)
    {
        final AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_sendmethod, null));
        // The texts and listeners are set on this contentView, which replaces the dialog's content
        // after show(), so this is the layout the user sees.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sendmethod, null);
        TextView tv_send_company = (TextView) contentView.findViewById(R.id.tv_send_company);
        TextView tv_send_code = (TextView) contentView.findViewById(R.id.tv_send_code);

        tv_send_company.setText(bean.getLogistic_com_name());
        tv_send_code.setText(bean.getLogistic_no());

        TextView tv_send_cancel = (TextView) contentView.findViewById(R.id.tv_send_cancel);
        TextView tv_send_detail = (TextView) contentView.findViewById(R.id.tv_send_detail);

        tv_send_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                builder.dismiss();
            }
        });
        tv_send_detail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "物流状态");
                intent.putExtra("url", ApiConfig.Logistic + "o_order_shop_id=" + bean.getId() + "&token=" + getToken());
                startActivity(intent);
                builder.dismiss();
            }
        });
        builder.show();
        // Unlike customDialog, this dialog can be closed with back or an outside tap as well as
        // its buttons.
        builder.setCancelable(true);
        // 直接弹出对话框
        builder.getWindow().setContentView(contentView);
    }
    /**
     * 配送电话
     */
    private void customDialog_Send2(String name,String phone)
    {
        final AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_sendmethod2, null));
        // As in customDialog_Send, the inflated contentView is the one placed into the window
        // after show(), so its texts and OK listener are what appear.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sendmethod2, null);
        TextView tv_send_person = (TextView) contentView.findViewById(R.id.tv_send2_person);
        TextView tv_send_phone = (TextView) contentView.findViewById(R.id.tv_send2_phone);

        tv_send_person.setText(name);
        tv_send_phone.setText(phone);
        TextView tv_send2_ok = (TextView) contentView.findViewById(R.id.tv_send2_ok);
        tv_send2_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
        builder.setCancelable(true);
        // 直接弹出对话框
        builder.getWindow().setContentView(contentView);
    }
}
