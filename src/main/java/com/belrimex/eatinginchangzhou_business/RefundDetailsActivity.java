/*
 * Shows the details of one refund: its type, order number, amount, remark, time, refund number,
 * reason and any attached pictures. initView binds the views and, only when a refundId extra is
 * present, starts OrderShopRefundDetailTask. That method posts the token and refund id. A
 * successful response is passed to setViewData, which fills the text views and hands the picture
 * list to ShowPicsList for the non-scrolling grid.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.OrderShopRefundDetailInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.NoScrollGridView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class RefundDetailsActivity extends BaseActivity {

    private TextView tv_rd_id;
    private TextView tv_rd_type;
    private TextView tv_rd_money;
    private TextView tv_rd_reason;
    private TextView tv_rd_time;
    private TextView tv_rd_num;
    private TextView tv_rd_fefundreason;
    private NoScrollGridView nsgv_rd_pic;
    private CommonAdapter<OrderShopRefundDetailInfo.OrderShopRefundPicsBean> picAdapter;
    /**
     * Stays empty unless the launching intent supplies refundId. In that case no request is ever
     * sent.
     */
    private String refundId = "";
    private String reason;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refunddetails);
        initView();
    }

    private void initView() {
        setTitle("退款详情");
        setBack();
        tv_rd_id = (TextView) findViewById(R.id.tv_rd_id);
        tv_rd_type = (TextView) findViewById(R.id.tv_rd_type);
        tv_rd_money = (TextView) findViewById(R.id.tv_rd_money);
        tv_rd_reason = (TextView) findViewById(R.id.tv_rd_reason);
        tv_rd_time = (TextView) findViewById(R.id.tv_rd_time);
        tv_rd_num = (TextView) findViewById(R.id.tv_rd_num);
        nsgv_rd_pic = (NoScrollGridView) findViewById(R.id.nsgv_rd_pic);
        tv_rd_fefundreason = (TextView) findViewById(R.id.tv_rd_fefundreason);
        // Without this extra the screen keeps its layout text and makes no network call.
        if(getIntent().getStringExtra("refundId")!=null){
            refundId = getIntent().getStringExtra("refundId");
            OrderShopRefundDetailTask();
        }
    }

    private void setViewData(OrderShopRefundDetailInfo detailInfo) {
        // A value other than 1 or 2 matches no case and leaves the type text as the layout set it.
        switch (detailInfo.getOrder_shop_refund().getRefund_type1()) { //1仅退款 2退货退款
            case "1":
                tv_rd_type.setText("仅退款");
                break;
            case "2":
                tv_rd_type.setText("退货退款");
                break;
        }

        tv_rd_id.setText(detailInfo.getOrderShop().getTrade_no());
        tv_rd_money.setText("￥" + detailInfo.getOrder_shop_refund().getPrice_all());
        tv_rd_reason.setText(detailInfo.getOrder_shop_refund().getRemark());
        tv_rd_time.setText(detailInfo.getOrder_shop_refund().getCreate_time());
        tv_rd_num.setText(detailInfo.getOrder_shop_refund().getTrade_no());
        // The reason line comes from the launching intent's reason extra, not from the response.
        // Without that extra the view keeps its layout text.
        if(getIntent().hasExtra("reason")){
            tv_rd_fefundreason.setText(getIntent().getStringExtra("reason"));
        }
        // The grid is shown only when at least one picture is attached, and hidden otherwise. The
        // list is cast to ArrayList to match ShowPicsList's parameter.
        if(detailInfo.getOrder_shop_refund_pics().size()>0){
            nsgv_rd_pic.setVisibility(View.VISIBLE);
            ShowPicsList((ArrayList<OrderShopRefundDetailInfo.OrderShopRefundPicsBean>)detailInfo.getOrder_shop_refund_pics());
        }else{
            nsgv_rd_pic.setVisibility(View.GONE);
        }
    }

    private void ShowPicsList(ArrayList<OrderShopRefundDetailInfo.OrderShopRefundPicsBean> orderShopRefundPicsBeanList) {
        // The first call creates the adapter over the given list and attaches it to the grid. Any
        // later call only swaps in the new list through onDateChange.
        if (picAdapter == null) {
            picAdapter = new CommonAdapter<OrderShopRefundDetailInfo.OrderShopRefundPicsBean>(RefundDetailsActivity.this, orderShopRefundPicsBeanList, R.layout.item_pic3) {
                @Override
                public void convert(ViewHolder holder, OrderShopRefundDetailInfo.OrderShopRefundPicsBean orderShopRefundPicsBean) {
                    imageLoader.displayImage(orderShopRefundPicsBean.getPic(), (ImageView) holder.getView(R.id.iv_pic3), options);
                }
            };
            nsgv_rd_pic.setAdapter(picAdapter);
        } else {
            picAdapter.onDateChange(orderShopRefundPicsBeanList);
        }

    }

    //退款详情
    private void OrderShopRefundDetailTask() {
        getlDialog().show();
        HashMap<String, String> map = new HashMap<String, String>();
        // The request carries the session token from getToken together with the refund id.
        map.put("token", getToken());
        map.put("order_shop_refund_id", refundId);
        Log.d("接口", "退款详情===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderShopRefundDetail), new OkHttpClientManager.ResultCallback<DataResult<OrderShopRefundDetailInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request closes the dialog and shows the network message.
                getlDialog().dismiss();
                CustomToast.show(getString(R.string.no_network));
            }

            @Override
            public void onResponse(DataResult<OrderShopRefundDetailInfo> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                // Only status 200 fills the views. Status 100 shows the message and empties the
                // stored token. Any other status just shows the message.
                if (response.getStatus().equals("200")) {
                    setViewData(response.getData());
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
            public void onAfter(String body) {

            }
        }, map);
    }
}
