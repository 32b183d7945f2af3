/*
 * Searches shops by name and keeps a saved list of searched words. Typing or pressing the search
 * key sends a paged request through ShopListTask. Its callback fills framList, which ShowFarmList
 * binds to the main list with a grid of goods inside each shop row, and it writes the word into
 * the JSON history kept in preferences. When the field is cleared, getData reloads that history
 * into lv_his, or shows the empty-history panel. The fields page, search and loadingMore are
 * shared between the listeners and the async callback, which uses them to drop stale replies and
 * to roll back failed page loads.
 */
package com.belrimex.eatinginchangzhou_business;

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
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.SellingFoodListInfo;
import com.belrimex.model.ShopListInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.StringUtils;
import com.belrimex.view.NoScrollGridView;
import com.belrimex.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class SearchActivity extends BaseActivity {
    private ImageView iv_search_back;
    private EditText et_search_text;
    private ListView lv, lv_his;
    private SwipeRefreshLayout srl;
    /**
     * Holds every page loaded for the current word; it is cleared only when a reply arrives while
     * page is 1.
     */
    private ArrayList<ShopListInfo> framList = new ArrayList<>();//农庄列表
    private ArrayList<SellingFoodListInfo> goodsList = new ArrayList<>();//物品列表
    private CommonAdapter<ShopListInfo> farmAdapter;//农庄列表适配器
    private CommonAdapter<SellingFoodListInfo> goodsAdapter;//物品列表适配器
    /**
     * These defaults are replaced in initView by the stored location, so requests send whatever
     * was saved there.
     */
    private String lng = "119.90187";//经度
    private String lat = "119.90187";//纬度
    /**
     * The server's total count, kept as a string; ShowFarmList parses it and compares it with the
     * number of loaded rows.
     */
    private String totalval = "0";//总数据量

    private CommonAdapter<String> adapter;
    /**
     * Search words in the order they were added, mirrored as JSON under the preference file and
     * key "history"; the whole list is replaced whenever the stored value is reloaded.
     */
    private ArrayList<String> historyList = new ArrayList<>();
    private LinearLayout ll_search_nodata, ll_sy_history, ll_sy_nohistory;
    String history;
    /**
     * Word of the latest request; replies for any other word are ignored.
     */
    String search = "";
    /**
     * True while a request for a page beyond the first is in flight, so the scroll listener cannot
     * fire another.
     */
    private boolean loadingMore;
    /** Set by the search key and cleared by typing, so that only a searched word goes into the history. */
    private boolean saveHistory;

    @Override
    protected void onCreate(@Nullable Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_search);
        // initView must run first, because getData and setListener use the views it looks up.
        initView();
        getData();
        setListener();
    }

    //获取历史记录并展示
    private void getData() {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        history = PreferencesUtils.getStringPreferences("history", "history", "");
        // If the stored value parses to null, the panel visibility is left as it was.
        if (gson.fromJson(history, type) != null) {
            historyList = gson.fromJson(history, type);
            // A non-empty list shows the history panel; an empty one shows the no-history panel;
            // both hide the results.
            if (historyList.size() > 0) {
                ll_sy_history.setVisibility(View.VISIBLE);
                ll_sy_nohistory.setVisibility(View.GONE);
                srl.setVisibility(View.GONE);
                showHistoryList();

            } else {
                ll_sy_history.setVisibility(View.GONE);
                ll_sy_nohistory.setVisibility(View.VISIBLE);
                srl.setVisibility(View.GONE);
            }
        }
    }

    private void showHistoryList() {
        // The adapter is built once; later calls pass the reloaded list through onDateChange
        // instead of rebuilding.
        if (adapter == null) {
            adapter = new CommonAdapter<String>(this, historyList, R.layout.item_history) {
                @Override
                public void convert(ViewHolder holder, final String item) {
                    holder.setText(R.id.tv_history_content, item);
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Setting the text fires afterTextChanged, which searches with
                            // saveHistory false, so tapping an entry does not add it again.
                            et_search_text.setText(item);
                        }
                    });
                    holder.getView(R.id.iv_history_del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Gson gson = new Gson();
                            // remove(Object) drops only the first entry equal to this word.
                            historyList.remove(item);
                            // The list is saved before the views refresh, so a later reload in
                            // getData or ShopListTask sees the deletion.
                            PreferencesUtils.setStringPreferences("history", "history", gson.toJson(historyList));
                            notifyDataSetChanged();
                            if (historyList.size() > 0) {
                                ll_sy_history.setVisibility(View.VISIBLE);
                                ll_sy_nohistory.setVisibility(View.GONE);
                                srl.setVisibility(View.GONE);
                                showHistoryList();
                            } else {
                                ll_sy_history.setVisibility(View.GONE);
                                ll_sy_nohistory.setVisibility(View.VISIBLE);
                                srl.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            };
            lv_his.setAdapter(adapter);
        } else {
            adapter.onDateChange(historyList);
        }
    }

    //监听事件
    private void setListener() {
        et_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(INPUT_METHOD_SERVICE);
                    //若输入法打开则关闭
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // The text is trimmed, so a field holding only spaces counts as empty and just
                    // shows the toast.
                    search = et_search_text.getText().toString().trim();
                    if (search.isEmpty()) {
                        CustomToast.show("请输入搜索内容！");
                    } else {
                        // Resetting to page 1 makes the reply replace the list instead of
                        // appending to it.
                        page = 1;
                        saveHistory = true;
                        ShopListTask(search);
                    }
                    return true;
                }
                return false;
            }
        });
        et_search_text.addTextChangedListener(new TextWatcher() {
            /**
             * 编辑框文字内容变化前，此方法在 text 改变前调用，通知哪一部分 text 将要被改变
             * @param s 输入框内变化前的内容
             * @param start 变化开始处的索引
             * @param count 要变化的字符个数
             * @param after 变化后新的字符个数
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 编辑框中文字内容变化时，此方法在 text 改变时调用，通知哪一部分 text 改变了
             * @param s 输入框内变化后的内容
             * @param start 变化开始处的索引
             * @param before 原字符串中被要替换的字符个数（若为0，更像是插入）
             * @param count 要变化的字符个数
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit starts a fresh page-1 request with the untrimmed text;
                // replies to earlier keystrokes are then dropped by the name check in onResponse.
                if (!StringUtils.isEmpty(s.toString())) {
                    search = s.toString();
                    page = 1;
                    saveHistory = false;
                    ShopListTask(search);
                } else {
                    // An empty field hides the no-result panel and shows the saved history again.
                    ll_search_nodata.setVisibility(View.GONE);
                    getData();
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

    private void ShopListTask(final String name) {
        HashMap<String, String> feed_book = new HashMap<>();
        feed_book.put("type", "0");
        feed_book.put("name", name);
        feed_book.put("lng", lng + "");
        feed_book.put("lat", lat + "");
        feed_book.put("page", page + "");
        feed_book.put("page_size", pageSize + "");
        // page is captured at send time because a scroll or a new keystroke may change the field
        // before the reply arrives.
        final int reqPage = page;
        Log.d("接口", "农庄/驿站列表接口===>" + feed_book);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.ShopList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<ShopListInfo>>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                srl.setRefreshing(false);
                // Only a failed load-more rolls back. For example, if page 3 fails while page is
                // still 3, page returns to 2, so the next scroll asks for 3 again; if a new search
                // has already set page to 1, it is left alone.
                if (reqPage > 1) {
                    loadingMore = false;
                    if (page == reqPage) {
                        page--;
                    }
                }
                CustomToast.show(getString(R.string.no_network));
            }

            @Override
            public void onResponse(DataResult<ArrayList<ShopListInfo>> result) {
                srl.setRefreshing(false);
                // loadingMore is cleared before the stale check, so a dropped reply still lets
                // scrolling load more.
                if (reqPage > 1) {
                    loadingMore = false;
                }
                // A reply for a word other than the latest one is discarded, so slow replies
                // cannot overwrite newer results.
                if (!name.equals(search)) {
                    return;
                }
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                String status = result.getStatus();
                if (status.equals("200")) {
                    if (result.getData() == null) {
                        return;
                    }
                    // This tests the current page field, not reqPage, to decide whether to start
                    // the list over.
                    if (page == 1) {
                        framList.clear();
                    }
                    framList.addAll(result.getData());
                    if (framList.size() > 0) {
                        totalval = result.getTotalval();
                        ShowFarmList();
                        ll_search_nodata.setVisibility(View.GONE);
                        ll_sy_history.setVisibility(View.GONE);
                        ll_sy_nohistory.setVisibility(View.GONE);
                        srl.setVisibility(View.VISIBLE);
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        // The stored history is reloaded before appending, so deletions made in
                        // the history list since the last load are kept.
                        history = PreferencesUtils.getStringPreferences("history", "history", "");
                        if (gson.fromJson(history, type) != null) {
                            historyList = gson.fromJson(history, type);
                        }
                        // Only a search started by the search key adds its word; searches from
                        // typing or pull-to-refresh do not.
                        if (saveHistory && !name.isEmpty()) {
                            historyList.add(name);
                        }
                        // Repeated words collapse to their first position; for example, appending
                        // "tea" to ["tea","rice"] gives ["tea","rice","tea"], which becomes
                        // ["tea","rice"].
                        historyList = removeDulicate(historyList);
                        PreferencesUtils.setStringPreferences("history", "history", gson.toJson(historyList));
                    } else {
                        // An empty later page leaves the rows already shown in place; only an
                        // empty first page shows the no-result panel.
                        if (page == 1) {
                            ll_search_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (status.equals("100")) {
                    CustomToast.show(result.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");//token标识标记为空，在主界面跳转登录界面
                } else {
                    CustomToast.show(result.getMessage());
                }
            }

            @Override
            public void onAfter(String info) {
            }
        }, feed_book);
    }

    private void initView() {
        iv_search_back = (ImageView) findViewById(R.id.iv_search_back);
        et_search_text = (EditText) findViewById(R.id.et_search_text);
        lv = (ListView) findViewById(R.id.lv);
        lv_his = (ListView) findViewById(R.id.lv_his);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        ll_search_nodata = (LinearLayout) findViewById(R.id.ll_search_nodata);
        ll_sy_history = (LinearLayout) findViewById(R.id.ll_sy_history);
        ll_sy_nohistory = (LinearLayout) findViewById(R.id.ll_sy_nohistory);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Each lookup returns an empty string when no location was stored.
        lat = PreferencesUtils.getStringPreferences("currentLat", "currentLat", "");
        lng = PreferencesUtils.getStringPreferences("currentLng", "currentLng", "");
    }

    /**
     * 功能描述： 下拉刷新
     */
    private void refresh() {
        //< 异步处理
        srl.post(new Runnable() {
            @Override
            public void run() {
                search = et_search_text.getText().toString().trim();
                // With nothing to search, the spinner that the pull started is stopped and no
                // request is sent.
                if (search.isEmpty()) {
                    srl.setRefreshing(false);
                } else {
                    srl.setRefreshing(true);
                    page = 1;
                    ShopListTask(search);
                }
            }
        });
    }

    /**
     * 功能描述：展示农庄数据列表
     */
    private void ShowFarmList() {
        // With totalval "25", 25 loaded rows remove the scroll listener, while 20 rows install it
        // so that reaching the bottom loads the next page. parseInt throws if totalval is not a
        // number.
        if (framList.size() == Integer.parseInt(totalval)) {
            lv.setOnScrollListener(null);
        } else {
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    // A new page is requested only when scrolling has stopped, no load-more is
                    // pending, and the last row is visible.
                    if (i == SCROLL_STATE_IDLE && !loadingMore &&
                            absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        loadingMore = true;
                        // page moves forward before the request; onError moves it back if this
                        // request fails.
                        page++;
                        ShopListTask(search);
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                }
            });
        }
        if (farmAdapter == null) {
            farmAdapter = new CommonAdapter<ShopListInfo>(this, framList, R.layout.item_frgment_farm) {
                @Override
                public void convert(ViewHolder holder, final ShopListInfo item) {
                    imageLoader.displayImage(item.getLogo(),
                            (RoundImageView) holder.getView(R.id.riv_farm_pic), options);
                    holder.setText(R.id.tv_fram_name, item.getName());
                    holder.setText(R.id.tv_fram_identity, item.getRole());
                    // The distance value is shown with a metre suffix as it comes from the server.
                    holder.setText(R.id.tv_fram_distance, "距离" + item.getDistance() + "米");
                    holder.setText(R.id.tv_fram_qs, "起送￥" + item.getMin_food_buy_price());
                    // An empty first fee is shown as 0 rather than as a blank after the currency
                    // sign.
                    if (item.getLogistic_rule().getFirst_fee().isEmpty()) {
                        holder.setText(R.id.tv_fram_jbps, "基准配送￥0");
                    } else {
                        holder.setText(R.id.tv_fram_jbps, "基准配送￥" + item.getLogistic_rule().getFirst_fee());
                    }
                    // getScores must hold a numeric string, or Float.valueOf throws
                    // NumberFormatException.
                    float stars = Float.valueOf(item.getScores());
                    RatingBar ratingBar = (RatingBar) holder.getView(R.id.ratingBar_fram);
                    ratingBar.setRating(stars);//实心星星的个数
                    holder.setText(R.id.tv_fram_saleNum, "已售" + item.getSales() + "单");
                    holder.setText(R.id.tv_fram_productNum, "物品总数" + item.getFoods_num() + "种");
                    //跳转到详情
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(SearchActivity.this, FarmDetailsActivity.class);
                            intent.putExtra("shopId", item.getShop_id());
                            startActivity(intent);
                        }
                    });
                    TextView tv = (TextView) holder.getView(R.id.couponinfo);
                    LinearLayout lyout = (LinearLayout) holder.getView(R.id.couponlyout);
                    String couponstr = "";
                    // Coupons are joined with a full-width comma and the trailing one is cut off;
                    // two coupons (100, 10) and (200, 30) give "满100减10，满200减30".
                    if (!item.getCoupon().isEmpty()) {
                        for (int i = 0; i < item.getCoupon().size(); i++) {
                            couponstr += "满" + item.getCoupon().get(i).getFull_money() +
                                    "减" + item.getCoupon().get(i).getDiscount_money() + "，";
                        }
                        lyout.setVisibility(View.VISIBLE);
                        couponstr = couponstr.endsWith("，") ? couponstr.substring(0,
                                couponstr.length() - 1) : couponstr;
                        tv.setText(couponstr);
                    } else {
                        lyout.setVisibility(View.GONE);
                    }
                    NoScrollGridView nsgv = (NoScrollGridView) holder.getView(R.id.nsgv_fram);
                    // Each shop row gets its own goods grid built from that shop's selling list.
                    ShowGoodsList(nsgv, item.getSelling_food_lists());
                }
            };
            lv.setAdapter(farmAdapter);
        } else {
            farmAdapter.onDateChange(framList);
        }
    }

    /**
     * 功能描述：展示物品数据列表
     *
     * @param gridView
     * @param list
     */
    private void ShowGoodsList(NoScrollGridView gridView, final ArrayList<SellingFoodListInfo> list) {
        // A new adapter is made for every row that is bound, so the goodsAdapter field holds only
        // the last one.
        goodsAdapter = new CommonAdapter<SellingFoodListInfo>(this, list, R.layout.item_fram_nsgv) {
            @Override
            public void convert(ViewHolder holder, final SellingFoodListInfo item) {
                imageLoader.displayImage(item.getPic(),
                        (ImageView) holder.getView(R.id.iv_fram_item_pic), options);
                holder.setText(R.id.iv_fram_item_price, "￥" + item.getPrice()+"/"+item.getUnit());
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent1 = new Intent(SearchActivity.this, GreensDetailsActivity.class);
                        intent1.putExtra("goodsId", item.getId());
                        startActivity(intent1);
                    }
                });
            }
        };
        gridView.setAdapter(goodsAdapter);
    }

    /**
     * Removes repeated words in place through a LinkedHashSet, which keeps each word at the
     * position where it first appears. The same list object is cleared, refilled and returned, so
     * callers that hold it see the change, and an empty list stays empty.
     */
    public static ArrayList removeDulicate(ArrayList<String> list) {
        LinkedHashSet h = new LinkedHashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }
}
