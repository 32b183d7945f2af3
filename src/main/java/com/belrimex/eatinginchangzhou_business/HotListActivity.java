/*
 * Shows a paged list of best-selling items fetched from the SellingHotList endpoint, refilled by
 * pull-to-refresh or extended by scrolling to the bottom. onCreate loads the first page. refresh
 * resets the shared page counter to 1 and reloads, while the scroll listener installed by
 * showHotList advances it and loads the next page. Every response is merged into hotList, the same
 * list the adapter is built on, so showHotList either creates the adapter once or hands it the
 * grown list. Tapping a row opens the detail screen with that item's id.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.SellingHotListInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.StringUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class HotListActivity extends BaseActivity {

    private SwipeRefreshLayout srl;
    private ListView lv;
    /**
     * Backing list shared with hotAdapter; a page-1 result replaces its contents and any later
     * page is appended to it.
     */
    private ArrayList<SellingHotListInfo> hotList = new ArrayList<>();
    /**
     * Created on the first non-empty result and reused for every later page or refresh.
     */
    private CommonAdapter<SellingHotListInfo> hotAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
        SellingHotListTask();
    }

    private void initView() {
        setTitle("热销单品");
        setBack();
        lv = (ListView) findViewById(R.id.lv);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void refresh() {
        // Runs the reload through the view's message queue on the UI thread; setting page back to
        // 1 makes the response handler clear hotList instead of appending.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page = 1;
                SellingHotListTask();
            }
        });
    }

    /**
     * 热销单品列表
     */
    private void SellingHotListTask() {
        // The progress dialog is dismissed in both onError and onResponse, so every request
        // started here closes it whichever way it ends.
        getlDialog().show();
        HashMap<String, String> params = new HashMap<String, String>();
        // The params map only holds strings, so the page number and page size are sent as their
        // decimal text.
        params.put("page", page + "");
        params.put("page_size", pageSize + "");
        Log.d("接口", "热销单品列表接口===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.SellingHotList),
                new OkHttpClientManager.ResultCallback<DataResult<ArrayList<SellingHotListInfo>>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        if (page > 1) {
                            page--;
                        }
                        srl.setRefreshing(false);
                        getlDialog().dismiss();
                    }

                    @Override
                    public void onResponse(DataResult<ArrayList<SellingHotListInfo>> response) {
                        getlDialog().dismiss();
                        srl.setRefreshing(false);
                        // A null result is reported as a network problem and leaves hotList and
                        // the screen untouched.
                        if (response == null) {
                            CustomToast.show(getString(R.string.no_network));
                            return;
                        }
                        if (response.getStatus().equals("200")) {
                            if (response.getData() == null) {
                                return;
                            }
                            // Only the first page replaces the list: after a refresh sets page to
                            // 1 the old rows are cleared, while results for page 2, 3 and so on
                            // are added after the existing rows.
                            if (page == 1) {
                                hotList.clear();
                            }
                            hotList.addAll(response.getData());
                            // showHotList runs only when the merged list has at least one item.
                            if (hotList.size() > 0) {
                                showHotList(response.getTotalval());
                            } else if (hotAdapter != null) {
                                hotAdapter.onDateChange(hotList);
                            }
                        } else if (response.getStatus().equals("100")) {
                            CustomToast.show(response.getMessage());
                            // Status 100 shows the server message and also overwrites the stored
                            // token with an empty value.
                            PreferencesUtils.setStringPreferences("token", "token", "");
                        } else {
                            CustomToast.show(response.getMessage());
                        }
                    }

                    @Override
                    public void onBefore(Request request) {

                    }

                    @Override
                    public void onAfter(String response) {

                    }
                }, params);
    }

    private void showHotList(String totalval) {
        // totalval is the total count sent by the server and must parse as an int. For example,
        // with 20 of 45 loaded the listener stays in place; once all 45 are held it is removed, so
        // no further pages are requested.
        if (hotList.size() == Integer.parseInt(totalval)) {
            lv.setOnScrollListener(null);
        } else {
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // A load fires only when scrolling comes to rest with the last row visible.
                    // page is advanced before the request, so the response is appended rather than
                    // replacing the list.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == view.getCount() - 1) {
                        page++;
                        SellingHotListTask();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
        if (hotAdapter == null) {
            // The adapter wraps hotList itself, and onDateChange is later handed that same list
            // after more rows are added.
            hotAdapter = new CommonAdapter<SellingHotListInfo>(this, hotList, R.layout.item_list_hot) {
                @Override
                public void convert(ViewHolder holder, final SellingHotListInfo item) {
                    imageLoader.displayImage(item.getPic(), ((ImageView) holder.getView(R.id.iv_hotlist_pic)), options);
                    holder.setText(R.id.tv_hotlist_name, item.getName());
                    holder.setText(R.id.tv_hotlist_price, item.getPrice() + "/" + item.getUnit());
                    holder.setText(R.id.tv_hotlist_area, item.getFrom_place());
                    // Missing sales count, minimum order and base delivery fee fall back to fixed
                    // zero text. Because every text is set on each bind, a recycled row never
                    // keeps the values of the item it showed before.
                    if (!StringUtils.isEmpty(item.getTotal())) {
                        holder.setText(R.id.tv_hotList_saleNum, "已售：" + item.getTotal());
                    } else {
                        holder.setText(R.id.tv_hotList_saleNum, "已售：0");
                    }
                    if (!StringUtils.isEmpty(item.getMin_food_buy_price())) {
                        holder.setText(R.id.tv_hotList_send, "起送￥" + item.getMin_food_buy_price());
                    } else {
                        holder.setText(R.id.tv_hotList_send, "起送￥0.0");
                    }
                    if (!StringUtils.isEmpty(item.getFirst_fee())) {
                        holder.setText(R.id.tv_hotList_basesend, "基准配送￥" + item.getFirst_fee());
                    } else {
                        holder.setText(R.id.tv_hotList_basesend, "基准配送￥0.0");
                    }
                    // The click listener is set again on each bind, so a recycled row always opens
                    // the item it currently shows.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HotListActivity.this, GreensDetailsActivity.class);
                            intent.putExtra("goodsId", item.getId());
                            startActivity(intent);
                        }
                    });
                }
            };
            lv.setAdapter(hotAdapter);
        } else {
            hotAdapter.onDateChange(hotList);
        }
    }
}
