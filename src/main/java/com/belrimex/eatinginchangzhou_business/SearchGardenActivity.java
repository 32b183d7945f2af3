/*
 * Searches gardens by keyword near a stored location and shows them in a paged, pull-to-refresh
 * grid. A request starts only from the keyboard's search action, from a pull-to-refresh or from
 * scrolling to the end, and each one shows the inherited loading dialog until its callback
 * dismisses it. GoodsGardenSearchTask sends the keyword, coordinates and the inherited page and
 * pageSize; its callback replaces or appends to gardenList, then ShowGoodsList binds the grid and
 * adds load-more scrolling while fewer items are held than totalval. search, page and the
 * coordinates are shared state read by every request.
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
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchGardenActivity extends BaseActivity {


    private ImageView iv_search_back;
    private EditText et_search_text;
    private LinearLayout ll_search_nodata;
    private GridView gv;

    /**
     * Backing list handed to the adapter; it is cleared only when a response arrives while page is
     * 1.
     */
    private ArrayList<GoodsGardenSearchInfo> gardenList = new ArrayList<>();//菜园列表
    private CommonAdapter<GoodsGardenSearchInfo> gardenAdapter;
    /**
     * Server total as a string; parsed with parseInt in ShowGoodsList, so it must hold a whole
     * number.
     */
    private String totalval="0";
    private SwipeRefreshLayout srl;
    String search="";//搜索内容
    /**
     * Formats the summed fees with exactly two decimals, for example 35.5 becomes "35.50".
     */
    DecimalFormat df=new DecimalFormat("0.00");
    /**
     * The coordinates are read once in initView from preferences and sent unchanged with every
     * request.
     */
    private String lat="";//纬度
    private String lng="";//经度
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_garden);
        initView();
        setListener();

    }

    private void setListener() {

        /**搜索执行事件**/
        et_search_text.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes only the search action; other editor actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    /**关闭软键盘**/
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
                    }
                    /**获取搜索内容**/
                    search =et_search_text.getText().toString().trim();
                    // The text is trimmed first, so a whitespace-only entry gets the toast and
                    // sends no request.
                    if (search.isEmpty()){
                        CustomToast.show("请输入搜索内容！");
                    }else {
                        /**判断请求网络执行方法**/
                        page = 1;
                        GoodsGardenSearchTask(search);
                    }
                    return true;
                }
                return false;
            }
        });
        /**取消键**/
        iv_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**获取关键词搜索菜园接口**/
    private void GoodsGardenSearchTask(String s){
        // Every request shows the loading dialog, and both onError and onResponse dismiss it, so
        // each call is expected to end in one of the two.
        getlDialog().show();
        HashMap<String,String> map=new HashMap<>();
        map.put("name",s);//搜索内容
        map.put("lng",lng);//经度
        map.put("lat",lat);//纬度
        map.put("page_size",pageSize+"");
        map.put("page",page+"");
        Log.d("接口","关键词搜索菜园接口===>"+map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GoodsGardenSearch), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<GoodsGardenSearchInfo>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        getlDialog().dismiss();
                        // On a transport error the grid keeps its previous contents; only the
                        // dialog and spinner are cleared.
                        srl.setRefreshing(false);
                        if (page > 1) page--;
                    }

                    @Override
                    public void onResponse(DataResult<ArrayList<GoodsGardenSearchInfo>> response) {
                        getlDialog().dismiss();
                        srl.setRefreshing(false);
                        if (response==null){
                            if (page > 1) page--;
                            CustomToast.show(getString(R.string.no_network));
                            return;
                        }
                        if (response.getStatus().equals("200")){
                            if (response.getData()==null){
                                return;
                            }
                            // Page 1 replaces the grid's data and later pages append to it.
                            if (page==1) {
                                gardenList.clear();
                            }
                            gardenList.addAll(response.getData());
                            // totalval is taken from every response with non-null data, including
                            // an empty page.
                            totalval = response.getTotalval();
                            if (gardenList.size()>0){
                                ShowGoodsList();
                                ll_search_nodata.setVisibility(View.GONE);
                            }else {
                                // Only an empty first page shows the no-results panel; an empty
                                // later page leaves the grid as it was.
                                if (page==1) {
                                    ll_search_nodata.setVisibility(View.VISIBLE);
                                    if (gardenAdapter!=null) gardenAdapter.onDateChange(gardenList);
                                }
                            }
                        }else if (response.getStatus().equals("100")){
                            if (page > 1) page--;
                            CustomToast.show(response.getMessage());
                            PreferencesUtils.setStringPreferences("token","token","");
                            return;
                        }else {
                            if (page > 1) page--;
                            CustomToast.show(response.getMessage());
                            return;
                        }
                    }

                    @Override
                    public void onBefore(Request request) {

                    }

                    @Override
                    public void onAfter(String response) {

                    }
                }, map
        );
    }

    private void initView() {
        iv_search_back=(ImageView)findViewById(R.id.iv_search_back);
        et_search_text=(EditText)findViewById(R.id.et_search_text);
        gv=(GridView)findViewById(R.id.gv);
        ll_search_nodata=(LinearLayout)findViewById(R.id.ll_search_nodata);
        srl=(SwipeRefreshLayout) findViewById(R.id.srl);
        /**刷新**/
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        lat= PreferencesUtils.getStringPreferences("currentLat","currentLat","");
        lng= PreferencesUtils.getStringPreferences("currentLng","currentLng","");

    }
    private void refresh() {
        // Posting to the layout's queue runs the spinner and request after current UI work; page
        // is reset so the response replaces the list.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page = 1;
                GoodsGardenSearchTask(search);
            }
        });
    }
    private void ShowGoodsList() {
        // Example: totalval "30" with 20 gardens held attaches the listener; when the next page
        // brings the count to 30 the listener is removed and no more pages are requested.
        if (gardenList.size() == Integer.parseInt(totalval)) {
            gv.setOnScrollListener(null);
        } else {
            gv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The next page is requested only when scrolling stops with the last cell
                    // visible.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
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
        // The adapter is created once around gardenList; later calls pass the same list to
        // onDateChange.
        if (gardenAdapter==null){
            gardenAdapter= new CommonAdapter<GoodsGardenSearchInfo>(this,gardenList,R.layout.item_smallgraden) {
                @Override
                public void convert(ViewHolder holder, final GoodsGardenSearchInfo item) {
                    imageLoader.displayImage(item.getPic(), (ImageView) holder.getView(R.id.iv_graden_pic), options);
                    holder.setText(R.id.tv_graden_name, item.getName());
                    holder.setText(R.id.tv_graden_area,"面积："+item.getArea()+"/亩");
                    // Only states "1" and "3" set the sign and price text; any other state leaves
                    // both views untouched.
                    switch (item.getState()) {
                        case "1":
                            holder.getView(R.id.iv_graden_sign).setVisibility(View.GONE);
                            // The price is the sum of three fee strings, each parsed with
                            // Double.valueOf; for example 10 + 20.5 + 5 is shown as "￥35.50", and
                            // a non-numeric fee makes the parse throw.
                            double g = Double.valueOf(item.getHelp_fee()) + Double.valueOf(item.getLand_fee()) + Double.valueOf(item.getFlow_fee());
                            holder.setText(R.id.tv_graden_price, "￥" + df.format(g));
                            break;
                        case "3":
                            holder.getView(R.id.iv_graden_sign).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_graden_price,"用户认养中");
                            break;
                    }
                    //item点击事件
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(SearchGardenActivity.this,GardenDetailsActivity.class);
                            intent.putExtra("gardenId",item.getGarden_id());
                            startActivity(intent);
                        }
                    });
                }
            };
            gv.setAdapter(gardenAdapter);
        }else {
            gardenAdapter.onDateChange(gardenList);
        }

    }



}
