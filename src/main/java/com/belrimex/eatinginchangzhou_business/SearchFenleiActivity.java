/*
 * Searches dishes by keyword and shows the results in a paged, pull-to-refresh list. A request
 * starts from every non-empty edit of the search box and from the keyboard's search action, which
 * first hides the keyboard; clearing the box resets to page 1 and empties the list.
 * GoodsFoodListTask sends the keyword with the inherited page and pageSize, and its callback
 * either replaces or appends to goodsList depending on whether page is 1. ShowGoodsList then binds
 * that list and adds load-more scrolling while fewer items are held than the server's totalval.
 * The field search is shared by all these paths, so refresh and load-more repeat the last keyword.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.belrimex.model.GoodsFoodListInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.StringUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFenleiActivity extends BaseActivity {

    private ImageView iv_search_back;
    private EditText et_search_text;
    private ListView lv;
    private LinearLayout ll_search_nodata;

    /**
     * Backing list handed to the adapter; pages accumulate in it, and it is cleared only when page
     * is 1 on a response or when the box is emptied.
     */
    private ArrayList<GoodsFoodListInfo> goodsList = new ArrayList<>();
    private CommonAdapter<GoodsFoodListInfo> goodsAdapter;
    /**
     * Total match count reported by the server, kept as a string and parsed in ShowGoodsList; it
     * starts at "0" and is updated only when the list holds at least one item after a response.
     */
    private String totalval="0";
    private SwipeRefreshLayout srl;
    /**
     * Last keyword read from the box; refresh and load-more reuse it rather than reading the box
     * again.
     */
    String search="";
    private boolean loadingMore = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initView must run before setListener, because the listeners are attached to views that
        // initView looks up.
        initView();
        setListener();
    }

    private void setListener() {

        et_search_text.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed by returning true; other editor actions
                // return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    /**关闭软键盘**/
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
                    }
                    /**获取并判断搜索内容**/
                    search =et_search_text.getText().toString().trim();
                    // The text is trimmed first, so a whitespace-only entry also gets the toast
                    // and sends no request.
                    if (search.isEmpty()){
                        CustomToast.show("请输入搜索内容！");
                    }else {
                        /**请求网络执行搜索方法**/
                        page = 1;
                        GoodsFoodListTask(search);
                    }
                    return true;
                }
                return false;
            }
        });

        /**搜索框文字改变监听**/
        et_search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                /**获取搜索框文字**/
                if (StringUtils.isEmpty(editable.toString())){
                    // Emptying the box hides the no-results panel and resets to page 1 with an
                    // empty list; the adapter check skips the reset when no results have been
                    // shown yet.
                    ll_search_nodata.setVisibility(View.GONE);
                    lv.setOnScrollListener(null);
                    if (goodsAdapter!=null) {
                        page=1;
                        goodsList.clear();
                        goodsAdapter.notifyDataSetChanged();
                    }
                }else {
                    /**自适应执行搜索方法**/
                    search =et_search_text.getText().toString().trim();
                    page = 1;
                    GoodsFoodListTask(search);

                }

            }
        });

        iv_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**获取菜品接口**/
    private void GoodsFoodListTask(final String s){
        final int reqPage = page;
        HashMap<String,String> map=new HashMap<>();
        // Only the keyword and paging vary; the shop, category and variety keys are always sent
        // blank.
        map.put("name",s);
        map.put("shop_id","");
        map.put("level_two_id","");
        map.put("level_three_id","");
        map.put("varieties","");
        map.put("page_size",pageSize+"");
        map.put("page",page+"");
        Log.d("接口","（关键词搜索/条件筛选）获取菜品列表接口===>"+map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GoodsFoodList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<GoodsFoodListInfo>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a transport error the refresh spinner is stopped and a load-more page
                        // is stepped back; the list keeps its previous contents.
                        srl.setRefreshing(false);
                        if (reqPage > 1) {
                            loadingMore = false;
                            if (page == reqPage) {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onResponse(DataResult<ArrayList<GoodsFoodListInfo>> response) {
                        srl.setRefreshing(false);
                        if (reqPage > 1) {
                            loadingMore = false;
                            if (page == reqPage && (response == null || !response.getStatus().equals("200") || response.getData() == null)) {
                                page--;
                            }
                        }
                        // A null parsed response is reported with the no-network message.
                        if (response==null){
                            CustomToast.show(getString(R.string.no_network));
                            return;
                        }
                        if (response.getStatus().equals("200")){
                            if (response.getData()==null || !s.equals(search) || reqPage != page){
                                return;
                            }
                            // Page 1 replaces the list and later pages append; for example, page 2
                            // with 10 items added to 10 already held gives 20.
                            if (page==1) {
                                goodsList.clear();
                            }
                            goodsList.addAll(response.getData());
                            // An empty first page shows the no-results panel; an empty later page
                            // changes nothing visible and leaves totalval as it was.
                            if (goodsList.size()>0){
                                totalval = response.getTotalval();
                                ShowGoodsList();
                                ll_search_nodata.setVisibility(View.GONE);
                            }else {
                                if (page==1) {
                                    ll_search_nodata.setVisibility(View.VISIBLE);
                                    lv.setOnScrollListener(null);
                                    if (goodsAdapter!=null) {
                                        goodsAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }else if (response.getStatus().equals("100")){
                            CustomToast.show(response.getMessage());
                            PreferencesUtils.setStringPreferences("token","token","");
                            return;
                        }else {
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
        lv=(ListView)findViewById(R.id.lv);
        ll_search_nodata=(LinearLayout)findViewById(R.id.ll_search_nodata);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        lv = (ListView) findViewById(R.id.lv);
        /**刷新**/
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void refresh() {
        // Posting to the layout's queue runs the spinner and request after current UI work; page
        // is reset to 1 so the response replaces the list.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page = 1;
                GoodsFoodListTask(search);
            }
        });
    }

    private void ShowGoodsList() {
        // totalval must be an integer string for parseInt. Example: with totalval "25" and 20
        // items held the load-more listener is attached; once a later page brings the count to 25
        // the listener is removed.
        if (goodsList.size() == Integer.parseInt(totalval)) {
            lv.setOnScrollListener(null);
        } else {
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // A new page is requested only when scrolling stops with the last row visible.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (!loadingMore && view.getLastVisiblePosition() == view.getCount() - 1) {
                            loadingMore = true;
                            page++;
                            GoodsFoodListTask(search);
                        }
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        // The adapter is created once around goodsList; later calls pass the same list to
        // onDateChange.
        if (goodsAdapter==null){
            goodsAdapter= new CommonAdapter<GoodsFoodListInfo>(this,goodsList,R.layout.item_goods2) {
                @Override
                public void convert(ViewHolder holder, final GoodsFoodListInfo item) {
                    imageLoader.displayImage(item.getPic(), (ImageView) holder.getView(R.id.iv_goods2_pic), options);
                    holder.setText(R.id.tv_goods2_name,item.getName());
                    holder.setText(R.id.tv_goods2_price,"￥"+item.getPrice()+"/"+item.getUnit());
                    holder.setText(R.id.tv_goods2_area,item.getFrom_place());
                    // Missing sales, minimum-order and delivery-fee values are shown as zero
                    // rather than left blank.
                    if (!StringUtils.isEmpty(item.getTotal())){
                        holder.setText(R.id.tv_goods2_saleNum,"已售："+item.getTotal());
                    }else {
                        holder.setText(R.id.tv_goods2_saleNum,"已售：0");
                    }
                    if (!StringUtils.isEmpty(item.getMin_food_buy_price())){
                        holder.setText(R.id.tv_hotList_send,"起送￥"+item.getMin_food_buy_price());
                    }else {
                        holder.setText(R.id.tv_hotList_send,"起送￥0.0");
                    }
                    if (!StringUtils.isEmpty(item.getFirst_fee())){
                        holder.setText(R.id.tv_hotList_basesend,"基准配送￥"+item.getFirst_fee());
                    }else {
                        holder.setText(R.id.tv_hotList_basesend,"基准配送￥0.0");
                    }
                    //item点击事件
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(SearchFenleiActivity.this,GreensDetailsActivity.class);
                            intent.putExtra("goodsId",item.getId());
                            startActivity(intent);
                        }
                    });
                }
            };
            lv.setAdapter(goodsAdapter);
        }else {
            goodsAdapter.onDateChange(goodsList);
        }

    }
}
