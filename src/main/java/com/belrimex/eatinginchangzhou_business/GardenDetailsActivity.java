/*
 * Shows the details of one garden. initView reads the garden id from the launching intent, and
 * GoodsGardenDetailTask fetches the garden; its response goes through setViewData, which fills the
 * texts, price block, banner, picture list, device grid and description. Once the area parses as a
 * number, PlantModelListTask loads the plant models, and BenefitInModalTask then shows the first
 * model's cost, income and profit scaled by that area; tapping another model repeats the benefit
 * request. Tapping a device asks for a video address, which is played directly when it is an rtsp
 * URL and otherwise resolved as a camera id through BelvilorSdk. detailinfo stays null until the
 * detail response arrives, and the rent, share, navigation and chat handlers all read it.
 */
package com.belrimex.eatinginchangzhou_business;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belvilor.surveillance.BelvilorSdk;
import com.belvilor.surveillance.ApiCallback;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.BenefitInModalInfo;
import com.belrimex.model.DataResult;
import com.belrimex.model.DevGetVideoUrlInfo;
import com.belrimex.model.GetShopInfoBySidBean;
import com.belrimex.model.GoodsGardenDetailInfo;
import com.belrimex.model.PlantModelListInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.CustomToast;
import com.belrimex.util.GlideImageLoader;
import com.belrimex.util.PermissionUtil;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.MyListView;
import com.belrimex.view.NoScrollGridView;
import com.ralviria.video.bean.CameraBean;
import com.ralviria.video.ui.activity.RealTimeVideoPlayerActivity;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for the back, rent, share, navigation and chat views itself; setListener
 * registers it on each of them after initView has looked them up.
 */
public class GardenDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_gd_back, iv_gd_share, iv_gd_talk, iv_gd_dh;
    private TextView tv_gd_name, tv_gd_price, tv_gd_content, tv_gd_mianji, tv_gd_zhuying, tv_gd_want,
            tv_gd_poverty, tv_gd_rentOfSoil, tv_gd_trafficFee, tv_gd_sign, tv_gd_user, tv_gd_address,
            tv_gd_linkMan, tv_gd_linkPhone;
    /**
     * Backs picAdapter, which holds this same list, so setViewData adds the garden pictures here
     * before calling showPicList.
     */
    private ArrayList<GoodsGardenDetailInfo.GardenPicsBean> picList = new ArrayList<GoodsGardenDetailInfo.GardenPicsBean>();
    private MyListView lv;
    private CommonAdapter<GoodsGardenDetailInfo.GardenPicsBean> picAdapter;

    /**
     * Backs devAdapter in the same way; setViewData fills it from the detail's device list before
     * calling showDev.
     */
    private ArrayList<GoodsGardenDetailInfo.DevListBean> devList = new ArrayList<GoodsGardenDetailInfo.DevListBean>();
    private CommonAdapter<GoodsGardenDetailInfo.DevListBean> devAdapter;
    private NoScrollGridView nsgv_dvi;
    private FrameLayout fl_my_gd_dev;

    private TextView tv_rent_cp, tv_rent_cost, tv_rent_income, tv_rent_profit;
    /**
     * Garden area in mu, parsed in setViewData, which multiplies every per-mu benefit figure by
     * it; it stays 0 if the area never parses.
     */
    private double areaNum = 0;
    private ArrayList<PlantModelListInfo> modeList = new ArrayList<PlantModelListInfo>();
    private CommonAdapter<PlantModelListInfo> modeAdapter;
    private MyListView mylv_rent;
    private BelvilorSdk belvilorSdk = BelvilorSdk.getInstance();
    private Banner banner;
    /**
     * Empty until initView copies the "gardenId" intent extra; it is sent as garden_id in the
     * detail request and appended to the share URL.
     */
    private String gardenId = "";
    private String vrUrl = "";
    /**
     * Two fixed decimals for every money figure, e.g. 1234.5 is shown as "1234.50" and 0 as
     * "0.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Banner entries from the detail response; only their URLs are handed to the banner.
     */
    private List<GoodsGardenDetailInfo.GardenPicsBean> gardenPics = new ArrayList<GoodsGardenDetailInfo.GardenPicsBean>();
    /**
     * Set at the start of setViewData; the click handlers and showShare dereference it, so they
     * need the detail response to have arrived first.
     */
    private GoodsGardenDetailInfo detailinfo;
    private WebView garden_web_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gardendetails);
        // Gives the camera SDK its user credentials before any getCameraLiveUrl call in
        // refreshCameraurl.
        belvilorSdk.updateUserAuth("BELVILOR_USER_PLACEHOLDER", "BELVILOR_PASSWORD_PLACEHOLDER");
        // initView has to run first: it finds the views that setListener wires, and it reads
        // gardenId before the detail request uses it.
        initView();
        setListener();
        // The request is asynchronous; the views are filled later, when the response reaches
        // setViewData.
        GoodsGardenDetailTask(gardenId);
        // Writes the launcher icon to external storage; any failure, including a missing storage
        // permission, is caught inside saveShareIcon.
        saveShareIcon();
    }

    @Override
    protected void onStart() {
        // Paired with stopAutoPlay in onStop, so the carousel only advances while the screen is
        // visible.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    private void initView() {
        // Asks for the write permission that saveShareIcon needs; onCreate does not wait for the
        // user's answer before saveShareIcon runs.
        PermissionUtil.requestPermissionWithCheck(GardenDetailsActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 0, "1");
        iv_gd_back = (ImageView) findViewById(R.id.iv_gd_back);
        banner = (Banner) findViewById(R.id.banner_gd);
        iv_gd_share = (ImageView) findViewById(R.id.iv_gd_share);
        iv_gd_dh = (ImageView) findViewById(R.id.iv_gd_dh);
        iv_gd_talk = (ImageView) findViewById(R.id.iv_gd_talk);
        tv_gd_name = (TextView) findViewById(R.id.tv_gd_name);
        tv_gd_price = (TextView) findViewById(R.id.tv_gd_price);
        tv_gd_mianji = (TextView) findViewById(R.id.tv_gd_mianji);
        tv_gd_zhuying = (TextView) findViewById(R.id.tv_gd_zhuying);
        tv_gd_want = (TextView) findViewById(R.id.tv_gd_want);
        tv_gd_sign = (TextView) findViewById(R.id.tv_gd_sign);
        tv_gd_user = (TextView) findViewById(R.id.tv_gd_user);
        tv_gd_address = (TextView) findViewById(R.id.tv_gd_address);
        tv_gd_linkMan = (TextView) findViewById(R.id.tv_gd_linkMan);
        tv_gd_linkPhone = (TextView) findViewById(R.id.tv_gd_linkPhone);
        tv_gd_content = (TextView) findViewById(R.id.tv_gd_content);
        tv_gd_poverty = (TextView) findViewById(R.id.tv_gd_poverty);
        tv_gd_rentOfSoil = (TextView) findViewById(R.id.tv_gd_rentOfSoil);
        tv_gd_trafficFee = (TextView) findViewById(R.id.tv_gd_trafficFee);
        lv = (MyListView) findViewById(R.id.lv_garden);
        // Keeps the picture list from taking focus away from the surrounding layout when its rows
        // load.
        lv.setFocusable(false);
        fl_my_gd_dev = (FrameLayout) findViewById(R.id.fl_my_gd_dev);
        nsgv_dvi = (NoScrollGridView) findViewById(R.id.nsgv_dvi);
        nsgv_dvi.setFocusable(false);
        tv_rent_cp = (TextView) findViewById(R.id.tv_rent_cp);
        tv_rent_cost = (TextView) findViewById(R.id.tv_rent_cost);
        tv_rent_income = (TextView) findViewById(R.id.tv_rent_income);
        tv_rent_profit = (TextView) findViewById(R.id.tv_rent_profit);
        mylv_rent = (MyListView) findViewById(R.id.mylv_rent);
        garden_web_view = (WebView) findViewById(R.id.garden_web_view);
        // When the extra is absent, gardenId keeps its empty default and the detail request is
        // sent with an empty garden_id.
        if (getIntent().getStringExtra("gardenId") != null) {
            gardenId = getIntent().getStringExtra("gardenId");
        }
    }

    /**
     * The first call creates the adapter over devList, and each cell's click requests the video
     * address for that device's id together with placeId; later calls only refresh the data
     * through onDateChange. Either way, the grid is then resized to one row.
     */
    private void showDev(final String placeId) {
        if (devAdapter == null) {
            devAdapter = new CommonAdapter<GoodsGardenDetailInfo.DevListBean>(GardenDetailsActivity.this, devList, R.layout.item_dev) {
                @Override
                public void convert(ViewHolder holder, final GoodsGardenDetailInfo.DevListBean item) {
                    holder.setText(R.id.tv_zb_title, item.getDev_name());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DevGetVideoUrlTask(item.getId(), placeId);
                        }
                    });
                }
            };
            nsgv_dvi.setAdapter(devAdapter);

        } else {
            devAdapter.onDateChange(devList);
        }
        horizontal_layout();
    }

    /**
     * Lays the device grid out as a single horizontal row: each column is a third of the screen
     * width and the grid is that width times the device count. For example, a 1080 px screen with
     * 4 devices gives 360 px columns, a 1440 px grid and 4 columns, so three devices fill the
     * screen and the rest must be scrolled to.
     */
    public void horizontal_layout() {
        int size = devList.size();
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float desity = dm.density;
        int gridviewWidth = getWindowManager().getDefaultDisplay().getWidth() / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth * size, LinearLayout.LayoutParams.MATCH_PARENT);
        nsgv_dvi.setLayoutParams(params);
        nsgv_dvi.setColumnWidth(gridviewWidth);
        nsgv_dvi.setHorizontalSpacing(8);
        nsgv_dvi.setStretchMode(GridView.NO_STRETCH);
        nsgv_dvi.setNumColumns(size);
    }

    /**
     * 获取菜园设备实时视频地址
     */
    private void DevGetVideoUrlTask(String id, String placeId) {
        // The loading dialog is dismissed in both onError and onResponse, so it closes whether or
        // not the request succeeds.
        getlDialog().show();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("goods_garden_id", placeId);
        // The map is logged before the token is added, so the token does not appear in the log
        // line.
        Log.d("接口", "获取直播视频地址接口===>" + map);
        map.put("token", getToken());
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.DevGetVideoUrl), new OkHttpClientManager.ResultCallback<DataResult<DevGetVideoUrlInfo>>() {

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<DevGetVideoUrlInfo> response) {
                getlDialog().dismiss();
                // A null response is reported as a network problem and nothing else is done.
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    // An address containing "rtsp" is played directly; any other value is treated
                    // as a camera id and resolved into a play URL by refreshCameraurl.
                    if (response.getData().getUrl().contains("rtsp")) {
                        CameraBean bean = new CameraBean();
                        bean.setPlayUrl(response.getData().getUrl());
                        Intent intent = new Intent(getApplicationContext(),
                                RealTimeVideoPlayerActivity.class);

                        // The player receives the address wrapped in a CameraBean under the
                        // "camera_bean" key.
                        intent.putExtra("camera_bean", bean);
                        startActivity(intent);
                    } else {
                        refreshCameraurl(response.getData().getUrl());
                    }
                } else {
                      CustomToast.show(response.getMessage());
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

    /**
     * 通过cameraId查询实时视频播放地址
     *
     * @param cameraId 设备唯一标识
     */
    private void refreshCameraurl(String cameraId) {
        // On success, result is the live play URL and opens the same player as the rtsp case; on
        // failure only a toast is shown.
        BelvilorSdk.getInstance().getCameraLiveUrl(cameraId, new ApiCallback<String>() {
            @Override
            public void onResponse(boolean success, int status, String result) {
                if (success) {
                    CameraBean bean = new CameraBean();
                    bean.setPlayUrl(result);
                    Intent intent = new Intent(getApplicationContext(),
                            RealTimeVideoPlayerActivity.class);

                    intent.putExtra("camera_bean", bean);
                    startActivity(intent);
                } else {
                    CustomToast.show("播放失败");
                }

            }
        });

    }

    private void setViewData(GoodsGardenDetailInfo detailinfo1) {
        // Kept in a field because the click handlers and showShare need it after this method
        // returns.
        detailinfo = detailinfo1;
        tv_gd_name.setText(detailinfo1.getName());
        // A locked shop gets a notice dialog whose OK button closes the screen; the remaining
        // fields are still filled behind it.
        if (detailinfo1.getIs_shop_lock().equals("1")) {
            customDialog_Notice("该商家已被禁用!");
        }
        // State "1" shows the summed fees and the rent button, and state "3" shows dashes and
        // hides the button; any other state leaves the price views as the layout defines them.
        switch (detailinfo1.getState()) {
            case "1":
                // Total yearly price, e.g. planting 100, land 200 and flow 50 give "￥350.00" after
                // df formatting.
                double price = Double.valueOf(detailinfo1.getHelp_fee()) + Double.valueOf(detailinfo1.getLand_fee()) + Double.valueOf(detailinfo1.getFlow_fee());
                tv_gd_price.setText("￥" + df.format(price));
                tv_gd_poverty.setText("种植费：￥" + detailinfo1.getHelp_fee() + "/年");
                tv_gd_rentOfSoil.setText("土地租金：￥" + detailinfo1.getLand_fee() + "/年");
                tv_gd_trafficFee.setText("流量费：￥" + detailinfo1.getFlow_fee() + "/年");
                tv_gd_want.setVisibility(View.VISIBLE);
                break;
            case "3":
                tv_gd_price.setText("￥----");
                tv_gd_poverty.setText("种植费：￥----");
                tv_gd_rentOfSoil.setText("土地租金：￥----");
                tv_gd_trafficFee.setText("流量费：￥----");
                tv_gd_want.setVisibility(View.GONE);
                break;
        }

        tv_gd_mianji.setText("面积：" + detailinfo1.getArea() + "亩");
        tv_gd_zhuying.setText("主营：" + detailinfo1.getMain_food());
        tv_gd_sign.setText("土地权证：" + detailinfo1.getLand_warrant());
        tv_gd_user.setText("菜园用途：" + detailinfo1.getPurpose());
        tv_gd_address.setText("菜园地址：" + detailinfo1.getAddress());
        tv_gd_linkMan.setText("联系人：" + detailinfo1.getContact_person() + "(" + detailinfo1.getContact_phone() + ")");
        // Parsing the area gates the model request: if the area is not numeric, the exception
        // skips PlantModelListTask and areaNum keeps its previous value.
        try {
            areaNum = Double.valueOf(detailinfo1.getArea());
            PlantModelListTask();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The picture list is only built when the detail has at least one picture.
        if (detailinfo1.getGarden_pics().size() > 0) {
            picList.addAll(detailinfo1.getGarden_pics());
            showPicList();
        }
        // The device section is hidden when the list is null or empty; otherwise the garden id is
        // passed as the place id for the video requests.
        if (detailinfo1.getDev_list() != null) {
            if (detailinfo1.getDev_list().size() > 0) {
                devList.addAll(detailinfo1.getDev_list());
                showDev(detailinfo1.getId());
                fl_my_gd_dev.setVisibility(View.VISIBLE);
            } else {
                fl_my_gd_dev.setVisibility(View.GONE);
            }
        } else {
            fl_my_gd_dev.setVisibility(View.GONE);
        }
        // The banner is configured and started only when there are banner entries; with none, it
        // keeps its layout default.
        if (detailinfo1.getGarden_banners().size() > 0) {
            gardenPics.addAll(detailinfo1.getGarden_banners());
            ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0; i < gardenPics.size(); i++) {
                urls.add(gardenPics.get(i).getUrl());
            }

            //设置样式
            banner.setBannerStyle(2);
            //指示器居右
            banner.setIndicatorGravity(7);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            //设置轮播动画
            banner.setBannerAnimation(Transformer.Default);
            //设置轮播间隔时间
            banner.isAutoPlay(true);
            // Three seconds between slides.
            banner.setDelayTime(3000);
            //设置图片资源,可选图片网址/资源文件
            banner.setImages(urls);
            // The banner click listener has an empty body, so tapping a slide does nothing.
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {

                }
            });
            //开始调用的方法，启动轮播图。
            banner.start();

        }
        // Without HTML, the plain description and the picture list are shown; with HTML, the
        // WebView replaces both.
        if (detailinfo1.getDescribe_html() == null || detailinfo1.getDescribe_html().equals("")) {
            tv_gd_content.setVisibility(View.VISIBLE);
            lv.setVisibility(View.VISIBLE);
            garden_web_view.setVisibility(View.GONE);
            tv_gd_content.setText(detailinfo1.getDiscription());

        } else {
            tv_gd_content.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
            garden_web_view.setVisibility(View.VISIBLE);
            WebSettings webSettings = garden_web_view.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportZoom(true);          //支持缩放
            webSettings.setBuiltInZoomControls(true);  //启用内置缩放
            webSettings.setUseWideViewPort(true);       //调整到适合webview大小
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
            webSettings.setUseWideViewPort(true);
            webSettings.setDisplayZoomControls(false);
            String data1 = detailinfo1.getDescribe_html();
            // The raw fragment is wrapped in a full page before loading, so its images are scaled
            // to the view.
            String data = getHtmlData(data1);
            // Loaded as data with a null base URL, so only absolute resource URLs in the HTML can
            // resolve.
            garden_web_view.loadDataWithBaseURL(null, data + "", "text/html", "UTF-8", null);
        }
    }

    /**
     * Wraps a body fragment in a page with a device-width viewport and an img rule capping images
     * at 100% width, so wide pictures shrink to fit the WebView instead of overflowing it.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";

        return head + "<body>" + bodyHTML + "</body></html>";

    }

    private void setListener() {
        iv_gd_back.setOnClickListener(this);
        tv_gd_want.setOnClickListener(this);
        iv_gd_share.setOnClickListener(this);
        iv_gd_dh.setOnClickListener(this);
        iv_gd_talk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gd_back:
                finish();
                break;
            case R.id.tv_gd_want:
                if (detailinfo == null) {
                    break;
                }
                // Renting and chatting both stop here unless checkLogin passes.
                if (!checkLogin()) {
                    return;
                }
                Intent intent = new Intent(this, ToRentActivity.class);
                // Passes the whole detail object to the rent screen, so this requires the detail
                // response to have arrived.
                intent.putExtra("GoodsGardenDetailInfo", detailinfo);
                startActivity(intent);
                break;
            case R.id.iv_gd_share:
                if (detailinfo == null) {
                    break;
                }
                showSharePopWin();
                break;
            case R.id.iv_gd_dh:
                if (detailinfo == null) {
                    break;
                }
                // The start point comes from the coordinates stored in preferences as strings and
                // the end point from the garden's lng and lat, all parsed with Double.valueOf.
                String latStr = PreferencesUtils.getStringPreferences("currentLat", "currentLat",
                        "");
                String lngStr = PreferencesUtils.getStringPreferences("currentLng", "currentLng",
                        "");
                if (latStr.isEmpty() || lngStr.isEmpty()) {
                    break;
                }
                Intent intent1 = new Intent(this, GPSNaviActivity.class);
                intent1.putExtra("startlng", Double.valueOf(lngStr));
                intent1.putExtra("startlat", Double.valueOf(latStr));
                intent1.putExtra("endlng", Double.valueOf(detailinfo.getLng()));
                intent1.putExtra("endlat", Double.valueOf(detailinfo.getLat()));
                startActivity(intent1);
                break;
            case R.id.iv_gd_talk:
                if (detailinfo == null) {
                    break;
                }
                if (!checkLogin()) {
                    return;
                }
                // The shop's chat id is "s_" plus the shop id; with cached user info, the chat
                // opens at once, and otherwise the shop's name and logo are fetched first.
                UserInfo info = RongUserInfoManager.getInstance().getUserInfo("s_" + detailinfo.getO_shop_id());
                if (info != null) {
                    RongIM.getInstance().startPrivateChat(this, "s_" + detailinfo.getO_shop_id(), info.getName());
                } else {
                    GetShopInfoBySidTask("s_" + detailinfo.getO_shop_id());
                }

                break;
        }
    }

    /**
     * 获取门店名称、Logo
     */
    private void GetShopInfoBySidTask(final String uid) {
        getlDialog().show();
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", uid);
        Log.d("接口", "获取门店名称、Logo===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GetShopInfoBySid), new OkHttpClientManager.ResultCallback<DataResult<GetShopInfoBySidBean>>() {

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<GetShopInfoBySidBean> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    if (response.getData() != null) {
                        // Caching the name and logo (with "&original=0" appended to the logo
                        // address) before opening the chat means the next chat tap finds the info
                        // in the cache and skips this request.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(uid, response.getData().getName(), Uri.parse(response.getData().getLogo()+"&original=0")));
                        RongIM.getInstance().startPrivateChat(GardenDetailsActivity.this, uid, response.getData().getName());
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
            public void onAfter(String response) {
            }
        }, map);
    }

    /**
     * 获取菜园详情信息
     *
     * @param gardenId 菜园Id
     */
    private void GoodsGardenDetailTask(String gardenId) {
        getlDialog().show();
        HashMap<String, String> map = new HashMap<>();
        map.put("garden_id", gardenId);
        Log.d("接口", "获取菜园详情接口===>" + map);
        map.put("token", getToken());
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GoodsGardenDetail), new OkHttpClientManager.ResultCallback<DataResult<GoodsGardenDetailInfo>>() {

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<GoodsGardenDetailInfo> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                // A success status with null data leaves the screen unfilled and shows no message.
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    }
                    setViewData(response.getData());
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
            public void onAfter(String response) {
            }
        }, map);
    }

    /**
     * Creates the adapter over picList the first time; later calls refresh it with the same list
     * through onDateChange.
     */
    private void showPicList() {
        if (picAdapter == null) {
            picAdapter = new CommonAdapter<GoodsGardenDetailInfo.GardenPicsBean>(GardenDetailsActivity.this, picList, R.layout.item_pic2) {
                @Override
                public void convert(ViewHolder holder, GoodsGardenDetailInfo.GardenPicsBean item) {
                    // Each row loads its picture URL with the image loader and options this
                    // activity inherits.
                    imageLoader.displayImage(item.getUrl(), (ImageView) holder.getView(R.id.iv_pic2), options);
                    if (item.getType().equals(1)) {
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
            };
            lv.setAdapter(picAdapter);
        } else {
            picAdapter.onDateChange(picList);
        }
    }

    /**
     * The popup and its option views are created once, on the first share tap, and reused
     * afterwards.
     */
    private PopupWindow pw_share;
    private LinearLayout share_qq, share_qzone, share_wechat, share_wechatmoment;
    private TextView share_logout;

    protected void showSharePopWin() {

        if (pw_share == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = mLayoutInflater.inflate(R.layout.pop_share, null);
            pw_share = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            share_qq = (LinearLayout) contentView.findViewById(R.id.ll_share_QQ);
            share_qzone = (LinearLayout) contentView.findViewById(R.id.ll_share_qzone);
            share_wechat = (LinearLayout) contentView.findViewById(R.id.ll_share_weichat);
            share_wechatmoment = (LinearLayout) contentView.findViewById(R.id.ll_share_pengyouquan);
            share_logout = (TextView) contentView.findViewById(R.id.tv_pop_cancel);
            share_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // QQ and QZone both check that the QQ client is installed before sharing; the
                    // two WeChat options make no such check.
                    if (!CommonUtils.isQQClientAvailable(GardenDetailsActivity.this)) {
                        CustomToast.show("未检测到QQ，请先安装QQ客户端");
                        return;
                    }
                    showShare(QQ.NAME);
                }
            });
            share_qzone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isQQClientAvailable(GardenDetailsActivity.this)) {
                        CustomToast.show("未检测到QQ，请先安装QQ客户端");
                        return;
                    }
                    showShare(QZone.NAME);
                }
            });
            share_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare(Wechat.NAME);
                }
            });
            share_wechatmoment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare(WechatMoments.NAME);
                }
            });
            share_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw_share.dismiss();
                }
            });
        }
        // These settings and the dim are applied on every showing, including when the popup is
        // reused.
        pw_share.setAnimationStyle(R.style.PopupAnimation);
        pw_share.setTouchable(true);
        pw_share.setFocusable(true);
        pw_share.setOutsideTouchable(true);
        View rootView = findViewById(R.id.iv_gd_share);
        //显示PopupWindow
        pw_share.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Dims the activity window to half opacity while the popup is open; the dismiss listener
        // restores full opacity, whether the popup closes through cancel, an outside touch or
        // showShare.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        final Window wn = getWindow();
        lp.alpha = 0.5f;
        wn.setAttributes(lp);
        pw_share.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                wn.setAttributes(lp);

            }
        });
    }

    /**
     * Builds a share of the garden for the chosen platform, using its name and picture, with
     * gardenId appended to the share URL for both the title link and the page link; it opens the
     * share and then dismisses the popup.
     */
    private void showShare(String name) {
        OnekeyShare oks = new OnekeyShare();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(detailinfo.getName());
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(ApiConfig.GARDEN_SHARE_URL+ gardenId);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我在吃在常州发现一个不错的小菜园，赶快来看看吧");
        // imageUrl是图片网络路径，Linked-In以外的平台都支持此参数
        oks.setImageUrl(detailinfo.getPic());
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(ApiConfig.GARDEN_SHARE_URL+ gardenId);
        // 指定平台
        oks.setPlatform(name);
        oks.setSilent(false);

        // 给回调的监听
        oks.setCallback(new PlatformActionListener() {

            // All three share callbacks have empty bodies, so the result of a share is not shown
            // to the user.
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // 回调信息，可以在这里获取详细的分享失败信息

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onCancel(Platform platform, int action) {
                // 分享被取消的回调
            }
        });
        oks.show(GardenDetailsActivity.this);
        pw_share.dismiss();
    }

    /**
     * Replaces any existing shareicon.jpg at the root of external storage with the launcher icon
     * encoded as JPEG at quality 100, and records its absolute path; on any exception, the error
     * is printed and imagePath keeps its previous value.
     */
    private void saveShareIcon() {
        File file = new File(Environment.getExternalStorageDirectory(), "shareicon.jpg");//将要保存图片的路径
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream outputStream = null;
        try {
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            outputStream = null;
            imagePath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set only by saveShareIcon when the write succeeds; it is null otherwise.
     */
    private String imagePath;

    /**
     * dialog公告
     */
    private void customDialog_Notice(String content) {
        // The dialog has no cancel path: back is blocked, and the only button closes the activity.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_notice, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_notice_content);
        tv_content.setText(content);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_notice_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
        // The custom view is set after show(), once the dialog has installed its own layout, so it
        // replaces that layout rather than being overwritten by it.
        dialog.getWindow().setContentView(view);
    }

    /**
     * 获取菜园的经营模式列表
     */
    private void PlantModelListTask() {
        // The request sends no parameters, so the model list does not depend on the garden; it
        // runs only after areaNum has been set.
        getlDialog().show();
        HashMap<String, String> map = new HashMap<>();
        Log.d("接口", "获取菜园的经营模式列表接口===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.PlantModelList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<PlantModelListInfo>>>() {

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<ArrayList<PlantModelListInfo>> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    }
                    // New models are appended to modeList; with at least one, the list is shown
                    // and the first model's benefit is requested, matching operatorPos 0.
                    modeList.addAll(response.getData());
                    if (modeList.size() > 0) {
                        showModelList();

                        BenefitInModalTask(modeList.get(0).getId(), modeList.get(0).getContent());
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
            public void onAfter(String response) {
            }
        }, map);
    }

    /**
     * Row index of the selected model; it starts at 0 so the highlight matches the model whose
     * benefit is loaded automatically.
     */
    int operatorPos = 0;

    /**
     * Creates the adapter over modeList the first time and refreshes it on later calls; the
     * highlight follows operatorPos.
     */
    private void showModelList() {
        if (modeAdapter == null) {
            modeAdapter = new CommonAdapter<PlantModelListInfo>(GardenDetailsActivity.this, modeList, R.layout.item_plantmodel) {
                @Override
                public void convert(final ViewHolder helper, final PlantModelListInfo item) {
                    helper.setText(R.id.tv_model_name, item.getContent());
                    ImageView iv_select = (ImageView) helper.getView(R.id.iv_model_select);
                    if (helper.getPosition() == operatorPos) {
                        iv_select.setBackgroundResource(R.drawable.xuanze);
                    } else {
                        iv_select.setBackgroundResource(R.drawable.xuanze_);
                    }
                    iv_select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap moves the selection, redraws every row so only one is
                            // highlighted, records the model id and loads that model's benefit.
                            operatorPos = helper.getPosition();
                            modeAdapter.notifyDataSetChanged();
                            plantModeId = item.getId();
                            BenefitInModalTask(item.getId(), item.getContent());
                        }
                    });
                }
            };
            mylv_rent.setAdapter(modeAdapter);
        } else {
            modeAdapter.onDateChange(modeList);
        }
    }

    /**
     * Id of the last model tapped; it stays empty until a tap, because the automatic first request
     * does not set it.
     */
    private String plantModeId = "";

    /**
     * 获取某菜园经营模式的效益分析
     */
    private void BenefitInModalTask(String plantModeId, final String content) {
        getlDialog().show();
        HashMap<String, String> map = new HashMap<>();
        map.put("o_plant_model_id", plantModeId);
        Log.d("接口", "获取某菜园经营模式的效益分析接口===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.BenefitInModal), new OkHttpClientManager.ResultCallback<DataResult<BenefitInModalInfo>>() {

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<BenefitInModalInfo> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    }
                    BenefitInModalInfo benefitInfo = response.getData();
                    // Each figure is the per-mu value times areaNum, e.g. cost "1200" on 2.5 mu
                    // gives "￥3000.00". A value that fails to parse skips the remaining
                    // multiplications, so it and any later figures show as "￥0.00".
                    double cost = 0, income = 0, profit = 0;
                    try {
                        cost = Double.valueOf(benefitInfo.getCost()) * areaNum;
                        income = Double.valueOf(benefitInfo.getIncome()) * areaNum;
                        profit = Double.valueOf(benefitInfo.getProfit()) * areaNum;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The labels are updated even when parsing failed, so the model name always
                    // matches the last successful response.
                    tv_rent_cp.setText(content);
                    tv_rent_cost.setText("￥" + df.format(cost));
                    tv_rent_income.setText("￥" + df.format(income));
                    tv_rent_profit.setText("￥" + df.format(profit));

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
            public void onAfter(String response) {
            }
        }, map);
    }

}
