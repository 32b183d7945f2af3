/*
 * Shows one shop's gardens in a paged grid that switches between the for-rent tab (1) and the
 * rented tab (2). newInstance puts the shop id into the arguments; onCreate reads it and starts
 * the first ListInShopTask, whose callback fills gardenList and calls showGardenList. Tab clicks
 * and the pull-to-refresh gesture both go through refresh, which resets page to 1 and reloads with
 * the current tab. Scrolling to the bottom raises page and requests the next page until the loaded
 * count reaches the server total.
 */
package com.belrimex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.BaseFragment;
import com.belrimex.eatinginchangzhou_business.GardenDetailsActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.model.DataResult;
import com.belrimex.model.ListInShopInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class GardenFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_gv_dcz;
    private TextView tv_gv_ycz;
    private GridView gv;
    private SwipeRefreshLayout srl;

    private CommonAdapter<ListInShopInfo> gardenAdapter;

    private ArrayList<ListInShopInfo> gardenList = new ArrayList<>();

    private int tab = 1;//待出租,1  已出租，2  默认为待出租
    /**
     * Filled from the arguments in onCreate and sent as shop_id with every request.
     */
    private String shopId = "";

    /**
     * Formats the yearly price with exactly two decimals; for example, 1200.5 becomes 1200.50.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Stores shopId in the arguments Bundle; onCreate dereferences getArguments() directly, so
     * instances are expected to come from this factory.
     */
    public static GardenFragment newInstance(String shopId) {
        GardenFragment dcFragment = new GardenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        dcFragment.setArguments(bundle);
        return dcFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gridview_garden, container, false);
        initView(view);
        setListener();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopId = getArguments().getString("shopId");
        // The first request is issued from onCreate, not after the views are inflated, using the
        // shopId just read.
        ListInShopTask();
    }

    private void initView(View view) {
        tv_gv_dcz = (TextView) view.findViewById(R.id.tv_gv_dcz);
        tv_gv_ycz = (TextView) view.findViewById(R.id.tv_gv_ycz);
        gv = (GridView) view.findViewById(R.id.gv);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();//3、跳到第一页，刷新本页
            }
        });
    }

    private void refresh() {
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);//刷新状态
                // Resetting page makes the response handler clear gardenList instead of appending
                // to it.
                page = 1;
                ListInShopTask();//2、刷新接口
            }
        });
    }

    private void setListener() {
        tv_gv_dcz.setOnClickListener(this);
        tv_gv_ycz.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gv_dcz://待出租
                tv_gv_dcz.setTextColor(getResources().getColor(R.color.blue1));
                tv_gv_ycz.setTextColor(getResources().getColor(R.color.text_grey));
                // tab is set before refresh, so both the request and later convert calls use the
                // new value; convert reads the field at bind time.
                tab = 1;
                refresh();
                break;
            case R.id.tv_gv_ycz://已出租
                tv_gv_ycz.setTextColor(getResources().getColor(R.color.blue1));
                tv_gv_dcz.setTextColor(getResources().getColor(R.color.text_grey));
                tab = 2;
                refresh();
                break;
        }
    }

    //ListInShop本shop农庄（驿站）的某个待出租/已出租的菜园列表的接口
    private void ListInShopTask() {
        getlDialog().show();
        HashMap<String, String> map = new HashMap<>();
        map.put("tab", tab + "");//1表示待出租，2表示已出租
        map.put("shop_id", shopId);
        map.put("page", "" + page);
        map.put("page_size", "" + pageSize);
        Log.d("接口", "查找某农庄（驿站）的待出租/已出租的菜园列表接口===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.ListInShop), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<ListInShopInfo>>>() {
            @Override
            public void onError(Request request, Exception e) {
                srl.setRefreshing(false);//刷新状态
                // Rolls back a failed next-page request, so the next bottom scroll retries the
                // same page.
                if (page > 1) page--;
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<ArrayList<ListInShopInfo>> result) {
                getlDialog().dismiss();
                srl.setRefreshing(false);//刷新状态
                // A later page that fails or returns no rows rolls page back. For example, page 3
                // with an empty list returns to 2, so the next bottom scroll asks for 3 again;
                // page 1 is never rolled back.
                if (page > 1 && (result == null || !"200".equals(result.getStatus()) || result.getData() == null || result.getData().isEmpty()))
                    page--;
                // A null result is shown as a network failure. Status 100 shows the message and
                // blanks the saved token; other non-200 statuses only show the message.
                if (result == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                } else if (result.getStatus().equals("200")) {
                    if (result.getData() == null)
                        return;
                    // Page 1 replaces the list and later pages append. An empty first page still
                    // calls showGardenList with a new empty list, so the old rows are replaced.
                    if (page == 1) {
                        gardenList.clear();
                    }
                    gardenList.addAll(result.getData());
                    if (gardenList.size() > 0) {
                        showGardenList(result.getTotalval(), gardenList);
                    } else if (page == 1) {
                        showGardenList(result.getTotalval(), new ArrayList<ListInShopInfo>());
                    }
                } else if (result.getStatus().equals("100")) {
                    CustomToast.show(result.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(result.getMessage());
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

    //展示GV
    private void showGardenList(String totalval, ArrayList<ListInShopInfo> list) {
        // Integer.parseInt throws NumberFormatException if totalval is null or not an integer.
        // When the loaded count equals the total, paging stops; for example, 8 of 8 detaches the
        // listener.
        if (list.size() == Integer.parseInt(totalval)) {
            gv.setOnScrollListener(null);
        } else {
            gv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //当滚动到最后一行且处于滑动停止状态
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        // page is raised before the request; the response or error handler rolls
                        // it back if the page fails.
                        page++;
                        ListInShopTask();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
        // The adapter is created once, around the first list; later calls pass the new list to
        // onDateChange.
        if (gardenAdapter == null) {
            gardenAdapter = new CommonAdapter<ListInShopInfo>(getActivity(), list, R.layout.item_garden) {
                @Override
                public void convert(ViewHolder holder, ListInShopInfo item) {
                    imageLoader.displayImage(item.getPic(), (ImageView) holder.getView(R.id.iv_garden_pic), options);
                    holder.setText(R.id.tv_garden_name, item.getName());
                    holder.setText(R.id.tv_garden_area, "面积：" + item.getArea() + "亩");
                    holder.setText(R.id.tv_garden_time, "租期：" + item.getStart_date());
                    switch (tab) {
                        case 1://待出租
                            // The yearly price is the sum of the flow, help and land fees, each
                            // parsed with Double.valueOf, which throws on a non-numeric value. For
                            // example, 300 + 200.5 + 500 displays ￥：1000.50/年.
                            double money = Double.valueOf(item.getFlow_fee()) + Double.valueOf(item.getHelp_fee()) + Double.valueOf(item.getLand_fee());
                            holder.setText(R.id.tv_garden_price, "￥：" + df.format(money) + "/年");
                            break;
                        case 2://已出租
                            // Rented gardens show fixed text instead of a price; any other tab
                            // value leaves the price text as it was.
                            holder.setText(R.id.tv_garden_price, "用户认养中");
                            break;
                    }

                    //点击事件
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the bound item's id as gardenId; the listener is replaced on
                            // every bind, so it matches the row currently shown.
                            Intent intent = new Intent(getActivity(), GardenDetailsActivity.class);
                            intent.putExtra("gardenId", item.getId());//菜园id
                            startActivity(intent);

                        }
                    });
                }
            };
            gv.setAdapter(gardenAdapter);
        } else {
            gardenAdapter.onDateChange(list);
        }
    }

    /**
     * Left empty; the first load starts from onCreate instead.
     */
    @Override
    protected void load() {
    }
}
