/*
 * Shows a paged, pull-to-refresh list of shops (request type 0) that can be filtered by district,
 * and each row nests a grid of that shop's selling foods. ShopListTask posts the filter fields and
 * the current page to the shop-list endpoint. Its callback appends the results to framList,
 * clearing the list first on page 1, and passes them to ShowFarmList. ShowFarmList binds the
 * adapter and installs a scroll listener that raises page and calls ShopListTask again until the
 * loaded count reaches the server total. The title-bar button fetches districts through
 * DistrictListTask and opens a picker; confirming a choice calls refresh, which resets page to 1
 * and reloads with the chosen areaName.
 */
package com.belrimex.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.BaseFragment;
import com.belrimex.eatinginchangzhou_business.FarmDetailsActivity;
import com.belrimex.eatinginchangzhou_business.GreensDetailsActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.eatinginchangzhou_business.SearchActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.DistrictListInfo;
import com.belrimex.model.SellingFoodListInfo;
import com.belrimex.model.ShopListInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.StringUtils;
import com.belrimex.view.NoScrollGridView;
import com.belrimex.view.RoundImageView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class FramFragment extends BaseFragment {
    private View view;
    private ListView lv;

    private SwipeRefreshLayout srl;
    private TextView titlebar_right;
    private TextView tv_shop_search;

    private CommonAdapter<ShopListInfo> farmAdapter;//农庄
    /**
     * Reassigned on every shop-row bind, so it only refers to the adapter of the most recently
     * bound nested grid.
     */
    private CommonAdapter<SellingFoodListInfo> goodsAdapter;//商品

    /**
     * Accumulates shops across pages and is cleared only when a page-1 response arrives; the same
     * list object is handed to farmAdapter when the adapter is first created.
     */
    private ArrayList<ShopListInfo> framList = new ArrayList<>();
    private ArrayList<SellingFoodListInfo> goodsList = new ArrayList<>();

    /**
     * Default coordinates, passed as the fallback argument when initView reads the stored
     * currentLng/currentLat preferences; sent as strings with every shop-list request.
     */
    private String lng = "119.90187";
    private String lat = "31.81514";

    private String totalval = "0";
    /**
     * District filter sent as the area parameter; it stays empty until a district row is tapped in
     * the picker dialog.
     */
    private String areaName = "";

    private ArrayList<DistrictListInfo> districtList = new ArrayList<DistrictListInfo>();//区
    private CommonAdapter<DistrictListInfo> districtAdapter;//区适配器
    /**
     * Index of the highlighted district row. At -1 no row position matches, so every row shows the
     * unselected tick. The value persists across dialog openings.
     */
    int districtPos = -1;

    private boolean isPrepared;
    /**
     * True while a shop-list request is in flight; the scroll listener checks it, so reaching the
     * bottom again does not start another page before the callback clears it.
     */
    private boolean isLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fram, container, false);
        isPrepared = true;
        initView(view);
        // The first request runs only after initView, so srl and lv are bound and lat/lng already
        // hold the stored coordinates.
        ShopListTask("");
        return view;
    }

    private void initView(View view) {
        // Every tap fetches the district list anew before the picker is shown, so the dialog
        // always reflects the latest server data.
        setRight(view, "区域", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DistrictListTask();
            }
        });
        titlebar_right = (TextView) view.findViewById(R.id.titlebar_right);
        tv_shop_search = (TextView) view.findViewById(R.id.tv_shop_search);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        lv = (ListView) view.findViewById(R.id.lv);

        // The current field value is the fallback argument, so coordinates are only replaced when
        // stored preferences exist.
        lat = PreferencesUtils.getStringPreferences("currentLat", "currentLat", lat);
        lng = PreferencesUtils.getStringPreferences("currentLng", "currentLng", lng);

        //农庄搜索框
        tv_shop_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        //刷新
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();//3、跳到第一页，刷新本页
            }
        });
    }

    private void refresh() {
        // Posting through the view's queue runs the spinner and the reload on the UI thread, both
        // for the swipe gesture and for the dialog's OK button.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);//刷新状态
                // Resetting page before the request makes the response handler clear framList
                // instead of appending to it.
                page = 1;
                ShopListTask("");//2、刷新接口
            }
        });
    }

    //农庄/驿站列表接口
    private void ShopListTask(String name) {
        // Every call in this class passes an empty name; type is fixed to 0, and page and
        // page_size go out as strings.
        getlDialog().show();
        isLoading = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "0");
        map.put("name", name);//搜索
        map.put("area", areaName);//区
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("page", "" + page);
        map.put("page_size", "" + pageSize);
        Log.d("接口", "农庄/驿站列表接口===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.ShopList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<ShopListInfo>>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                srl.setRefreshing(false);//刷新状态
                isLoading = false;
                // Undoes the increment made by the scroll listener, so the next bottom-of-list
                // scroll asks for the same page again; page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(DataResult<ArrayList<ShopListInfo>> result) {
                getlDialog().dismiss();
                isLoading = false;
                srl.setRefreshing(false);//刷新状态
                // A null result is shown as a network failure. Status 200 is success; status 100
                // shows the message and blanks the saved token; any other status only shows the
                // message.
                if (result == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                } else if (result.getStatus().equals("200")) {
                    // Null data returns early, after the dialog and the spinner have already been
                    // cleared.
                    if (result.getData() == null)
                        return;
                    // Page 1 replaces the list and later pages append. For example, a refresh with
                    // 30 shops loaded that returns 10 leaves exactly 10.
                    if (page == 1) {
                        framList.clear();
                    }
                    framList.addAll(result.getData());
                    if (framList.size() > 0) {
                        ShowFarmList(result.getTotalval(), framList);
                    } else if (page == 1) {
                        ShowFarmList(result.getTotalval(), new ArrayList<ShopListInfo>());
                    }
                } else if (result.getStatus().equals("100")) {
                    CustomToast.show(result.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(result.getMessage());
                }
            }

            @Override
            public void onAfter(String response) {

            }
        }, map);
    }


    //展示农庄列表
    private void ShowFarmList(String totalval, ArrayList<ShopListInfo> list) {
        // Integer.parseInt throws NumberFormatException if totalval is null or not a decimal
        // integer. Equal counts detach the listener and stop paging: 20 loaded of 20 removes it,
        // while 10 of 20 installs a listener that requests page 2.
        if (list.size() == Integer.parseInt(totalval)) {
            lv.setOnScrollListener(null);
        } else {
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //当滚动到最后一行且处于滑动停止状态
                    if (!isLoading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        // page is raised before the request; onError rolls it back if the request
                        // fails.
                        page++;
                        ShopListTask("");
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
        // The adapter is built once, around the list from the first call; later calls hand the new
        // list to onDateChange instead of replacing the adapter.
        if (farmAdapter == null) {
            farmAdapter = new CommonAdapter<ShopListInfo>(getActivity(), list, R.layout.item_frgment_farm) {
                @Override
                public void convert(ViewHolder holder, ShopListInfo item) {
                    imageLoader.displayImage(item.getLogo(), (RoundImageView) holder.getView(R.id.riv_farm_pic), options);
                    holder.setText(R.id.tv_fram_name, item.getName());
                    holder.setText(R.id.tv_fram_identity, item.getRole());
                    holder.setText(R.id.tv_fram_qs, "起送￥" + item.getMin_food_buy_price());
                    // An empty first fee is displayed as 0 rather than leaving the amount blank.
                    if (item.getLogistic_rule().getFirst_fee().isEmpty()) {
                        holder.setText(R.id.tv_fram_jbps, "基准配送￥0");
                    } else {
                        holder.setText(R.id.tv_fram_jbps, "基准配送￥" + item.getLogistic_rule().getFirst_fee());
                    }
                    holder.setText(R.id.tv_fram_distance, "距离" + CommonUtils.MToKm(item.getDistance()));
                    // Float.valueOf throws NumberFormatException when scores is not numeric; the
                    // parsed value goes directly to the RatingBar.
                    float f = Float.valueOf(item.getScores());//评分
                    ((RatingBar) holder.getView(R.id.ratingBar_fram)).setRating(f);

                    if (StringUtils.isEmpty(item.getSales())) {
                        holder.setText(R.id.tv_fram_saleNum, "已售0单");
                    } else
                        holder.setText(R.id.tv_fram_saleNum, "已售" + item.getSales() + "单");

                    holder.setText(R.id.tv_fram_productNum, "物品总数" + item.getFoods_num() + "种");
                    LinearLayout ll = (LinearLayout) holder.getView(R.id.ll_farm_all);//整体

                    ImageView iv_farm_bq = (ImageView) holder.getView(R.id.iv_farm_bq);
                    // When is_self is "1", the row shows the zy_ badge on a green background. When
                    // it is "0", the background is white and the dp_tj badge appears if recom is
                    // "1"; otherwise the badge is INVISIBLE, so it still keeps its space. Other
                    // is_self values leave the badge and the background as they were.
                    if (item.getIs_self().equals("1")) {
                        iv_farm_bq.setVisibility(View.VISIBLE);
                        iv_farm_bq.setBackgroundResource(R.drawable.zy_);
                        ll.setBackgroundColor(getResources().getColor(R.color.green5));
                    } else if (item.getIs_self().equals("0")) {
                        ll.setBackgroundColor(getResources().getColor(R.color.white));
                        if (item.getRecom().equals("1")) {
                            iv_farm_bq.setVisibility(View.VISIBLE);
                            iv_farm_bq.setBackgroundResource(R.drawable.dp_tj);
                        } else if (item.getIs_self().equals("0")) {
                            iv_farm_bq.setVisibility(View.INVISIBLE);
                        }
                    }

                    TextView couponinfo = (TextView) holder.getView(R.id.couponinfo);
                    LinearLayout couponlyout = (LinearLayout) holder.getView(R.id.couponlyout);
                    // Coupons are joined as 满{full}减{discount} pieces, each followed by a
                    // full-width comma. For example, coupons 100/10 and 200/30 build
                    // 满100减10，满200减30， and the trailing comma is cut before display.
                    if (!item.getCoupon().isEmpty()) {
                        String cponinfo = "";
                        for (int i = 0; i < item.getCoupon().size(); i++) {
                            cponinfo += "满";
                            cponinfo += item.getCoupon().get(i).getFull_money();
                            cponinfo += "减";
                            cponinfo += item.getCoupon().get(i).getDiscount_money();
                            cponinfo += "，";
                        }
                        couponlyout.setVisibility(View.VISIBLE);
                        if (cponinfo.endsWith("，")) {
                            couponinfo.setText(cponinfo.substring(0, cponinfo.length() - 1));
                        } else {
                            couponinfo.setText(cponinfo);
                        }
                    } else {
                        couponlyout.setVisibility(View.GONE);
                    }
                    //整体点击事件

                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), FarmDetailsActivity.class);
                            intent.putExtra("shopId", item.getShop_id());
                            startActivity(intent);
                        }
                    });

                    //组件嵌套
                    NoScrollGridView nsgv_fram = (NoScrollGridView) holder.getView(R.id.nsgv_fram);
                    // Each row bind builds a fresh adapter for its nested grid from that shop's
                    // own food list.
                    ShowGoodsList(nsgv_fram, item.getSelling_food_lists());
                }
            };
            lv.setAdapter(farmAdapter);
        } else {
            farmAdapter.onDateChange(list);
        }
    }

    //展示商品列表
    private void ShowGoodsList(NoScrollGridView nsgv, ArrayList<SellingFoodListInfo> list) {
        // Creating the adapter per call keeps each grid bound to its own shop's list.
        goodsAdapter = new CommonAdapter<SellingFoodListInfo>(getActivity(), list, R.layout.item_fram_nsgv) {
            @Override
            public void convert(ViewHolder holder, SellingFoodListInfo item) {
                imageLoader.displayImage(item.getPic(), (ImageView) holder.getView(R.id.iv_fram_item_pic), options);
                // For example, price 12 with unit kg displays as ￥12/kg.
                holder.setText(R.id.iv_fram_item_price, "￥" + item.getPrice() + "/" + item.getUnit());
                //点击事件
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The goods click is gated by the checkLogin result; when it returns
                        // false, nothing opens.
                        if (!checkLogin()) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), GreensDetailsActivity.class);
                        intent.putExtra("goodsId", item.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        nsgv.setAdapter(goodsAdapter);
    }


    //区域接口查找常州的区
    private void DistrictListTask() {
        // Posts an empty parameter map. A 200 response with data replaces districtList and opens
        // the picker; a null or non-200 result only shows a toast, and no dialog appears.
        getlDialog().show();
        HashMap<String, String> map = new HashMap<>();
        Log.d("接口", "常州的区列表===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.DistrictList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<DistrictListInfo>>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<ArrayList<DistrictListInfo>> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                } else if (result.getStatus().equals("200")) {
                    if (result.getData() == null)
                        return;

                    // onItemClick indexes districtList, so the list must be refilled before the
                    // dialog opens; the dialog's adapter receives the same data, in the same
                    // order.
                    districtList.clear();
                    districtList.addAll(result.getData());
                    customDialog_area(result.getData());
                } else if (result.getStatus().equals("100")) {
                    CustomToast.show(result.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(result.getMessage());
                }
            }

            @Override
            public void onAfter(String response) {
            }
        }, map);
    }


    private void customDialog_area(ArrayList<DistrictListInfo> data) {
        final AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_area, null);
        TextView tv_area_cancel = (TextView) view.findViewById(R.id.tv_area_cancel);//取消
        TextView tv_area_ok = (TextView) view.findViewById(R.id.tv_area_ok);//确定
        ListView lv_area = (ListView) view.findViewById(R.id.lv_area);

        lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped index and redraws, so convert moves the tick to that row.
                // areaName is set at tap time, and OK then reloads page 1 with it.
                districtPos = position;
                districtAdapter.notifyDataSetChanged();
                areaName = districtList.get(position).getValue();//区
            }
        });

        // An empty district list leaves lv_area without an adapter, so there is nothing to tap.
        if (data.size() > 0) {
            ShowDistrictList(lv_area, data);
        }


        tv_area_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        tv_area_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then reloads from page 1 with the currently selected areaName.
                builder.dismiss();
                refresh();
            }
        });
        // The custom view is set on the window after show(), replacing the default layout that
        // show() installs. Because the dialog is not cancelable, only the two buttons close it.
        builder.show();
        builder.setCancelable(false);
        builder.getWindow().setContentView(view);
    }

    private void ShowDistrictList(ListView lv_area, ArrayList<DistrictListInfo> list) {
        districtAdapter = new CommonAdapter<DistrictListInfo>(getActivity(), list, R.layout.item_district) {
            @Override
            public void convert(ViewHolder holder, DistrictListInfo item) {
                holder.setText(R.id.tv_district_name, item.getValue());
                ImageView iv_district_select = (ImageView) holder.getView(R.id.iv_district_select);
                // Only the row whose holder position equals districtPos gets gou2; every other row
                // gets gou2_, so a recycled row never keeps a stale tick.
                if (holder.getPosition() == districtPos) {
                    iv_district_select.setBackgroundResource(R.drawable.gou2);
                } else {
                    iv_district_select.setBackgroundResource(R.drawable.gou2_);
                }
            }
        };
        lv_area.setAdapter(districtAdapter);
    }

    /**
     * Left empty; loading starts from onCreateView instead.
     */
    @Override
    protected void load() {
    }
}
