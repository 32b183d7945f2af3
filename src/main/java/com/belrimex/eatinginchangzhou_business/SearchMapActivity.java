/*
 * Searches gardens by keyword near the device's saved location and shows them in a GridView with
 * pull-to-refresh and scroll-to-load paging. The keyboard's search action stores the trimmed term
 * in search and calls GoodsGardenSearchTask, which posts it with the saved lat/lng and the
 * inherited page and pageSize counters. The response callback replaces gardenList on page 1 or
 * appends to it on later pages, then ShowGardenList attaches or removes the load-more scroll
 * listener and binds the adapter, whose rows show either a summed price or an adoption notice
 * depending on each garden's state. Pull-to-refresh resets page to 1 and reruns the last term;
 * reaching the bottom increments page and requests again.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.GoodsGardenSearchInfo;
import com.belrimex.model.ShopListInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchMapActivity extends BaseActivity {

    private ImageView iv_search_back;
    private EditText et_search_text;
    private GridView gv;
    private int serachType;
    private LinearLayout ll_search_nodata;
    private SwipeRefreshLayout srl;
    /**
     * Holds garden results across pages and backs the adapter, so it is cleared and extended in
     * place.
     */
    private ArrayList<GoodsGardenSearchInfo> gardenList= new ArrayList<>();
    private CommonAdapter<GoodsGardenSearchInfo> gardenAdapter;
    private ArrayList<ShopListInfo> framList= new ArrayList<>();
    /**
     * Last submitted term, reused by refresh and load-more; empty until a non-blank search is
     * submitted.
     */
    String search="";
    /**
     * Filled once in initView from preferences, empty when nothing was saved, and sent unchanged.
     */
    private String lat="";
    private String lng="";
    private CommonAdapter<ShopListInfo> farmAdapter;
    /**
     * Always formats with exactly two decimals and at least one integer digit, e.g. 0.5 becomes
     * "0.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_map);
        initView();
        setListener();
    }
    private void setListener() {
        et_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false so the EditText
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    search=et_search_text.getText().toString().trim();
                    // A blank or whitespace-only entry only shows a toast, so no request is made
                    // and the shown gardens stay.
                    if (search.isEmpty()){
                        CustomToast.show("请输入搜索内容！");
                    }else{
                        page=1;
                        GoodsGardenSearchTask(search);
                    }
                    return true;
                }
                return false;
            }
        });
        iv_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Requests one page of gardens matching name; both onError and onResponse dismiss the loading
     * dialog and stop the refresh spinner.
     */
    private void GoodsGardenSearchTask(String name) {
        getlDialog().show();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("page_size", pageSize+"");
        // page 1 makes the reply replace gardenList, a higher page makes it append.
        params.put("page", page+"");
        Log.d("接口", "关键词搜索菜园接口===>"+params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GoodsGardenSearch),
                new OkHttpClientManager.ResultCallback<DataResult<ArrayList<GoodsGardenSearchInfo>>>() {
                    @Override
                    public void onBefore(Request request) {
                    }
                    @Override
                    public void onError(Request request, Exception e) {
                        getlDialog().dismiss();
                        srl.setRefreshing(false);
                        if (page>1){
                            page--;
                        }
                        CustomToast.show(getString(R.string.no_network));
                    }
                    @Override
                    public void onResponse(DataResult<ArrayList<GoodsGardenSearchInfo>> dataResult) {
                        getlDialog().dismiss();
                        srl.setRefreshing(false);
                        // A null result is reported as a network problem.
                        if (dataResult == null) {
                            CustomToast.show(getString(R.string.no_network));
                        } else {
                            if (dataResult.getStatus().equals("200")) {
                                // A 200 reply with no data returns early, leaving the grid and the
                                // no-data view unchanged.
                                if (dataResult.getData()==null){//无数据
                                    return;
                                }
                                if (page==1){
                                    gardenList.clear();
                                }
                                gardenList.addAll(dataResult.getData());
                                // Example: a first page of 0 items leaves gardenList empty and
                                // shows the no-data view; an empty later page keeps the existing
                                // cells and view state.
                                if (gardenList.size()>0){
                                    ShowGardenList(dataResult.getTotalval());
                                    ll_search_nodata.setVisibility(View.GONE);
                                }else {
                                    if (page==1){
                                        if (gardenAdapter != null) {
                                            gardenAdapter.onDateChange(gardenList);
                                        }
                                        ll_search_nodata.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else if (dataResult.getStatus().equals("100")) {
                                // Status 100 shows the server message and blanks the stored token
                                // value; any other status only shows the message.
                                CustomToast.show(dataResult.getMessage());
                                PreferencesUtils.setStringPreferences("token", "token", "");
                            } else {
                                CustomToast.show(dataResult.getMessage());
                            }
                        }
                    }
                    @Override
                    public void onAfter(String s) {
                    }
                }, params);
    }

    private void initView() {
        iv_search_back = (ImageView) findViewById(R.id.iv_search_back);
        et_search_text = (EditText) findViewById(R.id.et_search_text);
        gv = (GridView) findViewById(R.id.gv);
        ll_search_nodata = (LinearLayout) findViewById(R.id.ll_search_nodata);

        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Coordinates are read once when the screen is created.
        lat = PreferencesUtils.getStringPreferences("currentLat", "currentLat", "");
        lng = PreferencesUtils.getStringPreferences("currentLng", "currentLng", "");
    }

    private void refresh(){
        // Posting to the SwipeRefreshLayout runs the work from the view's message queue so
        // setRefreshing(true) applies to the attached view; resetting page to 1 first makes the
        // reply replace the list.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page=1;
                GoodsGardenSearchTask(search);
            }
        });
    }

    private void ShowGardenList(String totalval) {
        // Integer.parseInt throws NumberFormatException if totalval is not a plain integer. When
        // the loaded count reaches the server total the load-more listener is removed; e.g. 30
        // loaded of 30 drops it, 20 of 30 keeps it.
        if (gardenList.size() == Integer.parseInt(totalval)) {
            gv.setOnScrollListener(null);
        }else {
            gv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Load-more fires only when scrolling stops with the last cell visible (last
                    // visible position equals count - 1); it advances page so the reply appends.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){//当不滚动时
                        //判断是否滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount()-1){
                            //加载更多功能的代码
                            page++;
                            GoodsGardenSearchTask(search);
                        }
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }

        // The adapter is built once over gardenList; later calls pass the same list to
        // onDateChange.
        if (gardenAdapter == null) {
            gardenAdapter = new CommonAdapter<GoodsGardenSearchInfo>(this, gardenList, R.layout.item_smallgraden) {
                @Override
                public void convert(ViewHolder holder, final GoodsGardenSearchInfo item) {
                    imageLoader.displayImage(item.getPic(), (ImageView) holder.getView(R.id.iv_graden_pic), options);
                    holder.setText(R.id.tv_graden_name, item.getName());
                    holder.setText(R.id.tv_graden_area, "面积：" + item.getArea() + "/亩");
                    // Only states "1" and "3" are handled; any other state leaves the sign view
                    // and price text as the row already had them.
                    switch (item.getState()){
                        case "1":
                            holder.getView(R.id.iv_graden_sign).setVisibility(View.GONE);
                            // Sums the three fee strings, e.g. 100 + 50.5 + 20 gives 170.5, shown
                            // as "￥170.50"; Double.valueOf throws NumberFormatException on a
                            // non-numeric fee and NullPointerException on a null one.
                            double total=Double.valueOf(item.getHelp_fee())+Double.valueOf(item.getLand_fee())+Double.valueOf(item.getFlow_fee());
                            holder.setText(R.id.tv_graden_price, "￥"+df.format(total));
                            break;
                        case "3":  //用户认养中
                            holder.getView(R.id.iv_graden_sign).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_graden_price, "用户认养中");
                            break;
                    }
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens garden details without a login check, passing the garden id
                            // under "gardenId".
                            Intent intent =new Intent(SearchMapActivity.this, GardenDetailsActivity.class);
                            intent.putExtra("gardenId",item.getGarden_id());
                            startActivity(intent);
                        }
                    });
                }
            };
            gv.setAdapter(gardenAdapter);
        } else {
            gardenAdapter.onDateChange(gardenList);
        }
    }
}
