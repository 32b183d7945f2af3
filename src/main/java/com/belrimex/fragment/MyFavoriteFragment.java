/*
 * Shows the user's saved favourites as a paged list: goods when the tab number is 0, farms when it
 * is 1. The tab number comes in through newInstance, and the fragment starts location tracking
 * when its view is built. The first successful location fix saves the coordinates and sends the
 * first list request. Responses accumulate in collectList, which a single adapter shows. Paging
 * state (page, pageSize) and totalval decide whether scrolling to the bottom asks for the next
 * page or pull-to-refresh restarts from page 1.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.BaseFragment;
import com.belrimex.eatinginchangzhou_business.FarmDetailsActivity;
import com.belrimex.eatinginchangzhou_business.GreensDetailsActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.model.CollectListInfo;
import com.belrimex.model.DataResult;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.RoundImageView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFavoriteFragment extends BaseFragment implements AMapLocationListener{

    private ListView listView;
    private SwipeRefreshLayout fragment_srl;

    /**
     * Tab selector read from the fragment arguments. It is sent as the "tab" request parameter and
     * also picks the row layout, where 0 means goods and 1 means farms.
     */
    int num;
    /**
     * Coordinates of the latest successful fix. They stay 0.0 until one arrives and are sent with
     * every list request, so farm distances depend on them.
     */
    private double startlat, startlng;
    /**
     * One list holds every loaded page in order. The adapter keeps a reference to it, so changes
     * here are what the ListView shows after onDateChange.
     */
    private ArrayList<CollectListInfo> collectList = new ArrayList<>();
    private CommonAdapter<CollectListInfo> collectAdapter;
    String foodId="";
    /**
     * Server-reported total number of favourites, kept as a string and parsed when it is compared
     * with collectList.size(). It starts at "0" until the first successful response.
     */
    private String totalval = "0";
    /**
     * Puts num into the argument bundle so onCreate can read it back, including after the system
     * recreates the fragment.
     */
    public static MyFavoriteFragment newInstance(int num){
        MyFavoriteFragment fragment = new MyFavoriteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the bundle that newInstance sets.
        num = getArguments().getInt("num");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        initView(view);
        // The list is not requested here. The first request is sent from onLocationChanged once a
        // fix succeeds.
        initLocation();
        return view;
    }

    private void initView(View view){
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
        // The work runs on the layout's message queue. It turns on the spinner and resets page to
        // 1, so the response handler clears the list instead of appending.
        fragment_srl.post(new Runnable() {
            @Override
            public void run() {
                fragment_srl.setRefreshing(true);
                page=1;
                CollectListTask(num);
                //根据num来执行不同的刷新任务
            }
        });
    }

    //收藏列表接口
    private void CollectListTask(final int tab) {
        // The loading dialog is dismissed in both onError and onResponse.
        getlDialog().show();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("tab",tab+"");
        // Until a fix has arrived these are sent as 0.0.
        params.put("lng",startlng+"");
        params.put("lat",startlat+"");
        params.put("page", page+"");
        params.put("page_size", pageSize+"");
        Log.d("接口", "收藏列表接口===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.CollectList), new OkHttpClientManager
                .ResultCallback<DataResult<ArrayList<CollectListInfo>>>(){

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                fragment_srl.setRefreshing(false);
                // Undoes the page++ from a failed scroll-to-load. For example, if loading page 3
                // fails, page returns to 2 and the next scroll to the bottom asks for page 3
                // again. A failure on page 1 leaves page at 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(DataResult<ArrayList<CollectListInfo>> response) {
                getlDialog().dismiss();
                fragment_srl.setRefreshing(false);
                // A null result is reported as a network problem and leaves the list unchanged.
                if (response == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    }
                    // Page 1 replaces the list contents, and any later page is appended after what
                    // is already loaded.
                    if (page == 1) {
                        collectList.clear();
                    }
                    totalval=response.getTotalval();
                    collectList.addAll(response.getData());
                    // Builds the view when there are rows. It also updates an existing adapter
                    // when a refresh returns an empty list, so stale rows disappear. With no rows
                    // and no adapter, nothing is shown.
                    if (collectList.size() > 0 || collectAdapter != null) {
                        if (tab==0)
                            showCollect1List();
                        else if (tab==1)
                            showCollect2List();
                    }
                } else if (response.getStatus().equals("100")) {
                    // Status "100" shows the server message and also blanks the stored token
                    // preference.
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token","token","");
                } else {
                    CustomToast.show(response.getMessage());
                }

            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter(String content) {

            }
        }, params);
    }

    //收藏页1——列表(商品)
    private void showCollect1List() {
        // Detaches load-more once every item is loaded. For example, with totalval "25", after 20
        // items the listener stays. When a later page brings the count to 25 it is removed, so no
        // further requests are made.
        if(collectList.size()==Integer.parseInt(totalval)){
            listView.setOnScrollListener(null);
        }else{
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Asks for the next page only when scrolling has stopped and the last row is
                    // visible. This means one request per time the user reaches the end.
                    if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition()==view.getCount()-1){
                        page++;
                        CollectListTask(num);
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        // The adapter is created once, bound to collectList, with the goods row layout. Later
        // calls only tell it that the data changed.
        if (collectAdapter == null) {
            collectAdapter = new CommonAdapter<CollectListInfo>(getActivity(), collectList, R.layout.item_goods2) {
                @Override
                public void convert(ViewHolder holder, final CollectListInfo item) {
                    imageLoader.displayImage(item.getPic(),
                            (ImageView) holder.getView(R.id.iv_goods2_pic), options);
                    holder.setText(R.id.tv_goods2_name, item.getName());
                    holder.setText(R.id.tv_goods2_price,"￥"+item.getPrice());
                    holder.setText(R.id.tv_goods2_saleNum,"已售："+item.getSales());
                    holder.setText(R.id.tv_goods2_area,item.getFrom_place());
                    if(item.getIs_local_food().equals("0")){
                        //不是本地产物隐藏标识
                        holder.getView(R.id.tv_goods2_sign).setVisibility(View.GONE);
                    }else{
                        //是本地产物也隐藏标识
                        holder.getView(R.id.tv_goods2_sign).setVisibility(View.GONE);
                    }
                    //跳转详情
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),GreensDetailsActivity.class);
                            intent.putExtra("goodsId",item.getId());
                            startActivity(intent);
                        }
                    });
                }
            };
            listView.setAdapter(collectAdapter);
        } else {
            collectAdapter.onDateChange(collectList);
        }
    }

    //收藏页2——列表(农场)
    private void showCollect2List() {
        // Same paging rule as the goods list. Load-more stays attached until collectList.size()
        // equals the parsed totalval.
        if(collectList.size()==Integer.parseInt(totalval)){
            listView.setOnScrollListener(null);
        }else{
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition()==view.getCount()-1){
                        page++;
                        CollectListTask(num);
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        if (collectAdapter == null) {
            // Created once with the farm row layout. Because collectAdapter is shared, whichever
            // tab method builds it first fixes the layout for this fragment.
            collectAdapter = new CommonAdapter<CollectListInfo>(getActivity(), collectList, R.layout.item_collect_farm) {
                @Override
                public void convert(ViewHolder holder, final CollectListInfo item) {
                    imageLoader.displayImage(item.getPic(),
                            (RoundImageView) holder.getView(R.id.riv_collect_pic), options);
                    holder.setText(R.id.tv_collect_name,item.getName());
                    holder.setText(R.id.tv_collect_identity,item.getRole());
                    // The server's distance value is formatted by CommonUtils.MToKm before being
                    // shown.
                    holder.setText(R.id.tv_collect_distance,"距离"+ CommonUtils.MToKm(item.getDistance()));
                    String s = item.getScores();
                    // The score string is parsed to a float for the rating bar. A non-numeric
                    // score would throw NumberFormatException while the row is bound.
                    float f = Float.valueOf(s).floatValue();
                    RatingBar ratingBar_fram = (RatingBar) holder.getView(R.id.ratingBar_fram);
                    ratingBar_fram.setRating(f);
                    holder.setText(R.id.tv_collect_saleNum,"已售" + item.getSales() + "单");
                    holder.setText(R.id.tv_collect_productNum,("物品总数" + item.getFoods_num()) + "种");
                    //跳转详情
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),FarmDetailsActivity.class);
                            intent.putExtra("shopId",item.getId());
                            startActivity(intent);
                        }
                    });

                }
            };
            listView.setAdapter(collectAdapter);
        } else {
            collectAdapter.onDateChange(collectList);
        }
    }

    @Override
    protected void load() {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 means the fix succeeded. Any other code is only logged, and
            // tracking keeps running.
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();
                startlat = amapLocation.getLatitude(); // 起点纬度
                startlng = amapLocation.getLongitude(); // 起点经度
                // The coordinates are also written to preferences under "currentLat" and
                // "currentLng", stored as strings.
                PreferencesUtils.setStringPreferences("currentLat", "currentLat", startlat + "");
                PreferencesUtils.setStringPreferences("currentLng", "currentLng", startlng + "");
                // The load is triggered by the fix, and then tracking is stopped. As a result only
                // the first successful fix sends a request, even though the client is set to
                // repeat every 5000 ms.
                CollectListTask(num);
                LatLng curLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                locationClient.stopLocation();
            } else {
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        }
    }

    /********************************定位**********************************/
    public AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;
    /**
     * Configures high-accuracy, repeating tracking with addresses, Wi-Fi scans and mock locations
     * disallowed, with this fragment as the listener. onLocationChanged stops it after the first
     * good fix.
     */
    private void initLocation() {
        // 初始化定位
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        // 初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置返回地址信息
        locationOption.setNeedAddress(true);
        // 设置不只定位一次
        locationOption.setOnceLocation(false);
        // 设置强制刷新WIFI
        locationOption.setWifiActiveScan(true);
        // 设置不允许模拟位置
        locationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(5000);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 给定位客户端对象设置定位监听
        locationClient.setLocationListener(this);
        //启动定位
        locationClient.startLocation();
    }


    @Override
    public void onDestroy() {
        // Stops tracking if the fragment is destroyed before any fix succeeded, since only a
        // successful fix stops it otherwise.
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

}
