/*
 * Searches shops by keyword near the device's saved location and lists them in a ListView with
 * pull-to-refresh and scroll-to-load paging. Pressing the keyboard's search action stores the
 * trimmed term in search and calls ShopListTask, which posts it with type 1, the saved lat/lng and
 * the inherited page and pageSize counters. The response callback either replaces framList (page
 * 1) or appends to it, then ShowFarmList attaches or removes the load-more scroll listener and
 * binds the adapter. Pull-to-refresh resets page to 1 and reruns the last term, while reaching the
 * bottom increments page and requests again, so page is the shared state that decides clear versus
 * append.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

public class SearchMap2Activity extends BaseActivity {

    private ImageView iv_search_back;
    private EditText et_search_text;
    private ListView lv;
    private int serachType;
    private LinearLayout ll_search_nodata;
    private SwipeRefreshLayout srl;
    /**
     * Holds results across pages and is the list the adapter is built over, so it is cleared and
     * extended in place rather than replaced.
     */
    private ArrayList<ShopListInfo> framList= new ArrayList<>();
    /**
     * Last submitted term, reused by refresh and by load-more; it stays empty until a non-blank
     * search is submitted.
     */
    String search="";
    /**
     * Filled once in initView from preferences, with an empty string when nothing was saved, and
     * sent to the server unchanged.
     */
    private String lat="";
    private String lng="";
    private CommonAdapter<ShopListInfo> farmAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_map2);
        initView();
        setListener();
    }
    private void setListener() {
        et_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for any other action lets
                // the EditText handle it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before the request so the results are not covered.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    search=et_search_text.getText().toString().trim();
                    // Input that is blank or only whitespace trims to empty and only shows a
                    // toast, so no request is sent and the current rows stay.
                    if (search.isEmpty()){
                        CustomToast.show("请输入搜索内容！");
                    }else{
                        page=1;
                        ShopListTask(search);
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
     * Requests one page of shops and handles the reply on the callback; both onError and
     * onResponse dismiss the loading dialog and stop the refresh spinner that refresh may have
     * started.
     */
    private void ShopListTask(String name) {
        getlDialog().show();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("name", name);
        params.put("lng", lng);
        params.put("lat", lat);
        // page and pageSize are inherited counters; page 1 makes the reply replace framList, and
        // any higher page appends to it.
        params.put("page", page+"");
        params.put("page_size", pageSize+"");
        Log.d("接口", "农庄/驿站列表接口===>"+params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.ShopList),
                new OkHttpClientManager.ResultCallback<DataResult<ArrayList<ShopListInfo>>>() {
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
                    public void onResponse(DataResult<ArrayList<ShopListInfo>> dataResult) {
                        getlDialog().dismiss();
                        srl.setRefreshing(false);
                        // A null result is reported as a network problem.
                        if (dataResult == null) {
                            CustomToast.show(getString(R.string.no_network));
                        } else {
                            if (dataResult.getStatus().equals("200")) {
                                // A 200 reply with no data returns early, leaving the list and the
                                // no-data view as they were.
                                if (dataResult.getData()==null){//无数据
                                    return;
                                }
                                if (page==1){
                                    framList.clear();
                                }
                                framList.addAll(dataResult.getData());
                                // Example: a new search whose first page has 0 items leaves
                                // framList empty and shows the no-data view; an empty later page
                                // changes nothing and keeps the existing rows.
                                if (framList.size()>0){
                                    ShowFarmList(dataResult.getTotalval());
                                    ll_search_nodata.setVisibility(View.GONE);
                                }else {
                                    if (page==1){
                                        if (farmAdapter != null){
                                            farmAdapter.onDateChange(framList);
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
        lv = (ListView) findViewById(R.id.lv);
        ll_search_nodata = (LinearLayout) findViewById(R.id.ll_search_nodata);

        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Coordinates are read once here, so a location saved after this screen opens is not used
        // until it is reopened.
        lat = PreferencesUtils.getStringPreferences("currentLat", "currentLat", "");
        lng = PreferencesUtils.getStringPreferences("currentLng", "currentLng", "");
    }

    private void refresh(){
        // Posting to the SwipeRefreshLayout runs the work from the view's message queue, so
        // setRefreshing(true) applies to the attached view; page is reset to 1 before the request
        // so the reply replaces the list.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page=1;
                ShopListTask(search);
            }
        });
    }

    private void ShowFarmList(String totalval) {
        // Integer.parseInt throws NumberFormatException if totalval is not a plain integer. When
        // the loaded count equals the server total the load-more listener is removed; e.g. total
        // 25 with 20 loaded keeps it, with 25 loaded drops it.
        if (framList.size() == Integer.parseInt(totalval)) {
            lv.setOnScrollListener(null);
        }else {
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Load-more fires only when scrolling stops with the last row visible (last
                    // visible position equals count - 1); it advances page so the reply appends.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){//当不滚动时
                        //判断是否滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount()-1){
                            //加载更多功能的代码
                            page++;
                            ShopListTask(search);
                        }
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }

        // The adapter is built once over framList; later calls pass the same list to onDateChange
        // instead of building a new adapter.
        if (farmAdapter == null) {
            farmAdapter = new CommonAdapter<ShopListInfo>(this, framList, R.layout.item_posthouse) {
                @Override
                public void convert(ViewHolder holder, final ShopListInfo item) {
                    imageLoader.displayImage(item.getLogo(), (RoundAngleImageView) holder.getView(R.id.raiv_post_pic), options);
                    holder.setText(R.id.tv_post_houseName,item.getName());
                    holder.setText(R.id.tv_post_phone," "+item.getPhone());
                    holder.setText(R.id.tv_post_address," "+item.getAddress());

                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opening shop details requires checkLogin() to return true; otherwise
                            // the tap ends here.
                            if (!checkLogin())
                                return;
                            Intent intent =new Intent(SearchMap2Activity.this, PostHouseDetailActivity.class);
                            // The detail screen receives the shop's id under the extra key
                            // "shopId".
                            intent.putExtra("shopId",item.getShop_id());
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
