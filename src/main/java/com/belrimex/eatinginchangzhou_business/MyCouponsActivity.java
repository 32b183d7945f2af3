/*
 * Lists the user's coupons for a shop in a paged ListView with pull-to-refresh. initView reads the
 * intent extras and requests page one. CouponListTask posts the token, shop id and the page and
 * pageSize values inherited from BaseActivity, and appends each successful result to couponList.
 * showCouponList then either installs a scroll listener that fetches the next page or removes it
 * once the total is reached, and it creates or refreshes the adapter. Pull-to-refresh resets page
 * to 1 so the next response replaces the list.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.LinearLayout;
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

public class MyCouponsActivity extends BaseActivity {

    private ListView lv;
    private SwipeRefreshLayout srl;
    /**
     * The only backing list for couponAdapter; it is cleared only when a page-1 response arrives
     * and is appended to otherwise.
     */
    private ArrayList<CouponListInfo> couponList = new ArrayList<>();
    private CommonAdapter<CouponListInfo> couponAdapter;
    private double totalPrice = 0;//结算金额
    private String shopId = "";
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
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Missing extras default to 0 for the price and position.
        totalPrice = getIntent().getDoubleExtra("totalPrice", 0);
        pos_list = getIntent().getIntExtra("pos", 0);
        Log.d("99", "pos==22=>" + pos_list);
        // Without the extra, shopId stays an empty string, and that is the value sent as shop_id.
        if (getIntent().getStringExtra("shopId") != null) {
            shopId = getIntent().getStringExtra("shopId");
        }

        CouponListTask(shopId);
    }

    private void refresh() {
        // Posting to the layout's queue runs the block on the UI thread. setRefreshing(true) keeps
        // the spinner visible until the response or error handler turns it off.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                // Resetting page before the request makes onResponse clear the old items instead
                // of appending to them.
                page = 1;
                CouponListTask(shopId);
            }
        });
    }

    /*
    * 获取优惠券列表
    * */
    private void CouponListTask(String shop_id) {
        getlDialog().show();
        HashMap<String, String> map = new HashMap<>();
        // page and pageSize are not declared in this class, so they are inherited from
        // BaseActivity; this class changes page only in refresh and in the scroll listener.
        map.put("token", getToken());
        map.put("shop_id", shop_id);
        map.put("page", "" + page);
        map.put("page_size", "" + pageSize);

        Log.d("接口", "获取优惠券列表接口===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.CouponList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<CouponListInfo>>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure, the spinner and dialog are both closed, a page advanced by scrolling
                // is stepped back so it is requested again, and the list is left as it was.
                if (page > 1) {
                    page--;
                }
                srl.setRefreshing(false);
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<ArrayList<CouponListInfo>> response) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                } else {
                    if (response.getStatus().equals("200")) {
                        // A null data list returns early, so couponList and the scroll listener
                        // stay as they were.
                        if (response.getData() == null) {
                            return;
                        }
                        // Only page 1 clears, so a refresh replaces the list while later pages are
                        // appended after the existing items.
                        if (page == 1) {
                            couponList.clear();
                        }
                        couponList.addAll(response.getData());
                        // An empty combined list skips showCouponList, so no adapter or scroll
                        // listener is set up for it.
                        if (couponList.size() > 0) {
                            showCouponList(response.getTotalval());
                        } else if (couponAdapter != null) {
                            couponAdapter.onDateChange(couponList);
                        }
                    } else if (response.getStatus().equals("100")) {
                        CustomToast.show(response.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(response.getMessage());
                    }
                }

            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String response) {
            }
        }, map);
    }

    private void showCouponList(String totalval) {
        // totalval is the server's total item count. For example, with a total of 25, each
        // response appends to couponList; the scroll listener stays until the list holds exactly
        // 25 items and is then removed, so no further pages are requested.
        if (couponList.size() == Integer.parseInt(totalval)) {
            lv.setOnScrollListener(null);
        } else {
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 滚动到最后一行
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        page++;
                        CouponListTask(shopId);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
        // The adapter is built once around couponList. Later calls hand the same list to
        // onDateChange instead of building a new adapter.
        if (couponAdapter == null) {
            couponAdapter = new CommonAdapter<CouponListInfo>(this, couponList, R.layout.item_coupon) {
                @Override
                public void convert(ViewHolder holder, CouponListInfo model) {
                    holder.setText(R.id.tv_coupon_price, model.getDiscount_money());
                    holder.setText(R.id.tv_coupon_type, model.getName());
                    holder.setText(R.id.tv_coupon_type1, "满" + model.getFull_money() + "元可用");
                    holder.setText(R.id.tv_coupon_date, "截至时间：" + model.getEnd_data());
                    LinearLayout ll = (LinearLayout) holder.getView(R.id.ll_coupon_bg);
                    // "1" and "0" pick one of two backgrounds; any other value leaves the row's
                    // background unchanged.
                    if (model.getIs_valid().equals("1")) {
                        ll.setBackgroundResource(R.drawable.q2);
                    } else if (model.getIs_valid().equals("0")) {
                        ll.setBackgroundResource(R.drawable.q3);
                    }
                }
            };
            lv.setAdapter(couponAdapter);
        } else {
            couponAdapter.onDateChange(couponList);
        }
    }
}
