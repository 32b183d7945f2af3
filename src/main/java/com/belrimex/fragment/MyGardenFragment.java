/*
 * Shows one tab of garden orders as a grid that loads more rows as the user scrolls to the bottom.
 * newInstance puts the tab number in the arguments, and onCreate reads it and sends the first
 * request. Each reply adds rows to gardenList, which a CommonAdapter created on first use renders.
 * The inherited page counter drives paging: refresh resets it to 1 so the next reply replaces the
 * list, and reaching the bottom increments it and requests the next page. A scroll listener is
 * attached only while fewer rows are loaded than the server's total.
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

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.BaseFragment;
import com.belrimex.eatinginchangzhou_business.MyGardenDetailsActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.model.DataResult;
import com.belrimex.model.GoodsGardenOrderListBean;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MyGardenFragment extends BaseFragment{

    private GridView gridView;
    private SwipeRefreshLayout srl;
    //菜圆列表数据
    private ArrayList<GoodsGardenOrderListBean> gardenList = new ArrayList<>();
    private CommonAdapter<GoodsGardenOrderListBean> gardenAdapter;
    /**
     * The server's total row count, as a string from the latest reply. showOrderList parses it and
     * compares it with gardenList's size.
     */
    private String totalval = "";

    /**
     * 创建实例,并设置参数
     */
    public static MyGardenFragment newInstance(int num) {
        MyGardenFragment fragment = new MyGardenFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        fragment.setArguments(args);
        return fragment;
    }
    int num;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        num = getArguments().getInt("num");
        // Loading starts in onCreate, once per fragment creation, not in onCreateView.
        GoodsGardenOrderListTask(num);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gridview, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void load() {

    }
    private void initView(View view){
        gridView = (GridView) view.findViewById(R.id.gv);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }
    //刷新
    private void refresh() {
        // Defers the reset and reload to srl's message queue. Setting page to 1 first makes the
        // reply clear gardenList before adding rows.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page = 1;
                //获取菜园列表
                GoodsGardenOrderListTask(num);
            }
        });
    }
    //价格格式
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * 菜园订单列表
     * @param tab    列表类型
     */
    private void GoodsGardenOrderListTask(int tab) {
        // Here page and pageSize are both BaseFragment's fields. The dialog shown here is
        // dismissed in both the error and the reply callbacks.
        getlDialog().show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("tab", "" +tab);
        params.put("page", page + "");
        params.put("page_size", pageSize + "");
        Log.d("接口", "“我的菜园”订单列表接口===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GoodsGardenOrderList),
                new OkHttpClientManager.ResultCallback<DataResult<ArrayList<GoodsGardenOrderListBean>>>() {

                    @Override
                    public void onBefore(Request request) {

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        getlDialog().dismiss();
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void onAfter(String s) {

                    }

                    @Override
                    public void onResponse(DataResult<ArrayList<GoodsGardenOrderListBean>> response) {
                        getlDialog().dismiss();
                        srl.setRefreshing(false);
                        if (response == null) {
                            CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                            return;
                        }
                        if (response.getStatus().equals("200")) {
                            if (response.getData() == null) {
                                return;
                            }
                            // On page 1 the old rows are dropped before adding, so a refresh
                            // replaces the list, while later pages add to it. showOrderList runs
                            // only when at least one row is held.
                            if (page == 1) {
                                gardenList.clear();
                            }
                            totalval = response.getTotalval();
                            gardenList.addAll(response.getData());
                            if (gardenList.size() > 0) {
                                showOrderList();
                            }
                        } else if (response.getStatus().equals("100")) {
                            CustomToast.show(response.getMessage());
                            PreferencesUtils.setStringPreferences("token", "token", "");
                        } else {
                            CustomToast.show(response.getMessage());
                        }
                    }
                }, params);
    }
    //列表显示
    private void showOrderList() {
        //gridView设置滚动监听
        if (gardenList.size() == Integer.parseInt(totalval)) {
            gridView.setOnScrollListener(null);
        } else {
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            page += 1;
                            //菜园列表
                            GoodsGardenOrderListTask(num);
                        }
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }

        // The adapter is built once, on the first non-empty reply, and set on the grid. Later
        // replies hand the list to onDateChange instead of creating a new adapter.
        if(gardenAdapter == null) {
            gardenAdapter = new CommonAdapter<GoodsGardenOrderListBean>(getActivity(),gardenList,
                    R.layout.item_mygarden) {
                @Override
                public void convert(ViewHolder helper, GoodsGardenOrderListBean item) {
                    //装载数据
                    imageLoader.displayImage(item.getPic(), (ImageView) helper.getView(R.id.iv_mygarden_pic),options);
                    helper.setText(R.id.tv_mygarden_name,item.getName());
                    helper.setText(R.id.tv_mygarden_area,"面积："+item.getArea()+"亩");
                    // The price shown is the sum of three fee strings parsed as doubles. For
                    // example, 100 + 50.5 + 20 = 170.5, displayed as ￥170.50.
                    double priceSum = Double.valueOf(item.getHelp_fee())+ Double.valueOf(item.getLand_fee())+Double.valueOf(item.getFlow_fee());
                    helper.setText(R.id.tv_mygarden_price,"￥"+df.format(priceSum));
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), MyGardenDetailsActivity.class);
                            // The tapped row's order id is passed to MyGardenDetailsActivity as
                            // the "orderId" extra.
                            intent.putExtra("orderId",item.getOrder_id());
                            startActivity(intent);
                        }
                    });
                }
            };
            gridView.setAdapter(gardenAdapter);
        }else{
            gardenAdapter.onDateChange(gardenList);
        }
    }
}
