/*
 * Shows a paged list of purchase demands for one tab, and each row embeds its own list of detail
 * items. The tab number comes from newInstance's arguments, and onCreate requests the first page.
 * Pull-to-refresh resets to page 1, and scrolling to the bottom increments page and requests
 * again. The PurchaseListTask callback appends results to purchaseList, clearing it first on page
 * 1. showPurchaseList then binds or refreshes the adapter and keeps the load-more listener only
 * while fewer rows than the server total are loaded. page and pageSize are inherited from
 * BaseFragment.
 */
package com.belrimex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.BaseFragment;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.model.DataResult;
import com.belrimex.model.PurchaseListInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.MyListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class DemandHallFragment extends BaseFragment {
    private ListView listView;
    private CommonAdapter<PurchaseListInfo.DetailListsBean> detailAdapter;
    private CommonAdapter<PurchaseListInfo> purchaseAdapter;
    private SwipeRefreshLayout fragment_srl;
    private ArrayList<PurchaseListInfo> purchaseList = new ArrayList<>();
    /**
     * Sent as the "tab" parameter. It is read from the arguments bundle in onCreate, so the
     * fragment needs a bundle holding "num", as newInstance provides.
     */
    int num;
    String foodId = "";

    public static DemandHallFragment newInstance(int num) {
        DemandHallFragment fra = new DemandHallFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);
        fra.setArguments(bundle);
        return fra;
    }

    /**
     * Server-reported total row count, kept as a string and parsed in showPurchaseList; it stays
     * "0" until the first successful response.
     */
    private String totalval = "0";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        num = getArguments().getInt("num");
        // Loads the first page as soon as the fragment is created.
        PurchaseListTask(num);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.lv);
        fragment_srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        fragment_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void refresh() {
        // Posting to the layout runs the work from the UI queue after the current refresh event.
        // Resetting page to 1 makes the response replace the list instead of appending to it.
        fragment_srl.post(new Runnable() {
            @Override
            public void run() {
                fragment_srl.setRefreshing(true);
                page = 1;
                PurchaseListTask(num);
            }
        });
    }

    @Override
    protected void load() {

    }

    //供求列表接口
    private void PurchaseListTask(int num) {
        // The loading dialog shown here is dismissed in both onError and onResponse.
        getlDialog().show();
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("tab", num + "");
        map.put("page", page + "");
        map.put("page_size", pageSize + "");
        Log.d("接口", "供求列表接口===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.PurchaseList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<PurchaseListInfo>>>() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter(String s) {

            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                fragment_srl.setRefreshing(false);
                // A failed load-more rolls page back, so the next bottom scroll asks for the same
                // page again; page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(DataResult<ArrayList<PurchaseListInfo>> response) {
                getlDialog().dismiss();
                fragment_srl.setRefreshing(false);
                if (response != null) {
                    // Status "100" shows the server message and clears the stored token; any other
                    // non-"200" status only shows the message.
                    if (response.getStatus().equals("200")) {
                        // Null data returns early and leaves the list and page as they were; the
                        // spinner has already been stopped above.
                        if (response.getData() == null) {
                            return;
                        }
                        if (page == 1) {
                            purchaseList.clear();
                        }
                        totalval = response.getTotalval();// 总数

                        purchaseList.addAll(response.getData());
                        // If page 1 comes back empty, purchaseList is now empty, so an existing
                        // adapter is told to redraw nothing; if no adapter exists yet, nothing is
                        // shown.
                        if (purchaseList.size() > 0) {
                            showPurchaseList();
                        } else if (purchaseAdapter != null) {
                            purchaseAdapter.onDateChange(purchaseList);
                        }
                    } else if (response.getStatus().equals("100")) {
                        CustomToast.show(response.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(response.getMessage());
                    }
                } else {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                }

            }
        }, map);

    }

    private void showPurchaseList() {
        // Once the loaded count equals the server total, the scroll listener is removed so no more
        // pages are requested. For example, with a total of "25" and 10 rows per page, the
        // listener is removed after the third page brings the size to 25.
        if (purchaseList.size() == Integer.parseInt(totalval)) {
            listView.setOnScrollListener(null);
        } else {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    //滚动停止并且已经到底部
                    if (scrollState == SCROLL_STATE_IDLE
                            && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        page++;
                        PurchaseListTask(num);
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });
        }

        // The adapter is created once over purchaseList itself, and later calls only notify it
        // through onDateChange.
        if (purchaseAdapter == null) {
            purchaseAdapter = new CommonAdapter<PurchaseListInfo>(getActivity(), purchaseList, R.layout.item_purchase) {

                @Override
                public void convert(ViewHolder helper, PurchaseListInfo item) {
                    helper.setText(R.id.tv_purchase_times, "发布时间：" + item.getCreate_time());
                    helper.setText(R.id.tv_purchase_tips, item.getRemark());
                    helper.setText(R.id.tv_purchase_person, item.getConcat_person());
                    helper.setText(R.id.tv_purchase_phone, item.getConcat_phone());
                    MyListView listView = (MyListView) helper.getView(R.id.mylv_purchase);
                    // Each purchase row gets a new detail adapter every time the row is bound. The
                    // cast requires getDetail_lists to return an ArrayList.
                    ShowList(listView, (ArrayList<PurchaseListInfo.DetailListsBean>) item.getDetail_lists());
                }

            };

            listView.setAdapter(purchaseAdapter);
        } else {
            purchaseAdapter.onDateChange(purchaseList);
        }
    }

    /**
     * 为明细列表设置适配器
     */
    private void ShowList(MyListView lists, final ArrayList<PurchaseListInfo.DetailListsBean> detail_lists) {

        // The field is overwritten for every row bound, so it holds only the adapter of the last
        // row shown.
        detailAdapter = new CommonAdapter<PurchaseListInfo.DetailListsBean>(getActivity(), detail_lists, R.layout.item_putchase2) {

            @Override
            public void convert(ViewHolder helper, PurchaseListInfo.DetailListsBean item) {
                helper.setText(R.id.tv_purchase_kinds, item.getName());
                helper.setText(R.id.tv_purchase_requires, item.getSpecifications());
                helper.setText(R.id.tv_purchase_nums, item.getNum());
            }
        };

        lists.setAdapter(detailAdapter);
    }

}
