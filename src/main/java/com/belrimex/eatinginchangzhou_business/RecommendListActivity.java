/*
 * Shows a paged, pull-to-refresh list of recommended goods and opens a goods detail screen on tap.
 * onCreate sets the title and back button, wires the refresh gesture and immediately requests the
 * first page. RecommendListTask posts only the page and page size. On success it merges the rows
 * into recommendList and calls showHotList. showHotList builds or refreshes the adapter and
 * installs a bottom-of-list listener while more rows remain. The page counter ties together
 * refresh, scrolling and the response handler.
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
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 推荐购买
 */
public class RecommendListActivity extends BaseActivity {

    private ListView lv;
    private SwipeRefreshLayout srl;
    private CommonAdapter<SellingHotListInfo> recommendAdapter;
    /**
     * Accumulates rows across pages. The adapter reads this same list, so changes here appear
     * after onDateChange.
     */
    private ArrayList<SellingHotListInfo> recommendList=new ArrayList<>();
    private String totalval="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
        RecommendListTask();
    }

    private void initView() {
        setTitle("推荐购买");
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

    /**
     * Runs through srl.post so the spinner is set and page returns to 1 on the UI thread before
     * reloading. Page 1 makes the response handler replace the rows instead of appending.
     */
    private void refresh() {
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page = 1;
                RecommendListTask();
            }
        });
    }

    //推荐购买
    private void RecommendListTask() {
        // The dialog and the spinner are both closed in onError and onResponse, so a failed
        // request does not leave them showing.
        getlDialog().show();
        HashMap<String, String> map = new HashMap<String, String>();
        // No token or filter is sent, only the paging values.
        map.put("page", "" + page);
        map.put("page_size", "" + pageSize);
        Log.d("接口", "推荐购买菜品列表接口===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.RecommendList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<SellingHotListInfo>>>() {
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
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                // Status 200 with data appends the page, clearing first when page is 1. Status 100
                // shows the message and empties the stored token. Other statuses just show the
                // message. A 200 with null data leaves the list unchanged.
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    } else {
                        if (page == 1) {
                            recommendList.clear();
                        }
                        recommendList.addAll(response.getData());
                        if (recommendList.size() > 0) {// 更新数据
                            showHotList(response.getTotalval());
                        } else if (recommendAdapter != null) {
                            recommendAdapter.onDateChange(recommendList);
                        }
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
            public void onAfter(String body) {

            }
        }, map);
    }

    private void showHotList(String totalval) {
        // Compares the rows held with the server total, which must parse as an integer. For
        // example, with 10 rows of a total of 30, the listener is attached. At 30 of 30 it is
        // removed, so scrolling stops requesting more pages.
        if (recommendList.size() == Integer.parseInt(totalval)) {
            lv.setOnScrollListener(null);
        } else {
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 拉到最底部才增加offset
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        page++;
                        RecommendListTask();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });
        }

        // The adapter is built once over recommendList. Subsequent pages and refreshes only call
        // onDateChange.
        if (recommendAdapter == null) {
            recommendAdapter = new CommonAdapter<SellingHotListInfo>(this, recommendList, R.layout.item_list_hot) {
                @Override
                public void convert(ViewHolder holder, final SellingHotListInfo info) {
                    imageLoader.displayImage(info.getPic(), (ImageView) holder.getView(R.id.iv_hotlist_pic), options);//图片
                    holder.setText(R.id.tv_hotlist_name, info.getName());//名称
                    // Joins price and unit with a slash, so a price of 12.5 with unit kg reads
                    // 12.5/kg. The sales line prefixes the total with a fixed label.
                    holder.setText(R.id.tv_hotlist_price, info.getPrice() + "/" + info.getUnit());//价格/单位
                    holder.setText(R.id.tv_hotList_saleNum, "已售：" + info.getTotal());//销量
                    holder.setText(R.id.tv_hotlist_area, info.getFrom_place());//地点

                    if (info.getIs_local_food().equals("1")) {
                        holder.getView(R.id.tv_hotlist_local).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.tv_hotlist_local).setVisibility(View.GONE);
                    }
                    // A tap opens GreensDetailsActivity with this row's id in the goodsId extra.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RecommendListActivity.this, GreensDetailsActivity.class);
                            intent.putExtra("goodsId", info.getId());
                            startActivity(intent);
                        }
                    });
                }
            };
            lv.setAdapter(recommendAdapter);
        } else {
            recommendAdapter.onDateChange(recommendList);
        }
    }
}
