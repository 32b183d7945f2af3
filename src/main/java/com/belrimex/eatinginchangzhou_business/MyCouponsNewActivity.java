/*
 * Shows the coupons that can apply to an order, loads them page by page from the coupon list
 * endpoint, and hands the chosen one back to the calling screen as an activity result. initView
 * reads the order total, shop id and a list position from the launching intent. CouponNewListTask
 * then posts them with the shared page counter, and its callback appends into couponList and calls
 * showCouponList. showCouponList binds the adapter and decides whether scrolling may load more.
 * Pull-to-refresh and the bottom-of-list scroll listener both lead back into CouponNewListTask, so
 * page is the state that ties them together.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.CouponListInfo;
import com.belrimex.model.DataResult;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCouponsNewActivity extends BaseActivity {

    private ArrayList<CouponListInfo> couponList = new ArrayList<CouponListInfo>();
    private CommonAdapter<CouponListInfo> couponAdapter;
    private ListView lv;
    private SwipeRefreshLayout srl;
    /**
     * Order total from the launching intent; it is sent to the server as total_price and compared
     * on tap against each coupon's threshold.
     */
    private double totalPrice = 0.0;    //购物车总价
    private String shopId = "";  //商铺id
    /**
     * Position passed in by the caller under pos; it is only logged and returned unchanged in the
     * result intent, so the caller can tell which entry the coupon belongs to.
     */
    private int pos_list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupons);
        initView();
    }

    private void initView() {
        setBack();
        setTitle("我的优惠券");
        lv = (ListView) findViewById(R.id.lv);
        srl = (SwipeRefreshLayout)findViewById(R.id.srl);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Missing extras fall back to 0.0 and 0, and shopId stays empty unless the intent carries
        // a non-null value.
        totalPrice = getIntent().getDoubleExtra("totalPrice", 0.0);
        pos_list = getIntent().getIntExtra("pos", 0);
        Log.d("99", "pos==22=>" + pos_list);
        if(getIntent().getStringExtra("shopId") != null){
            shopId = getIntent().getStringExtra("shopId");
        }
        CouponNewListTask(shopId);
    }

    //刷新
    private void refresh(){
        // Runs on the view's message queue; page is reset to 1 so the response callback clears the
        // old rows instead of appending to them.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page=1;
                CouponNewListTask(shopId);
            }
        });
    }

    //获取优惠券列表接口（确认订单）
    private void CouponNewListTask(String shopId) {
        // The loading dialog is dismissed in both onError and onResponse, so each request shows
        // and hides it once.
        getlDialog().show();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("shop_id", shopId);
        params.put("total_price",totalPrice+"");
        params.put("page", page + "");
        params.put("page_size", pageSize + "");
        // 日志中不输出token
        HashMap<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("token");
        Log.d("接口", "获取优惠券列表接口（确认订单）===>" + logParams);
        // The request is asynchronous; page is read when params is built, so changing page later
        // does not alter a request already sent.
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.CouponNewList),
                new OkHttpClientManager.ResultCallback<DataResult<ArrayList<CouponListInfo>>>() {

                    @Override
                    public void onBefore(Request request) {
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        if (page > 1) {
                            page--;
                        }
                        srl.setRefreshing(false);
                        getlDialog().dismiss();
                    }

                    @Override
                    public void onResponse(DataResult<ArrayList<CouponListInfo>> dataResult) {
                        getlDialog().dismiss();
                        srl.setRefreshing(false);
                        if (dataResult == null) {
                            CustomToast
                                    .show(getString(R.string.no_network));
                            return;
                        }
                        // Status is compared as a string: 200 is success, 100 blanks the saved
                        // token and shows the server message, and anything else only shows the
                        // message.
                        if (dataResult.getStatus().equals("200")) {
                            if (dataResult.getData() == null) {
                                return;
                            }

                            // Page 1 replaces the list and later pages append; a refresh resets
                            // page to 1, so whatever earlier pages loaded is cleared.
                            if (page == 1) {
                                couponList.clear();
                            }
                            couponList.addAll(dataResult.getData());
                            // When the combined list is empty, showCouponList is skipped, so no
                            // adapter or scroll listener is set up.
                            if (couponList.size() > 0) {
                                showCouponList(dataResult.getTotalval());
                            } else if (couponAdapter != null) {
                                couponAdapter.onDateChange(couponList);
                            }
                        } else if (dataResult.getStatus().equals("100")) {
                            CustomToast.show(dataResult.getMessage());
                            PreferencesUtils
                                    .setStringPreferences("token", "token", "");
                        } else {
                            CustomToast.show(dataResult.getMessage());
                        }
                    }

                    @Override
                    public void onAfter(String s) {

                    }
                }, params);
    }

    //加载处理数据
    private void showCouponList(String totalVal) {

        // totalval is the server's total coupon count as a string; with totalval 25 and 25 rows
        // loaded the listener is removed, and with 20 loaded it stays. A non-numeric value makes
        // parseInt throw NumberFormatException.
        if (couponList.size() == Integer.parseInt(totalVal)) {
            lv.setOnScrollListener(null);
        }else {
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //判断滚动到底部
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // Fires only when scrolling stops with the final row visible; page is
                        // advanced before the request so that the next batch is fetched.
                        if(view.getLastVisiblePosition() == view.getCount()-1){
                            //判断是否滚到最后一行
                            page++;
                            CouponNewListTask(shopId);
                        }
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        // The adapter is created once over couponList; later loads go through onDateChange with
        // the same list.
        if (couponAdapter == null) {
            couponAdapter = new CommonAdapter<CouponListInfo>(
                    MyCouponsNewActivity.this,
                    couponList, R.layout.item_coupon) {

                @Override
                public void convert(final ViewHolder helper, final CouponListInfo item) {
                    helper.setText(R.id.tv_coupon_price, item.getDiscount_money());
                    helper.setText(R.id.tv_coupon_type, item.getName());
                    helper.setText(R.id.tv_coupon_type1, "满" +item.getFull_money()+ "元可用");
                    helper.setText(R.id.tv_coupon_date, "截至时间：" + item.getEnd_data());
                 /**
                     * 选择优惠券
                     */
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row position indexes couponList, the list the adapter was built
                            // over.
                            int pos = helper.getPosition();
                            CouponListInfo info = couponList.get(pos);
                            // A coupon needs totalPrice at or above its full_money: with a total
                            // of 50 and full_money "60" the toast shows and no result is set.
                            // full_money must parse as a double or valueOf throws.
                            if(totalPrice < Double.valueOf(info.getFull_money())){
                                CustomToast.show("所选优惠券不满足满减要求");
                                return;
                            }if(item.getIs_valid().equals("0")){
                                CustomToast.show("优惠券已过期");
                                return;
                            }
                            Intent intent = new Intent(MyCouponsNewActivity.this, ConfirmOrderActivity.class);
                            intent.putExtra("CouponListInfo", info);
                            intent.putExtra("pos", pos_list);
                            Log.d("99", "pos==33=>" + pos_list);
                            // Result code 222 with the CouponListInfo and pos extras is what the
                            // caller receives; finish closes the picker right after.
                            setResult(222, intent);
                            finish();
                        }
                    });
                }
            };

            lv.setAdapter(couponAdapter);
        } else {
            couponAdapter.onDateChange(couponList);
        }
    }
}
