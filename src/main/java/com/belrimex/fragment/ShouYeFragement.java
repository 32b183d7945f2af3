/*
 * Drives a home screen filled by several independent HTTP requests and by device location.
 * onCreateView wires the views, fires the hot-item, recommended-item, own-shop, advert and
 * sub-category requests, then starts location; each successful fix triggers a weather request. The
 * list callbacks share the inherited page field: when it is 1 they clear their stored list before
 * appending, so refresh resets it to 1, and reaching the bottom of the recommended list raises it.
 * A Timer rotates the notice ViewFlipper every four seconds until onDestroyView, and onDestroy
 * releases the location client. With a login token present, a chat token is fetched to connect
 * RongIM.
 */
package com.belrimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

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
import com.belrimex.eatinginchangzhou_business.GardenDetailsActivity;
import com.belrimex.eatinginchangzhou_business.GreensDetailsActivity;
import com.belrimex.eatinginchangzhou_business.HotListActivity;
import com.belrimex.eatinginchangzhou_business.PostDemandActivity;
import com.belrimex.eatinginchangzhou_business.PostHouseActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.eatinginchangzhou_business.RecommendListActivity;
import com.belrimex.eatinginchangzhou_business.SearchActivity;
import com.belrimex.eatinginchangzhou_business.SmallGradenActivity;
import com.belrimex.eatinginchangzhou_business.WebView1Activity;
import com.belrimex.eatinginchangzhou_business.WebViewActivity;
import com.belrimex.map.util.WeatherInfo;
import com.belrimex.model.AdListInfo;
import com.belrimex.model.ChildrensInfo;
import com.belrimex.model.DataResult;
import com.belrimex.model.GetRongYunTokenBean;
import com.belrimex.model.ProdctBean;
import com.belrimex.model.SelfShopInfo;
import com.belrimex.model.SellingHotListInfo;
import com.belrimex.model.Weather;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.GlideImageLoader;
import com.belrimex.util.MyExtensionMoudle;
import com.belrimex.util.PermissionUtil;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.StringUtils;
import com.belrimex.view.MountScrollView;
import com.belrimex.view.MyListView;
import com.belrimex.view.NoScrollGridView;
import com.belrimex.view.RoundAngleImageView;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */

public class ShouYeFragement extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        AMapLocationListener, MountScrollView.OnScrollListener {
    private View view;
    private HorizontalScrollView hs_sy_hot;
    private LinearLayout ll_sy_hot;//热销单品
    private LinearLayout ll_sy_recommend;//推荐精选
    private MountScrollView scrollview;
    private ArrayList<String> list = new ArrayList<>();//广告栏
    private int mPageSize = 8;                                    //每一页展示多少条数据
    private List<ProdctBean> listDatas = new ArrayList<>();       //存放数据源
    private ImageView[] ivPoints;                                //存放圆点图片的数组
    private List<View> viewPagerList;                            //ViewPager的数据源
    private MyListView mlv_sy_recommend;//推荐
    private NoScrollGridView nsgv_sy_hot;//热销
    private int totalPage;                       //一共多少页数据
    private ViewFlipper viewFlipper;
    /**
     * Index into newslist of the notice most recently added to the flipper. setView advances it
     * and wraps it back to 0 past the last entry.
     */
    private int mCurrPos;
    /**
     * Must hold at least one entry before the timer's first tick, because setView reads
     * newslist.get(next) without a size check; initView seeds it before starting the timer.
     */
    private ArrayList<String> newslist = new ArrayList<>();//滚动公告栏
    private LinearLayout ll_sy_titlebar;
    private SwipeRefreshLayout srl;
    private ImageView iv_sy_fabu;
    private Banner mBanner;
    private ArrayList<SellingHotListInfo> hotList = new ArrayList<>();//热销单品集合
    private ArrayList<SellingHotListInfo> recommendList = new ArrayList<>();//推荐精选集合
    private CommonAdapter<SellingHotListInfo> hotAdapter;
    private CommonAdapter<SellingHotListInfo> recommendAdapter;
    private TextView tv_sy_hotAll;//热销全部
    private TextView tv_sy_recommendAll;//推荐菜品全部
    private ViewPager viewPager;
    private TextView tv_sy_ratingBar;//评分
    private RatingBar ratingBar_sy;
    private TextView tv_sy_shopName;//商家名字
    private RoundAngleImageView riv_sy_shopLogo;//商家logo
    private TextView tv_sy_monthSale;//商家月销量
    private TextView tv_sy_goodsNum;//商家物品数
    private CommonAdapter<AdListInfo> adAdapter;
    private ArrayList<AdListInfo> adList = new ArrayList<>();
    private TextView tv_titlebar_sy_search;//搜索
    private TextView titlebar_sy_temp;//温度
    private ImageView titlebar_sy_weather;//天气图标
    private LinearLayout ll_sy_toShop;//进店铺
    private ImageView iv_sy_left;
    /**
     * Raised in onCreateView once the layout is inflated; nothing in this class lowers it again.
     */
    private boolean isPrepared;
    private LinearLayout ll_sy_xxny;//休闲农业
    private LinearLayout ll_sy_xcy;//休闲园
    private LinearLayout ll_sy_xcyz;//休闲院子
    private LinearLayout ll_sy_bfzq;//帮扶专区
    /**
     * Used for the shop score text, so a score string "4" is shown as "4.0".
     */
    DecimalFormat df = new DecimalFormat("0.0");//格式化保留一位小数
    /**
     * Filled by SelfShopTask from the shop response. Until that succeeds it stays empty, and the
     * shop entry then opens FarmDetailsActivity with an empty shopId.
     */
    private String shopId = "";
    /**
     * Created in initRollNotice, and cancelled and cleared in onDestroyView so that no tick runs
     * against a view that is gone.
     */
    private Timer noticeTimer;

    /**
     * Tears the location client down in the order stop, unregister, destroy, then nulls it so a
     * second call does nothing. onLocationChanged already stops the client after a fix, so
     * stopping here covers the case where no fix ever arrived.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * The timer belongs to the view rather than the fragment because every tick touches
     * viewFlipper. initView starts a fresh timer on the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (noticeTimer != null) {
            noticeTimer.cancel();
            noticeTimer = null;
        }
    }

    /**
     * Order matters here: initView must run before setListener and before the requests, because
     * every callback writes into the views it looks up. initLocation comes last, so the location
     * listener can only fire once titlebar_sy_address exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shouye, container, false);
        isPrepared = true;
        PermissionUtil.requestPermissionWithCheck(getActivity(), "android.permission.ACCESS_COARSE_LOCATION", 0, "1");//定位权限
        PermissionUtil.requestPermissionWithCheck(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", 0, "1");//文件读写

        initView(view);
        setListener();
        SellingHotListTask();
        RecommendListTask();
        SelfShopTask();
        AdTask();
        ChildrensTask();
        initLocation();

        return view;
    }

    /**
     * Looks up every view, configures pull-to-refresh, the advert banner and the notice flipper,
     * and starts the chat connection when a token is stored.
     */
    private void initView(View view) {
        scrollview = (MountScrollView) view.findViewById(R.id.scrollview);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        iv_sy_fabu = (ImageView) view.findViewById(R.id.iv_sy_fabu);
        iv_sy_left = (ImageView) view.findViewById(R.id.iv_sy_left);
        titlebar_sy_weather = (ImageView) view.findViewById(R.id.titlebar_sy_weather);
        mBanner = (Banner) view.findViewById(R.id.banner_gd);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.vf_sy_tip);

        ratingBar_sy = (RatingBar) view.findViewById(R.id.ratingBar_sy);
        hs_sy_hot = (HorizontalScrollView) view.findViewById(R.id.hs_sy_hot);
        nsgv_sy_hot = (NoScrollGridView) view.findViewById(R.id.nsgv_sy_hot);
        nsgv_sy_hot.setFocusable(false);
        mlv_sy_recommend = (MyListView) view.findViewById(R.id.mlv_sy);
        mlv_sy_recommend.setFocusable(false);
        ll_sy_hot = (LinearLayout) view.findViewById(R.id.ll_sy_hot);
        ll_sy_recommend = (LinearLayout) view.findViewById(R.id.ll_sy_recommend);
        ll_sy_xxny = (LinearLayout) view.findViewById(R.id.ll_sy_xxny);
        ll_sy_xcy = (LinearLayout) view.findViewById(R.id.ll_sy_xcy);
        ll_sy_xcyz = (LinearLayout) view.findViewById(R.id.ll_sy_xcyz);
        ll_sy_bfzq = (LinearLayout) view.findViewById(R.id.ll_sy_bfzq);
        ll_sy_toShop = (LinearLayout) view.findViewById(R.id.ll_sy_toShop);
        ll_sy_titlebar = (LinearLayout) view.findViewById(R.id.ll_sy_titlebar);
        tv_sy_hotAll = (TextView) view.findViewById(R.id.tv_sy_hotAll);
        tv_sy_ratingBar = (TextView) view.findViewById(R.id.tv_sy_ratingBar);
        tv_sy_shopName = (TextView) view.findViewById(R.id.tv_sy_shopName);
        riv_sy_shopLogo = (RoundAngleImageView) view.findViewById(R.id.riv_sy_shopLogo);
        tv_sy_recommendAll = (TextView) view.findViewById(R.id.tv_sy_recommendAll);
        tv_sy_monthSale = (TextView) view.findViewById(R.id.tv_sy_monthSale);
        tv_sy_goodsNum = (TextView) view.findViewById(R.id.tv_sy_goodsNum);
        tv_titlebar_sy_search = (TextView) view.findViewById(R.id.tv_titlebar_sy_search);
        titlebar_sy_address = (TextView) view.findViewById(R.id.titlebar_sy_address);
        titlebar_sy_temp = (TextView) view.findViewById(R.id.titlebar_sy_temp);

        //设置下拉刷新
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pulling down calls refresh, which re-runs the five content requests. Each of their
            // callbacks turns the spinner off, so the first one to finish hides it.
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        //设置banner样式
        mBanner.setBannerStyle(1);
        //设置指示器位置
        mBanner.setIndicatorGravity(6);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.Default);
        //设置是否允许自动轮播
        mBanner.isAutoPlay(true);
        //设置轮播间隔时间
        mBanner.setDelayTime(3000);
        //设置点击监听
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes the image list that AdTask builds from adList in the same
                // order, so it selects the matching AdListInfo. Jump types other than 1 to 4,
                // including 0, match no case, and the click does nothing.
                switch (adList.get(position).getJump_type()) {
                    case "1":
                        //0不跳转，1跳转H5，2跳转单品详情，3跳转休闲园详情，4跳转商家详情
                        Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                        intent3.putExtra("title", adList.get(position).getName());
                        intent3.putExtra("url", adList.get(position).getUrl());
                        intent3.putExtra("isNeedClick", true);
                        startActivity(intent3);
                        break;
                    case "2":
                        // Types 2, 3 and 4 all forward the same jump_id; they differ only in the
                        // extra key and the target screen.
                        Intent intent1 = new Intent(getActivity(), GreensDetailsActivity.class);
                        intent1.putExtra("goodsId", adList.get(position).getJump_id());
                        startActivity(intent1);
                        break;
                    case "3":
                        Intent intent2 = new Intent(getActivity(), GardenDetailsActivity.class);
                        intent2.putExtra("gardenId", adList.get(position).getJump_id());
                        startActivity(intent2);
                        break;
                    case "4":
                        Intent intent = new Intent(getActivity(), FarmDetailsActivity.class);
                        intent.putExtra("shopId", adList.get(position).getJump_id());
                        startActivity(intent);
                        break;
                }
            }
        });
        // Three blank placeholders give setView something to read on the timer's first tick, so
        // the flipper cycles through three empty notices.
        newslist.add("");
        newslist.add("");
        newslist.add("");
        // 系列公告消息设置
        initRollNotice();

        // Only a non-empty value from getToken starts the chat-token request. With an empty one,
        // no chat connection is attempted from this fragment.
        if (!getToken().isEmpty()) {
            GetRongYunTokenTask(getToken());
        }
    }


    /**
     * Posting to srl defers the work to the UI queue, so setRefreshing(true) takes effect even
     * before layout. page is reset to 1 first so that each list callback replaces its list instead
     * of appending page 1 again. Location, weather and the chat connection are not redone.
     */
    private void refresh() {
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page = 1;
                SellingHotListTask();
                RecommendListTask();
                SelfShopTask();
                AdTask();
                ChildrensTask();
            }
        });
    }

    //设置点击监听
    private void setListener() {
        // All these entries share onClick, which tells them apart by view id; banner and list
        // items have their own listeners.
        iv_sy_fabu.setOnClickListener(this);
        tv_sy_hotAll.setOnClickListener(this);
        tv_sy_recommendAll.setOnClickListener(this);
        ll_sy_xxny.setOnClickListener(this);
        ll_sy_xcy.setOnClickListener(this);
        ll_sy_xcyz.setOnClickListener(this);
        ll_sy_bfzq.setOnClickListener(this);
        ll_sy_toShop.setOnClickListener(this);
        tv_titlebar_sy_search.setOnClickListener(this);
    }


    //点击事件
    @Override
    public void onClick(View view) {
        // Each case opens one screen. The two web entries pass a fixed title and a URL from
        // ApiConfig, and the shop entry passes whatever shopId SelfShopTask last stored.
        switch (view.getId()) {
            case R.id.iv_sy_fabu://发布
                Intent intent = new Intent(getActivity(), PostDemandActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_sy_hotAll://查看热销全部
                Intent intent1 = new Intent(getActivity(), HotListActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_sy_recommendAll://查看推荐列表
                Intent intent2 = new Intent(getActivity(), RecommendListActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_titlebar_sy_search://跳转搜索
                Intent intent3 = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent3);
                break;
            case R.id.ll_sy_xxny://休闲农业
                Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
                intent4.putExtra("title", "休闲农业");
                intent4.putExtra("url", ApiConfig.FarmDetail);
                startActivity(intent4);
                break;
            case R.id.ll_sy_xcy://休闲园
                Intent intent5 = new Intent(getActivity(), SmallGradenActivity.class);
                startActivity(intent5);
                break;
            case R.id.ll_sy_xcyz://休闲院子
                Intent intent6 = new Intent(getActivity(), PostHouseActivity.class);
                startActivity(intent6);
                break;
            case R.id.ll_sy_bfzq://帮扶专区
                Intent intent7 = new Intent(getActivity(), WebView1Activity.class);
                intent7.putExtra("title", "帮扶专区");
                intent7.putExtra("url", ApiConfig.Poverty);
                startActivity(intent7);
                break;
            case R.id.ll_sy_toShop://店铺首页
                Intent intent8 = new Intent(getActivity(), FarmDetailsActivity.class);
                intent8.putExtra("shopId", shopId);
                startActivity(intent8);
                break;
        }
    }

    /**
     * Both are created in initLocation; onDestroy releases locationClient and sets it to null.
     */
    public AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;
    /**
     * Boxed values that stay null until the first successful fix. getWeather calls toString on
     * both, so it may only run after onLocationChanged has set them.
     */
    Double startlat;//纬度
    Double startlng;//经度
    /**
     * Overwritten on each successful fix. address is also saved to preferences, and street is
     * shown in the title bar.
     */
    String city = "", address = "", street = "";
    private TextView titlebar_sy_address;//地址

    /**
     * Receives results from locationClient. A null result is ignored. Error code 0 marks success;
     * any other code is only logged, and the client keeps trying at its 5000 ms interval because
     * it has not been stopped.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();//获取当前定位结果来源
                startlat = amapLocation.getLatitude();//获取纬度
                startlng = amapLocation.getLongitude();//获取经度
                address = amapLocation.getAddress();//地址
                street = amapLocation.getStreet();//街道信息
                city = amapLocation.getCity();//城市信息

                // Placed after startlat and startlng are assigned, which getWeather depends on.
                getWeather();

                //经纬度存本地
                PreferencesUtils.setStringPreferences("currentLat", "currentLat", "" + startlat);
                // Coordinates are saved as decimal strings, so latitude 31.78 becomes "31.78".
                // Each preference file and its key share one name.
                PreferencesUtils.setStringPreferences("currentLng", "currentLng", "" + startlng);
                PreferencesUtils.setStringPreferences("Address", "Address", address);

                titlebar_sy_address.setText(" " + street);

                new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // Stopping after the first success turns the continuous mode set in initLocation
                // into a single reading per fragment instance, so weather and address are fetched
                // once.
                locationClient.stopLocation();//停止定位
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * A TimerTask runs on the Timer's own thread, so the flipper update is posted to the UI
     * thread. The first null check skips a detached fragment. The second repeats it because the
     * fragment can detach between posting and running. The task starts at once and repeats every
     * 4000 ms.
     */
    private void initRollNotice() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        moveNext();
                    }
                });
            }
        };
        noticeTimer = new Timer();
        noticeTimer.schedule(task, 0, 4000);
    }

    /**
     * setView runs first so that showNext has the newly added child to move to. The bottom-to-top
     * animations are set before the switch.
     */
    private void moveNext() {
        setView(mCurrPos, mCurrPos + 1);
        viewFlipper.setInAnimation(getActivity(), R.anim.in_bottomtop);
        viewFlipper.setOutAnimation(getActivity(), R.anim.out_bottomtop);
        viewFlipper.showNext();
    }

    /**
     * The parameter mCurrPos shadows the field, which is updated only at the end. Indexes wrap:
     * with three notices, mCurrPos 2 and next 3 give next 0, and a call with next -1 would give 2.
     * Equal arguments leave next unchanged.
     */
    private void setView(int mCurrPos, int next) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.notice_item, null);
        TextView noticeText = (TextView) view.findViewById(R.id.notice_tv);
        ImageView noticeIcon = (ImageView) view.findViewById(R.id.notice_iv);
        // 越界时循环到另一端
        if (mCurrPos < next) {
            if (next > (newslist.size() - 1)) {
                next = 0;
            }
        } else if (mCurrPos > next) {
            if (next < 0) {
                next = newslist.size() - 1;
            }
        }
        noticeText.setText(newslist.get(next));
        noticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Keeps at most two children, the outgoing one and the one being added, by dropping index
        // 0 before appending at the end. This way showNext always moves to the new notice.
        if (viewFlipper.getChildCount() > 1) {
            viewFlipper.removeViewAt(0);
        }
        viewFlipper.addView(view, viewFlipper.getChildCount());
        this.mCurrPos = next;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Page holder for an MZBanner. createView inflates banner_item and keeps its image view, and
     * onBind loads banner_pic into that same field, so onBind must follow createView on the same
     * holder.
     */
    public class BannerViewHolder implements MZViewHolder<AdListInfo> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, AdListInfo data) {
            imageLoader.displayImage(data.getBanner_pic(), mImageView, options);
        }
    }

    /**
     * Banner auto-play runs only while the fragment is resumed; onPause stops it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        //开始轮播
        mBanner.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        //结束轮播
        mBanner.stopAutoPlay();
    }

    @Override
    protected void load() {
    }

    /**
     * 热销单品列表
     */
    private void SellingHotListTask() {
        // Posts the inherited page and pageSize to the hot list endpoint. The dialog shown here is
        // dismissed by both onError and onResponse. Status "200" with data updates the list.
        // Status "100" shows the server message and clears the stored token. Any other status only
        // shows the message, and a null response gets the no-network toast.
        getlDialog().show();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("page", "" + page);
        maps.put("page_size", "" + pageSize);
        Log.d("接口", "热销单品列表接口===>" + maps);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.SellingHotList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<SellingHotListInfo>>>() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
            }

            @Override
            public void onResponse(DataResult<ArrayList<SellingHotListInfo>> response) {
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
                    // Only page 1 clears the list. With a larger page, such as one left by
                    // recommended-list scrolling, the response is appended.
                    if (page == 1) {
                        hotList.clear();
                    }
                    hotList.addAll(response.getData());
                    // When the combined list is empty, both the scroll container and its header
                    // are hidden.
                    if (hotList.size() > 0) {
                        hs_sy_hot.setVisibility(View.VISIBLE);
                        ll_sy_hot.setVisibility(View.VISIBLE);
                        showHotList();
                    } else {
                        hs_sy_hot.setVisibility(View.GONE);
                        ll_sy_hot.setVisibility(View.GONE);
                    }
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String jsonString) {

            }
        }, maps);
    }

    /**
     * 显示热销单品列表
     */
    private void showHotList() {
        // The adapter is built once over hotList and later refreshed through onDateChange; each
        // item opens GreensDetailsActivity with its id. horizontal_layout then resizes the grid
        // for the new count.
        if (hotAdapter == null) {
            hotAdapter = new CommonAdapter<SellingHotListInfo>(getActivity(), hotList, R.layout.item_hot) {
                @Override
                public void convert(ViewHolder holder, final SellingHotListInfo item) {
                    imageLoader.displayImage(item.getPic(), (ImageView) holder.getView(R.id.iv_hot_pic), options);
                    holder.setText(R.id.tv_hot_name, item.getName());
                    // Builds, for example, "￥12.5元/kg" from price "12.5" and unit "kg".
                    holder.setText(R.id.tv_hot_price1, "￥" + item.getPrice() + "元/" + item.getUnit());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), GreensDetailsActivity.class);
                            intent.putExtra("goodsId", item.getId());
                            startActivity(intent);
                        }
                    });
                }
            };
            nsgv_sy_hot.setAdapter(hotAdapter);
        } else {
            hotAdapter.onDateChange(hotList);
        }
        horizontal_layout(hotList.size(), nsgv_sy_hot);
    }

    /**
     * 显示列表
     */
    private void showRecommendList(String total) {
        // total is the server's overall item count as a decimal string, and Integer.parseInt
        // throws on anything else. Once the list holds that many items, the scroll listener is
        // removed so no further page is requested. For example, total "25" with 20 items loaded
        // keeps paging on, and 25 items turn it off.
        if (recommendList.size() == Integer.parseInt(total)) {
            mlv_sy_recommend.setOnScrollListener(null);
            scrollview.setOnChangeListener(null);
        } else {
            scrollview.setOnChangeListener(new MountScrollView.ScrollViewListenner() {
                @Override
                public void onScrollChanged(View scrollView, int x, int oldx, int oldy, int y) {
                    // 滑到底部时加载下一页
                    if (scrollview.getScrollY() + scrollview.getHeight() - scrollview.getPaddingTop() - scrollview.getPaddingBottom() == scrollview.getChildAt(0).getHeight()) {
                        // page is raised before the request because RecommendListTask reads it
                        // when building its parameters.
                        page++;
                        RecommendListTask();
                    }
                }
            });
        }
        if (recommendAdapter == null) {
            recommendAdapter = new CommonAdapter<SellingHotListInfo>(getActivity(), recommendList, R.layout.item_list_hot) {
                @Override
                public void convert(ViewHolder holder, final SellingHotListInfo item) {
                    imageLoader.displayImage(item.getPic(), (ImageView) holder.getView(R.id.iv_hotlist_pic), options);
                    holder.setText(R.id.tv_hotlist_name, item.getName());
                    holder.setText(R.id.tv_hotlist_price, item.getPrice() + "/" + item.getUnit());
                    holder.setText(R.id.tv_hotlist_area, item.getFrom_place());
                    // An empty total, minimum order or delivery fee falls back to 0 or 0.0, for
                    // example "起送￥0.0".
                    if (!StringUtils.isEmpty(item.getTotal())) {
                        holder.setText(R.id.tv_hotList_saleNum, "已售：" + item.getTotal());
                    } else {
                        holder.setText(R.id.tv_hotList_saleNum, "已售：" + 0);
                    }
                    if (!StringUtils.isEmpty(item.getMin_food_buy_price())) {
                        holder.setText(R.id.tv_hotList_send, "起送￥" + item.getMin_food_buy_price());
                    } else {
                        holder.setText(R.id.tv_hotList_send, "起送￥" + 0.0);
                    }
                    if (!StringUtils.isEmpty(item.getFirst_fee())) {
                        holder.setText(R.id.tv_hotList_basesend, "基准配送￥" + item.getFirst_fee());
                    } else {
                        holder.setText(R.id.tv_hotList_basesend, "基准配送￥" + 0.0);
                    }
                    // The local-food label ends up GONE whichever value is_local_food has.
                    if (item.getIs_local_food().equals("1")) {
                        holder.getView(R.id.tv_hotlist_local).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.tv_hotlist_local).setVisibility(View.GONE);
                    }
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), GreensDetailsActivity.class);
                            intent.putExtra("goodsId", item.getId());
                            startActivity(intent);
                        }
                    });
                }
            };
            mlv_sy_recommend.setAdapter(recommendAdapter);
        } else {
            recommendAdapter.onDateChange(recommendList);
        }
    }

    /**
     * 推荐购买
     */
    private void RecommendListTask() {
        // Uses the same status handling as the hot list, against the recommended endpoint. It also
        // drives paging through showRecommendList, which it passes the server's total.
        getlDialog().show();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("page", "" + page);
        maps.put("page_size", "" + pageSize);
        Log.d("接口", "推荐购买菜品列表接口===>" + maps);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.RecommendList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<SellingHotListInfo>>>() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
                // Undoes the page++ from the scroll listener, so the same page is requested again
                // on the next bottom hit; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(DataResult<ArrayList<SellingHotListInfo>> response) {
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
                    if (page == 1) {
                        recommendList.clear();
                    }
                    recommendList.addAll(response.getData());
                    if (recommendList.size() > 0) {
                        ll_sy_recommend.setVisibility(View.VISIBLE);
                        // getTotalval carries the overall count that decides whether more pages
                        // remain.
                        showRecommendList(response.getTotalval());
                    } else {
                        // An empty later page leaves the section visible with what is already
                        // loaded; only an empty first page hides it.
                        if (page == 1) {
                            ll_sy_recommend.setVisibility(View.GONE);
                        }
                    }
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String jsonString) {

            }
        }, maps);
    }

    /**
     * 设置gridview水平布局
     */
    public void horizontal_layout(int size, NoScrollGridView mGridView) {
        // Lays all items in one row: each column is a third of the display width, and numColumns
        // equals size. On a 1080 px wide display with 5 items, each column is 360 px and the grid
        // is 1800 px wide, so the enclosing HorizontalScrollView shows three items per screen. A
        // size of 0 gives the grid zero width.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;    //屏幕密度
        int gridviewWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3;    //每列宽度为屏幕宽度的三分之一
        int totalWidth = (gridviewWidth * size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, ViewGroup.LayoutParams.FILL_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(gridviewWidth);
        mGridView.setHorizontalSpacing(2);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size);             //设置列表项数量（也就是总列数）
    }

    /**
     * 自营商家信息
     */
    private void SelfShopTask() {
        // Sends no parameters. On success it stores the shop id for the shop entry, then fills the
        // rating, name, logo, sales and item count.
        getlDialog().show();
        HashMap<String, String> maps = new HashMap<>();
        Log.d("接口", "自营商家信息===>" + maps);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.SelfShop), new OkHttpClientManager.ResultCallback<DataResult<SelfShopInfo>>() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
            }

            @Override
            public void onResponse(DataResult<SelfShopInfo> response) {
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
                    SelfShopInfo si = response.getData();
                    shopId = si.getId();
                    //评分
                    try {
                        // A score that is not a number is caught here, so the rating stays as it
                        // was while the other fields are still filled. A score of "4" gives four
                        // stars and the text "4.0".
                        float rating = Float.valueOf(si.getScores());
                        ratingBar_sy.setRating(rating);
                        tv_sy_ratingBar.setText(df.format(Float.valueOf(si.getScores())));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    //商家名字
                    tv_sy_shopName.setText(si.getName());
                    //商家logo
                    imageLoader.displayImage(si.getLogo(), riv_sy_shopLogo, optionIcon);
                    //商家月销量
                    tv_sy_monthSale.setText("已售   " + si.getTotal());
                    //商家物品数
                    tv_sy_goodsNum.setText("物品数   " + si.getFoods_num());

                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String jsonString) {

            }
        }, maps);
    }

    /**
     * 广告列表
     */
    private void AdTask() {
        // Requests adverts with type "0". The response rebuilds the banner from banner_pic in
        // adList order, which keeps click positions aligned with adList. An empty result does not
        // restart the banner.
        getlDialog().show();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("type", "0");
        Log.d("接口", "广告列表===>" + maps);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.Ad), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<AdListInfo>>>() {
            @Override
            public void onBefore(Request request) {

            }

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
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    }
                    // Clearing also depends on the shared page field; refresh resets it to 1
                    // first.
                    if (page == 1) {
                        adList.clear();
                    }
                    adList.addAll(response.getData());
                    if (adList.size() > 0) {
                        // The local list shadows the list field and only feeds setImages.
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < adList.size(); i++) {
                            list.add(adList.get(i).getBanner_pic());
                        }
                        mBanner.setImages(list);
                        mBanner.start();
                    }
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String jsonString) {

            }
        }, maps);
    }

    /**
     * Sub-categories from ChildrensTask; their count decides whether the iv_sy_left arrow is
     * shown.
     */
    private ArrayList<ChildrensInfo> typeList = new ArrayList<>();

    /**
     * 首页子目录
     */
    private void ChildrensTask() {
        // Follows the same status handling as the other content requests and sends no parameters.
        getlDialog().show();
        HashMap<String, String> maps = new HashMap<>();
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.Childrens), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<ChildrensInfo>>>() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
            }

            @Override
            public void onResponse(DataResult<ArrayList<ChildrensInfo>> response) {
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
                    if (page == 1) {
                        typeList.clear();
                    }
                    typeList.addAll(response.getData());
                    // 按每页8个分组
                    for (int i = 0; i < Math.ceil(typeList.size() / 8.0); i++) {
                        // Each pass collects one group of eight. With 19 entries, ceil(19/8.0) is
                        // 3 and the groups cover indices 0-7, 8-15 and 16-18; the j bound stops
                        // the last group at the final index.
                        List<ChildrensInfo> pageItems = new ArrayList<>();
                        for (int j = i * 8; j < (i + 1) * 8 && j <= (typeList.size() - 1); j++) {
                            pageItems.add(typeList.get(j));
                        }
                    }
                    // More than eight entries means more than one group, so the arrow is shown;
                    // eight or fewer hide it.
                    if (typeList.size() > 8) {
                        iv_sy_left.setVisibility(View.VISIBLE);
                    } else {
                        iv_sy_left.setVisibility(View.GONE);
                    }
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String jsonString) {

            }
        }, maps);
    }

    @Override
    public void onScroll(int scrollY) {
    }

    /**
     * 获取天气
     */
    private void getWeather() {
        // Sends the last fix as lng and lat strings; it is called only from onLocationChanged,
        // after both are set. The URL is ApiConfig.url plus the Weather path rather than
        // getApiPostUrl. Errors are ignored, and no dialog or spinner is involved.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("lng", startlng.toString());
        maps.put("lat", startlat.toString());
        System.out.println("lat" + startlat + "  lng" + startlng);
        OkHttpClientManager.postAsyn(ApiConfig.url + ApiConfig.Weather, new OkHttpClientManager.ResultCallback<DataResult<Weather>>() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(DataResult<Weather> response) {
                if (response == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    Weather weather = response.getData();
                    if (weather == null || weather.getNow() == null) {
                        return;
                    }
                    // Shows the raw tmp value with a unit, for example "18°C".
                    titlebar_sy_temp.setText(weather.getNow().getTmp() + "°C");
                    // The listed codes carry a trailing "n" and are mapped to fixed keys for
                    // WeatherInfo.getInfo. Any other code goes through Integer.valueOf, so it must
                    // be purely numeric or a NumberFormatException ends the callback.
                    switch (weather.getNow().getCond_code()) {
                        case "100n":
                            titlebar_sy_weather.setImageResource(WeatherInfo.getInfo(1008));
                            break;
                        case "103n":
                            titlebar_sy_weather.setImageResource(WeatherInfo.getInfo(1038));
                            break;
                        case "104n":
                            titlebar_sy_weather.setImageResource(WeatherInfo.getInfo(1048));
                            break;
                        case "300n":
                            titlebar_sy_weather.setImageResource(WeatherInfo.getInfo(3008));
                            break;
                        case "406n":
                            titlebar_sy_weather.setImageResource(WeatherInfo.getInfo(4068));
                            break;
                        case "407n":
                            titlebar_sy_weather.setImageResource(WeatherInfo.getInfo(4078));
                            break;
                        default:
                            titlebar_sy_weather.setImageResource(WeatherInfo.getInfo(Integer.valueOf(weather.getNow().getCond_code())));
                            break;
                    }
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String jsonString) {

            }
        }, maps);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // The client is given the application context rather than the activity. High-accuracy
        // mode, address lookup, continuous mode and a 5000 ms interval mean failed attempts are
        // retried, while onLocationChanged stops the client after the first success.
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //每次定位成功之后都返回地址信息
        locationOption.setNeedAddress(true);
        //持续定位
        locationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        locationOption.setWifiActiveScan(true);
        //不允许模拟位置
        locationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(5000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // The fragment itself is the listener; onDestroy unregisters it before destroying the
        // client.
        locationClient.setLocationListener(this);
        //启动定位
        locationClient.startLocation();
    }



    /**
     * 融云连接
     */
    private void GetRongYunTokenTask(String rongToken) {
        // Exchanges the stored login token for a chat token, nickname and logo, then passes them
        // to connect. Unlike the content requests, it does not touch the refresh spinner, and
        // status "100" clears the stored token.
        getlDialog().show();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("token", rongToken);
        Log.d("接口", "获取融云token接口");
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GetRongYunToken), new OkHttpClientManager.ResultCallback<DataResult<GetRongYunTokenBean>>() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<GetRongYunTokenBean> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    }
                    final String accessToken = response.getData().getRongyun_token();
                    final String name = response.getData().getNickname();
                    final String icon = response.getData().getLogo();
                    //用户登录建立连接
                    connect(accessToken, name, icon);
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String jsonString) {

            }
        }, maps);
    }

    /**
     * Connects only when getCurProcessName returns the package name, that is, in the app's main
     * process; from any other process nothing happens. On success it installs a user info provider
     * and replaces the default extension module. A wrong token and connection errors are ignored
     * or only logged.
     */
    private void connect(String Token, final String name, final String icon) {

        if (getActivity().getApplicationInfo().packageName.equals(getCurProcessName(getActivity()))) {
            RongIM.connect(Token, new RongIMClient.ConnectCallback() {
                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                }

                /**
                 * 连接融云成功
                 *
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(final String userid) {
                    //设置用户信息
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                        @Override
                        public UserInfo getUserInfo(String s) {
                            // Ignores the requested id s and always answers with the connected
                            // user's id, nickname and logo, with "&original=0" appended to the
                            // logo URL.
                            return new UserInfo(userid, name, Uri.parse(icon + "&original=0"));
                        }
                    }, true);
                    // Module replacement happens only after a successful connection.
                    registerExtensionModule();
                }

                /**
                 * 连接融云失败
                 *
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("123", "融云-ErrorCode===>" + errorCode);

                }
            });
        }
    }

    /**
     * 注册 Module
     */
    private void registerExtensionModule() {
        //找到默认的扩展 module，替换为自定义 module

        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();

        // Only the first DefaultExtensionModule found is replaced by MyExtensionMoudle. If the
        // manager returns null or holds no default module, no custom module is registered.
        IExtensionModule defaultModule = null;

        if (moduleList != null) {

            for (IExtensionModule module : moduleList) {

                if (module instanceof DefaultExtensionModule) {

                    defaultModule = module;

                    break;

                }

            }

            if (defaultModule != null) {

                // Unregistering before registering leaves the custom module in place of the
                // default rather than alongside it.
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);

                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionMoudle());

            }

        }

    }
}
