/*
 * Shows the vegetable-garden list screen: an ad banner on top and a grid of gardens below, both
 * filled from two asynchronous POST requests fired in onCreate. GoodsGardenListTask fetches one
 * page into gardenList and hands it to showGardenList, which builds or refreshes the grid adapter
 * and adds a scroll listener that loads the next page while fewer items than the server's total
 * are held. Pull-to-refresh resets the shared page counter to 1, so the next response replaces the
 * list instead of appending. AdTask fills adList, which drives both the banner pages and what a
 * banner click opens.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.AdListInfo;
import com.belrimex.model.DataResult;
import com.belrimex.model.GoodsGardenListBean;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.NoScrollGridView;
import com.squareup.okhttp.Request;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 菜园列表页
 */
public class SmallGradenActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout srl;
    private ImageView iv_garden_back, iv_garden_dingwei;
    private TextView tv_garden_search;
    private MZBannerView mMZBanner;
    private NoScrollGridView nsgv_graden;
    private CommonAdapter<GoodsGardenListBean> gardenAdapter;
    /**
     * Backing list for gardenAdapter; it is cleared when page is 1 and appended to on later pages,
     * so it always holds everything loaded so far.
     */
    private ArrayList<GoodsGardenListBean> gardenList = new ArrayList<>();
    /**
     * With 9999 rows per request the first page normally returns every garden, so the load-more
     * listener in showGardenList is usually removed at once.
     */
    private int pageSize = 9999;
    /**
     * True while a garden list request is pending, so scrolling does not start another page.
     */
    private boolean isLoading;
    /**
     * Formats the summed garden price with exactly two decimals, e.g. 125.5 becomes "125.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Indexed by banner position in onPageClick, so it must match the pages last passed to
     * setPages.
     */
    private ArrayList<AdListInfo> adList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smallgarden);
        // Views must be looked up before setListener attaches to them; only then are the two
        // requests started, and their responses may arrive in either order.
        initView();
        setListener();
        GoodsGardenListTask();
        AdTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner auto-scrolling runs only while the screen is in the foreground; onPause stops it
        // again.
        mMZBanner.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMZBanner.pause();
    }
    private void initView() {
        iv_garden_back = findViewById(R.id.iv_garden_back);
        tv_garden_search = findViewById(R.id.tv_garden_search);
        iv_garden_dingwei = findViewById(R.id.iv_garden_dingwei);
        mMZBanner = findViewById(R.id.banner_graden);
        srl = findViewById(R.id.srl);
        nsgv_graden = findViewById(R.id.nsgv_graden);
        // Keeps the grid from taking focus when its items are laid out.
        nsgv_graden.setFocusable(false);

        mMZBanner.setIndicatorRes(R.drawable.yuan_, R.drawable.yuan);

        mMZBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // The ad's jump type picks the target screen: "1" opens its url in a web view with
                // its name as title, "2", "3" and "4" pass jump_id as goodsId, gardenId or shopId
                // to the matching details screen; any other value does nothing.
                switch (adList.get(position).getJump_type()) {
                    case "1":
                        Intent web = new Intent(SmallGradenActivity.this, WebViewActivity.class);
                        web.putExtra("title", adList.get(position).getName());
                        web.putExtra("url", adList.get(position).getUrl());
                        startActivity(web);
                        break;
                    case "2":
                        Intent g_d = new Intent(SmallGradenActivity.this, GreensDetailsActivity.class);
                        g_d.putExtra("goodsId", adList.get(position).getJump_id());
                        startActivity(g_d);
                        break;
                    case "3":
                        Intent garden = new Intent(SmallGradenActivity.this, GardenDetailsActivity.class);
                        garden.putExtra("gardenId", adList.get(position).getJump_id());
                        startActivity(garden);
                        break;
                    case "4":
                        Intent farm = new Intent(SmallGradenActivity.this, FarmDetailsActivity.class);
                        farm.putExtra("shopId", adList.get(position).getJump_id());
                        startActivity(farm);
                        break;
                }
            }
        });
    }
    /**
     * 下拉刷新，从第一页重新加载
     */
    private void refresh() {

        // Posting to the layout's queue runs the body after the current frame, so
        // setRefreshing(true) shows the spinner even when called during setup.
        srl.post(new Runnable() {

            @Override
            public void run() {

                srl.setRefreshing(true);
                // Resetting to 1 makes the response handler clear gardenList before adding, so a
                // refresh replaces rather than duplicates the grid.
                page = 1;
                GoodsGardenListTask();
            }
        });
    }

    private void setListener(){
        iv_garden_back.setOnClickListener(this);
        iv_garden_dingwei.setOnClickListener(this);
        tv_garden_search.setOnClickListener(this);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_garden_back:

                finish();
                break;

            case R.id.iv_garden_dingwei://跳转到地图页面

                startActivity(new Intent(this, MapActivity.class));
                break;

            case R.id.tv_garden_search://跳转到搜菜园页面

                startActivity(new Intent(this, SearchGardenActivity.class));
                break;

        }
    }
    /**
     * 获取菜园列表首页接口
     */
    private void GoodsGardenListTask() {

        // The same loading dialog is shown by AdTask; each callback of either request dismisses
        // it.
        getlDialog().show();
        isLoading = true;
        final int requestPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("page_size", "" + pageSize);
        Log.d("接口", "获取菜园列表首页接口===>"+params);

        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GoodsGardenList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<GoodsGardenListBean>>>() {
            @Override
            public void onError(Request request, Exception e) {

                if (requestPage != page) {
                    return;
                }
                isLoading = false;
                // On a failed request the dialog and refresh spinner are stopped and the list is
                // left unchanged.
                getlDialog().dismiss();

                srl.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(DataResult<ArrayList<GoodsGardenListBean>> response) {

                if (requestPage != page) {
                    return;
                }
                isLoading = false;

                getlDialog().dismiss();

                srl.setRefreshing(false);

                // A null result is reported as no network and leaves the list unchanged.
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }

                if (response.getStatus().equals("200")) {

                    if (response.getData() == null) {
                        return;
                    }
                    // Page 1 replaces the list; any later page is appended to what was already
                    // loaded.
                    if (page == 1) {

                        gardenList.clear();
                    }
                    gardenList.addAll(response.getData());
                    // An empty result only pushes the emptied list to an existing adapter.
                    if (gardenList.size()>0){

                        showGardenList(response.getTotalval());
                    } else if (gardenAdapter != null) {
                        gardenAdapter.onDateChange(gardenList);
                    }
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    // For status "100" the message is shown and the stored token is cleared.
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter(String data) {

            }
        }, params);
    }
    /**
     * 获取菜园列表成功，显示菜园列表
     */
    private void showGardenList(final String totalval){
        Log.d("size","list.size==>"+gardenList.size()+",totalval===>"+totalval);
        // totalval must parse as an int. When the loaded count equals it (e.g. 25 items and
        // totalval "25") no more pages exist and the load-more listener is removed; otherwise one
        // is installed.
        if (gardenList.size()==Integer.parseInt(totalval)){

            nsgv_graden.setOnScrollListener(null);
        }else{

            nsgv_graden.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Loads the next page only when scrolling stops with the last item
                        // visible, e.g. 20 items shown and position 19 visible raises page and
                        // requests again.
                        if (!isLoading && view.getLastVisiblePosition() == view.getCount() - 1) {

                            page++;
                            GoodsGardenListTask();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }

        // The adapter is created once on the first non-empty result; later results reuse it and
        // only push the updated list.
        if (gardenAdapter == null){

            gardenAdapter = new CommonAdapter<GoodsGardenListBean>(SmallGradenActivity.this, gardenList, R.layout.item_smallgraden) {
                @Override
                public void convert(ViewHolder helper,final GoodsGardenListBean item) {

                    imageLoader.displayImage(item.getPic(), (ImageView) helper.getView(R.id.iv_graden_pic), options);
                    helper.setText(R.id.tv_graden_name,item.getName());
                    helper.setText(R.id.tv_graden_area,"面积："+item.getArea()+"亩");
                    // State "1" hides the sign and shows a price that is the sum of help, land and
                    // flow fees, e.g. 100 + 20.5 + 5 gives "￥125.50"; state "3" shows the sign and
                    // a fixed label instead of a price.
                    switch (item.getState()){
                        case "1":
                            helper.getView(R.id.iv_graden_sign).setVisibility(View.GONE);
                            double price = Double.valueOf(item.getHelp_fee())+Double.valueOf(item.getLand_fee())+Double.valueOf(item.getFlow_fee());
                            helper.setText(R.id.tv_graden_price,"￥"+df.format(price));
                            break;
                        case "3":
                            helper.getView(R.id.iv_graden_sign).setVisibility(View.VISIBLE);
                            helper.setText(R.id.tv_graden_price,"用户认养中");
                            break;
                    }

                    // Each row opens the garden details screen for that item's garden_id.
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            Intent intent = new Intent(SmallGradenActivity.this,GardenDetailsActivity.class);
                            intent.putExtra("gardenId",item.getGarden_id());
                            startActivity(intent);
                        }
                    });
                }
            };
            nsgv_graden.setAdapter(gardenAdapter);
        }else{
            gardenAdapter.onDateChange(gardenList);
        }
    }
    /**
     * 广告信息接口
     * */
    private void AdTask(){
        // Shares the loading dialog and refresh spinner with the garden request, so whichever
        // callback runs dismisses them.
        getlDialog().show();

        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        Log.d("接口", "广告列表===>"+params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.Ad), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<AdListInfo>>>() {
            @Override
            public void onError(Request request, Exception e) {

                getlDialog().dismiss();

                srl.setRefreshing(false);
            }

            @Override
            public void onResponse(DataResult<ArrayList<AdListInfo>> response) {

                getlDialog().dismiss();

                srl.setRefreshing(false);

                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }

                if (response.getStatus().equals("200")) {

                    if (response.getData() == null) {
                        return;
                    }
                    // Uses the same page counter as the garden list, so ads are cleared before
                    // adding only while page is 1.
                    if (page == 1) {

                        adList.clear();
                    }
                    adList.addAll(response.getData());
                    if (adList.size()>0){
                        mMZBanner.setVisibility(View.VISIBLE);
                        // setPages rebuilds the banner from adList, creating one BannerViewHolder
                        // per page via the creator.
                        mMZBanner.setPages(adList, new MZHolderCreator<SmallGradenActivity.BannerViewHolder>() {
                            @Override
                            public SmallGradenActivity.BannerViewHolder createViewHolder() {
                                return new SmallGradenActivity.BannerViewHolder();
                            }
                        });
                    }
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter(String data) {

            }
        }, params);
    }
    /**
     * Inner class so it can use the activity's imageLoader and options. createView inflates
     * banner_item and keeps its image view, which onBind then fills with the ad's banner_pic for
     * each page.
     */
    public class BannerViewHolder implements MZViewHolder<AdListInfo> {
        private ImageView mImageView;
        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, AdListInfo data) {
            // 数据绑定
            imageLoader.displayImage(data.getBanner_pic(), mImageView, options);
        }
    }
}
