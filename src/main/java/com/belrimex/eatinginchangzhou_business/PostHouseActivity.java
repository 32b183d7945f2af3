/*
 * Shows a paged, pull-to-refresh list of shops and opens a shop's detail screen when a row is
 * tapped. onCreate binds the views and starts the first request. Every load goes through
 * ShopListTask, which posts the filter, the stored location and the current page to the shop-list
 * endpoint. On success it merges the rows into framList and calls ShowFarmList. ShowFarmList
 * creates or refreshes the adapter and decides whether scrolling to the bottom may fetch the next
 * page. The page counter is shared by refresh, the scroll listener and the response handler.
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
import com.belrimex.model.ShopListInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.RoundAngleImageView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class PostHouseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titlebar_post_back;
    private ImageView titlebar_post_right;
    private SwipeRefreshLayout srl;
    private ListView lv;
    private CommonAdapter<ShopListInfo> farmAdapter;
    /**
     * Holds every row fetched so far across pages. The adapter is built on this same list, so
     * clearing or appending here is what the ListView shows after the next data-change call.
     */
    private ArrayList<ShopListInfo> framList = new ArrayList<>();
    /**
     * These are starting values only. initView overwrites both with the stored current-location
     * preferences, which fall back to empty strings when none are stored.
     */
    private String lat="31.81514";
    private String lng="119.90187";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posthouse);
        initView();
        setListener();
    }

    private void initView() {
        titlebar_post_back = (ImageView) findViewById(R.id.titlebar_post_back);
        titlebar_post_right = (ImageView) findViewById(R.id.titlebar_post_right);

        lv = (ListView) findViewById(R.id.lv);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        //获取经纬度
        lat= PreferencesUtils.getStringPreferences("currentLat","currentLat","");
        lng= PreferencesUtils.getStringPreferences("currentLng","currentLng","");

        // The first load uses an empty name filter, the same as every later page and refresh.
        ShopListTask("");
    }

    private void refresh() {
        // Posted to the layout's queue so the spinner and the reset of page to 1 happen on the UI
        // thread before the reload. Page 1 makes onResponse clear the old rows instead of
        // appending to them.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page=1;
                ShopListTask("");
            }
        });
    }

    private void setListener() {
        titlebar_post_back.setOnClickListener(this);
        titlebar_post_right.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_post_back:
                finish();
                break;
            case R.id.titlebar_post_right:
                startActivity(new Intent(PostHouseActivity.this, MapActivity.class));
                break;
        }
    }

    //农庄列表
    private void ShopListTask(String name) {
        // Both onError and onResponse close this dialog and stop the refresh spinner, so every
        // request path ends them.
        getlDialog().show();
        HashMap<String,String> map=new HashMap<>();
        map.put("type","1");
        map.put("name",name);
        map.put("lng",""+lng);
        map.put("lat",""+lat);
        map.put("page", "" + page);
        map.put("page_size", "" + pageSize);
        Log.d("接口","农庄/驿站列表接口===>"+map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.ShopList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<ShopListInfo>>>(){
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
                if(page>1){
                    page--;
                }
                CustomToast.show(getString(R.string.no_network));
            }

            @Override
            public void onResponse(DataResult<ArrayList<ShopListInfo>> response) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
                if(response==null){
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                // With status 200 and data, the page is appended, after clearing first on page 1.
                // Status 100 shows the message and empties the stored token. Any other status only
                // shows the message. A 200 with null data changes nothing.
                if(response.getStatus().equals("200")){
                    if(response.getData()==null){
                        return;
                    }else{
                        if(page==1){
                            framList.clear();
                        }
                        framList.addAll(response.getData());
                        // ShowFarmList runs only when at least one row is held.
                        if(framList.size()>0){// 更新数据
                            ShowFarmList(response.getTotalval());
                        }else if(farmAdapter!=null){
                            farmAdapter.onDateChange(framList);
                        }
                    }
                }else if(response.getStatus().equals("100")){
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token","token","");
                }else{
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter(String body) {

            }
        },map);
    }

    private void ShowFarmList(String totalval) {
        // Compares the rows held with the server's total, so totalval must be a numeric string.
        // With a total of 25 and 20 rows loaded, a scroll listener is installed. Once all 25 are
        // held, the listener is removed so no further pages are requested.
        if (framList.size() == Integer.parseInt(totalval)) {
            lv.setOnScrollListener(null);
        } else {
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 拉到最底部才增加offset
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        page++;
                        ShopListTask("");
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });
        }

        // The adapter is created once and bound to framList. Later loads only notify it through
        // onDateChange.
        if (farmAdapter == null) {
            farmAdapter = new CommonAdapter<ShopListInfo>(this, framList, R.layout.item_posthouse) {
                @Override
                public void convert(ViewHolder holder, final ShopListInfo item) {
                    imageLoader.displayImage(item.getLogo(), (RoundAngleImageView) holder.getView(R.id.raiv_post_pic), options);
                    holder.setText(R.id.tv_post_houseName, item.getName());
                    holder.setText(R.id.tv_post_phone, " " + item.getPhone());
                    holder.setText(R.id.tv_post_address, " " + item.getAddress());
                    // A tap passes this row's shop id in the shopId extra, which
                    // PostHouseDetailActivity reads to build its two fragments.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PostHouseActivity.this, PostHouseDetailActivity.class);
                            intent.putExtra("shopId", item.getShop_id());
                            startActivity(intent);
                        }
                    });
                }
            };
            lv.setAdapter(farmAdapter);
        } else {
            farmAdapter.onDateChange(framList);
        }
    }
}
