/*
 * Shows the detail page for one goods item and lets the user collect it, chat with its shop, add
 * it to the cart, buy it at once or share it. onCreate reads the goods id from the launching
 * intent and posts it to the detail endpoint. setViewData then fills the views from the parsed
 * response and copies the food id, shop id, picture, price and unit into fields that the click
 * handlers and popups read later. The collect, uncollect, cart and shop-info requests each show
 * the base loading dialog, post asynchronously, and dismiss the dialog in both their error and
 * response callbacks. The collect state reaches the UI through a Handler message, and the buy
 * popup enables its confirm button only when quantity times unit price reaches the shop's minimum
 * amount.
 */
package com.belrimex.eatinginchangzhou_business;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.GetShopInfoBySidBean;
import com.belrimex.model.GoodsFoodDetailInfo;
import com.belrimex.model.OrderPayInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.CustomToast;
import com.belrimex.util.GlideImageLoader;
import com.belrimex.util.PermissionUtil;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.StringUtils;
import com.belrimex.view.MyListView;
import com.belrimex.view.NoScrollGridView;
import com.belrimex.view.RoundImageView;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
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
 * Registers itself as the click listener for every tappable view, so all taps go through the
 * single switch on view id in onClick.
 */
public class GreensDetailsActivity extends BaseActivity implements View.OnClickListener {

        private Banner banner;//广告栏
        private ImageView
                iv_green_back, //返回按钮
                iv_green_share,//分享按钮
                iv_green_collect,//收藏图标
                iv_green_hgz,//合格证图标
                iv_green_sign;//本地标签

        private TextView tv_green_name,//名字
                tv_green_price,//价格
                tv_green_priceunit,//价格
                tv_green_saleNum,//销售量
                tv_green_area,//地址
                tv_green_remark,//备注
                tv_green_farmName,//农场名称
                tv_green_zhuying,//主营商品
                tv_green_ratingbar,//评分
                tv_green_in2,//进店逛逛
                tv_green_discription,//详情-商品描述
                tv_green_buy, //立即购买
                tv_green_join, //加入购物车
                tv_green_sign, //标识
                tv_green_collect; //收藏

        private LinearLayout ll_green_content, //商品特点
                ll_green_collect,//收藏
                ll_green_talk,//洽谈
                ll_green_farm,//农场
                ll_green_shop;//进店逛逛

        private NoScrollGridView nsgv_green, //商品服务
                nsgv_green_specification;//商品规格

        private RoundImageView riv_green_pic;//店铺头像

        private RatingBar ratingBar_green;//农场评分

        private MyListView mylv_green;//商品描述list列表

        /**
         * df gives the shop score one decimal place, for example "4.26" becomes "4.3". df1 gives
         * the minimum purchase amount two places, for example 30 becomes "30.00" in the button
         * label.
         */
        DecimalFormat df = new DecimalFormat("0.0");
        DecimalFormat df1 = new DecimalFormat("0.00");

        /**
         * Taken from the intent extra in initView and used for the detail request and the share
         * link. If the extra is absent it stays "", and the request is posted with an empty
         * food_id.
         */
        private String goodsId = "";

        private GoodsFoodDetailInfo detailInfo;//详情bean类

        private CommonAdapter<String> serviceAdapter;//商品服务list列表-adapter
        private CommonAdapter<GoodsFoodDetailInfo.AttrBean> attrAdapter;//商品详情规格list列表-adapter
        private CommonAdapter<GoodsFoodDetailInfo.FilesBean> bannerAdapter;//商品描述banner-adapter

        /**
         * Filled from the response, not from the intent. Until the detail arrives it is "", so
         * collect, cart and evaluation actions before then send or pass an empty id.
         */
        private String foodId = "";
        /**
         * The adapters are built over these same list objects, and setViewData only appends to
         * them. The adapters therefore see the new items once they are told to refresh.
         */
        private ArrayList<String> serviceList = new ArrayList<>();
        private ArrayList<GoodsFoodDetailInfo.AttrBean> attrList = new ArrayList<>();

        /**
         * Mirrors the server's collect state. It is set by setViewData and by the handler, and it
         * decides whether a tap on the collect button posts the add or the delete request.
         */
        private boolean isCollect = false;

        /**
         * These copies feed the cart and buy popups. The buy popup parses goodsPrice with
         * Double.valueOf, which is why onClick refuses to open it while the price is empty.
         */
        private String goodsPic = "";
        private String goodsPrice = "";
        private String goodsUnit = "";

        /**
         * Each popup is built on its first open and then reused, so its listeners and initial
         * texts come from that first build.
         */
        PopupWindow pop_cart, pop_buy;

        private String shopId = "";

        private WebView green_web_view;

        private List<GoodsFoodDetailInfo.FilesBean> files = new ArrayList<>();
        private List<GoodsFoodDetailInfo.FilesBean> bannerList = new ArrayList<>();

        /**
         * Read by the certificate icon's click handler. The icon only gets a listener when this is
         * non-empty.
         */
        private String hgzUrl = "";//合格证地址
        /**
         * Stays 0 when the shop gives no minimum, so any positive total then passes the buy check.
         */
        private double minPrice;//最小起购金额

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_greensdetails);
            initView();
            // Asks for storage write access before saveShareIcon writes to external storage. The
            // request returns before the user answers, so a write that fails is caught inside
            // saveShareIcon.
            PermissionUtil.requestPermissionWithCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0, "1");
            // Must run after initView, because it attaches listeners to the views found there.
            SetListener();
            // Must run after initView, since goodsId is only read from the intent there.
            GoodsFoodDetailTask(goodsId);
            saveShareIcon();
        }

        @Override
        protected void onStart() {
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
            banner = (Banner) findViewById(R.id.banner_green);
            iv_green_back = (ImageView) findViewById(R.id.iv_green_back);//返回按钮
            iv_green_share = (ImageView) findViewById(R.id.iv_green_share);//分享按钮

            tv_green_name = (TextView) findViewById(R.id.tv_green_name);//商品名称
            tv_green_price = (TextView) findViewById(R.id.tv_green_price);//商品价格
            tv_green_priceunit = (TextView) findViewById(R.id.tv_green_priceunit);//商品价格
            tv_green_saleNum = (TextView) findViewById(R.id.tv_green_saleNum);//已售数量
            tv_green_area = (TextView) findViewById(R.id.tv_green_area);//商品地址
            tv_green_remark = (TextView) findViewById(R.id.tv_green_remark);//注：
            ll_green_content = (LinearLayout) findViewById(R.id.ll_green_content);//商品特点
            nsgv_green = (NoScrollGridView) findViewById(R.id.nsgv_green);//商品服务
            nsgv_green_specification = (NoScrollGridView) findViewById(R.id.nsgv_green_specification);//商品详情-规格
            iv_green_sign = (ImageView) findViewById(R.id.iv_green_sign);//商品标签-本地定格
            riv_green_pic = (RoundImageView) findViewById(R.id.riv_green_pic);//商店图片
            tv_green_farmName = (TextView) findViewById(R.id.tv_green_farmName);//农场名称
            ratingBar_green = (RatingBar) findViewById(R.id.ratingBar_green);//农场评分-RatingBar
            tv_green_zhuying = (TextView) findViewById(R.id.tv_green_zhuying);//商品主营
            tv_green_in2 = (TextView) findViewById(R.id.tv_green_in2);//进店逛逛
            tv_green_discription = (TextView) findViewById(R.id.tv_green_discription);//商品详情

            iv_green_collect = (ImageView) findViewById(R.id.iv_green_collect);//收藏的底部按钮
            iv_green_hgz = (ImageView) findViewById(R.id.iv_green_hgz);//合格证按钮

            tv_green_collect = (TextView) findViewById(R.id.tv_green_collect);//收藏的底部按钮下的TextView

            ll_green_collect = (LinearLayout) findViewById(R.id.ll_green_collect);//收藏的底部按钮
            ll_green_talk = (LinearLayout) findViewById(R.id.ll_green_talk);//咨询的底部按钮
            ll_green_farm = (LinearLayout) findViewById(R.id.ll_green_farm);//农场的底部按钮
            ll_green_shop = (LinearLayout) findViewById(R.id.ll_green_shop);//进店逛逛按钮

            tv_green_join = (TextView) findViewById(R.id.tv_green_join);//加入购物车的底部按钮
            tv_green_buy = (TextView) findViewById(R.id.tv_green_buy);//立即购买的底部按钮

            tv_green_sign = (TextView) findViewById(R.id.tv_green_sign);//商品标识
            tv_green_ratingbar = (TextView) findViewById(R.id.tv_green_ratingbar);//评分

            mylv_green = (MyListView) findViewById(R.id.mylv_green);//商品描述list列表
            mylv_green.setFocusable(false);

            green_web_view = (WebView) findViewById(R.id.green_web_view);//详情-html展示商品描述页面

            // If the extra is missing, goodsId keeps its initial empty string.
            if (getIntent().getStringExtra("goodsId") != null) {
                goodsId = getIntent().getStringExtra("goodsId");//接收菜品或农家小院的id
            }
        }

        private void setViewData(GoodsFoodDetailInfo detailInfo) {
            // Stored so that the share and buy paths can read the full detail later. Those paths
            // guard on this being non-null.
            this.detailInfo = detailInfo;
            foodId = detailInfo.getFood_id();
            // shopId is what the farm and shop buttons pass to FarmDetailsActivity.
            shopId = detailInfo.getShopInfo().getShop_id();
            goodsPic = detailInfo.getPic();
            goodsPrice = detailInfo.getPrice();
            goodsUnit = detailInfo.getUnit();
            tv_green_name.setText(detailInfo.getName());//商品名称
            // Shows the escaped prefix character, then the price, a slash and the unit, for
            // example price "12.5" with unit "斤" gives that prefix followed by "12.5/斤".
            tv_green_price.setText("\uffe5" + detailInfo.getPrice() + "/" + detailInfo.getUnit());//商品价格
            if (!StringUtils.isEmpty(detailInfo.getUnit())) {
                // Weight units need no extra line, so the per-unit weight line is hidden. Any
                // other unit shows it, for example unit "箱" with heavy "2.5" gives "每箱2.50kg".
                if (StringUtils.isEmpty(detailInfo.getUnit()) || detailInfo.getUnit().equals("斤") || detailInfo.getUnit().equals("g") || detailInfo.getUnit().equals("kg") || detailInfo.getUnit().equals("G") || detailInfo.getUnit().equals("KG")) {
                    tv_green_priceunit.setVisibility(View.GONE);
                } else {
                    tv_green_priceunit.setVisibility(View.VISIBLE);
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    try {
                        tv_green_priceunit.setText("每" + detailInfo.getUnit() + decimalFormat.format(Double.valueOf(detailInfo.getHeavy())) + "kg");//商品价格
                    } catch (Exception e) {
                        tv_green_priceunit.setText("每" + detailInfo.getUnit() + detailInfo.getHeavy() + "kg");//商品价格
                    }
                }
            } else {
                tv_green_priceunit.setVisibility(View.GONE);
            }

            tv_green_saleNum.setText("已售：" + detailInfo.getSales());//已售数量
            tv_green_area.setText(detailInfo.getFrom_place());//商品地址
            // A locked shop opens a modal notice whose only button finishes the activity. The rest
            // of the page is still filled behind it.
            if (detailInfo.getIs_shop_lock().equals("1")) {
                customDialog_Notice("该商家已被禁用!");
            }

            if (detailInfo.getIs_local_food().equals("1")) {
                tv_green_sign.setVisibility(View.GONE);
            } else {
                tv_green_sign.setVisibility(View.GONE);
            }

            // The listener is attached only when a certificate URL exists, and it is removed
            // otherwise, so onClick's certificate case always reads a URL that setViewData stored.
            if (detailInfo.getCertificate().isEmpty()) {
                iv_green_hgz.setVisibility(View.GONE);
                iv_green_hgz.setOnClickListener(null);
            } else {
                iv_green_hgz.setVisibility(View.VISIBLE);
                iv_green_hgz.setOnClickListener(this);
                hgzUrl = detailInfo.getCertificate();
            }

            String special_service = detailInfo.getSpecial_service();
            // Splits the comma-separated services into serviceList. "a" gives one item, and a null
            // or empty value adds nothing and never builds the grid.
            if (special_service != null && special_service.length() != 0 && !special_service.contains(",")) {
                serviceList.add(special_service);
                showServiceList();
            } else if (special_service != null && special_service.contains(",")) {
                // Peels off one item per comma, then adds the remainder. For "a,b,c": adds "a",
                // leaving "b,c"; adds "b", leaving "c"; then adds "c". A trailing comma, as in
                // "a,", leaves an empty last item.
                while (special_service.contains(",")) {
                    serviceList.add(special_service.substring(0, special_service.indexOf(",")));
                    special_service = special_service.substring(special_service.indexOf(",") + 1, special_service.length());
                }
                serviceList.add(special_service);
                showServiceList();
            }

            if (detailInfo.getShopInfo() != null) {
                GoodsFoodDetailInfo.ShopInfoBean bean = detailInfo.getShopInfo();
                imageLoader.displayImage(bean.getLogo(), riv_green_pic, options);//农场图片
                tv_green_farmName.setText(bean.getName());//农场名称
                // An empty minimum hides the note and leaves minPrice at 0. Otherwise it is
                // parsed, for example "30" shows the note and sets minPrice to 30.0.
                if (bean.getMin_price().isEmpty()) {
                    tv_green_remark.setVisibility(View.GONE);
                } else {
                    minPrice = Double.valueOf(bean.getMin_price());
                    tv_green_remark.setText("注：满" + bean.getMin_price() + "元才能购买");
                    tv_green_remark.setVisibility(View.VISIBLE);
                }
                // A score that is not a number throws NumberFormatException. It is caught and
                // printed, leaving the rating bar and the score text unchanged.
                try {
                    float score = Float.valueOf(bean.getScore());
                    ratingBar_green.setRating(score);
                    tv_green_ratingbar.setText(df.format(Float.valueOf(bean.getScore())));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                tv_green_zhuying.setText(bean.getMain_sale());//主营商品
            }

            // Specifications are appended to attrList and the grid adapter is then created or
            // refreshed over it.
            if (detailInfo.getAttr().size() > 0) {
                attrList.addAll(detailInfo.getAttr());
                showAttrList();
            }
            // Only the URL of each banner entry is passed to the banner widget. It is configured
            // with a numeric indicator on the right and a 3000 ms interval, and start() comes last
            // so it runs with all settings applied.
            if (detailInfo.getBanners().size() > 0) {
                files.addAll(detailInfo.getBanners());
                List<String> list_path = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    list_path.add(files.get(i).getUrl());
                }
                //设置图片加载样式
                banner.setBannerStyle(BannerConfig.NUM_INDICATOR);
                banner.setIndicatorGravity(BannerConfig.RIGHT);
                banner.setImageLoader(new GlideImageLoader());
                banner.setBannerAnimation(Transformer.Default);
                banner.isAutoPlay(true);
                banner.setDelayTime(3000);
                banner.setImages(list_path);
                // Banner taps are received but do nothing.
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                    }
                });
                banner.start();
            }
            // Only "0" means not collected; any other value is shown as collected and sets
            // isCollect to true.
            if (detailInfo.getCollect().equals("0")) {
                iv_green_collect.setImageResource(R.drawable.sc1_);
                tv_green_collect.setText("未收藏");
                isCollect = false;
            } else {
                iv_green_collect.setImageResource(R.drawable.sc1);
                tv_green_collect.setText("已收藏");
                isCollect = true;
            }
            // A non-empty HTML description replaces both the image list and the plain text with
            // the WebView, and JavaScript is enabled for it.
            if (detailInfo.getDescribe_html() != null && !detailInfo.getDescribe_html().equals("")) {
                mylv_green.setVisibility(View.GONE);
                tv_green_discription.setVisibility(View.GONE);//商品详情
                green_web_view.setVisibility(View.VISIBLE);
                WebSettings webSettings = green_web_view.getSettings();

                //如果访问的页面中有Javascript，则webview必须设置支持Javascript
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口

                webSettings.setSupportZoom(true);          //支持缩放
                webSettings.setBuiltInZoomControls(true);  //支持内置缩放控件
                webSettings.setUseWideViewPort(true);      //将图片调整到适合webView的大小
                webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                webSettings.setUseWideViewPort(true);
                webSettings.setDisplayZoomControls(false);//去除缩放按钮

                //正常显示h5
                String htmlContent = getHtmlData(detailInfo.getDescribe_html());
                // The HTML is first wrapped by getHtmlData so images fit the screen width. A null
                // base URL is passed, so no page origin is given for relative links.
                green_web_view.loadDataWithBaseURL(null, "" + htmlContent, "text/html", "UTF-8", null);
            } else {
                // Without HTML, the file images fill the list when any exist, and the plain
                // description text is shown below.
                mylv_green.setVisibility(View.VISIBLE);
                if (detailInfo.getFiles().size() > 0) {
                    bannerList.addAll(detailInfo.getFiles());
                    showBannerList();
                }
                tv_green_discription.setVisibility(View.VISIBLE);//商品详情
                green_web_view.setVisibility(View.GONE);
                tv_green_discription.setText(detailInfo.getDiscription());//商品详情
            }
        }

        private String getHtmlData(String bodyHTML) {
            // The viewport meta tag fixes the width to the device width and turns off user
            // scaling. The img rule caps every image at 100% of the width while keeping its aspect
            // ratio.
            String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style>" + "</head><body>";
            String end = "</body></html>";
            String html = head + bodyHTML + end;
            return html;
        }

        private void showServiceList() {
            // The first call binds a new adapter to serviceList. Later calls hand the same list to
            // onDateChange so the grid redraws.
            if (serviceAdapter == null) {
                serviceAdapter = new CommonAdapter<String>(this, serviceList, R.layout.item_greens_nsgv) {
                    @Override
                    public void convert(ViewHolder holder, String s) {
                        for (int i = 0; i < serviceList.size(); i++) {
                            holder.setText(R.id.tv_green_nsgv_name, s);
                        }
                    }
                };
                nsgv_green.setAdapter(serviceAdapter);
            } else {
                serviceAdapter.onDateChange(serviceList);
            }
        }

        private void showAttrList() {
            if (attrAdapter == null) {
                // Each specification row shows the key followed by a full-width colon, with the
                // value in a separate view.
                attrAdapter = new CommonAdapter<GoodsFoodDetailInfo.AttrBean>(this, attrList, R.layout.item_green_specification) {
                    @Override
                    public void convert(ViewHolder holder, GoodsFoodDetailInfo.AttrBean attrBean) {
                        holder.setText(R.id.tv_green_key, attrBean.getKey() + "：");
                        holder.setText(R.id.tv_green_val, attrBean.getValue());
                    }
                };
                nsgv_green_specification.setAdapter(attrAdapter);
            } else {
                attrAdapter.onDateChange(attrList);
            }
        }

        private void showBannerList() {
            if (bannerAdapter == null) {
                // Each description file is shown as one image row through the base class's
                // imageLoader and options.
                bannerAdapter = new CommonAdapter<GoodsFoodDetailInfo.FilesBean>(this, bannerList, R.layout.item_pic2) {
                    @Override
                    public void convert(ViewHolder holder, GoodsFoodDetailInfo.FilesBean filesBean) {
                        // Loads the file's URL into the row's image view.
                        imageLoader.displayImage(filesBean.getUrl(), (ImageView) holder.getView(R.id.iv_pic2), options);
                    }
                };
                mylv_green.setAdapter(bannerAdapter);
            } else {
                bannerAdapter.onDateChange(bannerList);
            }
        }

        private void SetListener() {
            // These are the same views that onClick switches on by id. Any view added here needs a
            // matching case there.
            iv_green_back.setOnClickListener(this);//返回按钮
            iv_green_share.setOnClickListener(this);//分享按钮

            ll_green_collect.setOnClickListener(this);//收藏底部按钮的点击事件
            ll_green_talk.setOnClickListener(this);//洽谈底部按钮的点击事件
            ll_green_farm.setOnClickListener(this);//商店底部按钮的点击事件
            tv_green_join.setOnClickListener(this);//加入购物车按钮的点击事件
            tv_green_buy.setOnClickListener(this);//立即购买按钮的点击事件
            tv_green_in2.setOnClickListener(this);//进店逛逛
            ll_green_shop.setOnClickListener(this);//进店逛逛按钮
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_green_back:
                    finish();
                    break;
                case R.id.iv_green_share:
                    // Sharing reads detailInfo's name and picture, so the popup is not opened
                    // before the detail has loaded.
                    if (detailInfo == null) return;
                    showSharePopWin();
                    break;
                case R.id.ll_green_collect:
                    // Collecting needs a logged-in user. When checkLogin returns false nothing
                    // more happens.
                    if (!checkLogin()) return;
                    if (isCollect) {
                        CollectDelTask(foodId);//取消收藏菜品或农家小院
                    } else {
                        CollectAddTask(foodId);//收藏菜品或农家小院
                    }
                    break;
                case R.id.iv_green_hgz://合格证点击事件
                    // Opens the certificate URL saved by setViewData in the in-app web page,
                    // titled as certificate details.
                    Intent intent_hgz = new Intent(GreensDetailsActivity.this, WebViewActivity.class);
                    intent_hgz.putExtra("title", "合格证详情");
                    intent_hgz.putExtra("url", hgzUrl);
                    startActivity(intent_hgz);
                    break;
                case R.id.ll_green_talk:
                    // Chat is allowed only for a logged-in user and only after the detail has
                    // loaded, because the shop id comes from it.
                    if (!checkLogin()) return;
                    if (detailInfo == null) return;
                    // The chat target id is "s_" plus the shop id, for example shop "17" gives
                    // "s_17". A cached user entry opens the chat at once; otherwise the shop's
                    // name and logo are fetched first.
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo("s_" + detailInfo.getShopInfo().getShop_id());
                    if (userInfo != null) {
                        RongIM.getInstance().startPrivateChat(this, "s_" + detailInfo.getShopInfo().getShop_id(), userInfo.getName());
                    } else {
                        GetShopInfoBySidTask("s_" + detailInfo.getShopInfo().getShop_id());//获取农家小院名称、Logo
                    }
                    break;
                case R.id.tv_green_join:
                    if (!checkLogin()) return;
                    Pop_ToCart();
                    break;
                case R.id.tv_green_buy:
                    if (!checkLogin()) return;
                    // Pop_ToBuy parses goodsPrice as a double, so it must not be opened with an
                    // empty price or before the detail exists.
                    if (detailInfo == null || StringUtils.isEmpty(goodsPrice)) return;
                    Pop_ToBuy();
                    break;
                case R.id.ll_green_farm:
                    // The farm button and the shop button both open the same farm page with
                    // shopId.
                    Intent it = new Intent(GreensDetailsActivity.this, FarmDetailsActivity.class);
                    it.putExtra("shopId", shopId);
                    startActivity(it);
                    break;
                case R.id.ll_green_shop:
                    Intent it2 = new Intent(GreensDetailsActivity.this, FarmDetailsActivity.class);
                    it2.putExtra("shopId", shopId);
                    startActivity(it2);
                    break;
                case R.id.tv_green_in2:
                    // Opens the evaluation list for this food id, which is only set after the
                    // detail has loaded.
                    Intent it3 = new Intent(GreensDetailsActivity.this, UserEvaluationActivity.class);
                    it3.putExtra("foodId", foodId);
                    startActivity(it3);
                    break;
            }
        }

        /**
         * 获取菜品或农家小院详情
         */
        private void GoodsFoodDetailTask(String foodId) {
            // The loading dialog is dismissed in both onError and onResponse, so every outcome
            // closes it.
            getlDialog().show();
            HashMap<String, String> params = new HashMap<>();
            params.put("food_id", foodId);
            // The token is added after this log line, so the logged parameters never include it.
            Log.d("接口", "获取菜品详情接口===>" + params);
            params.put("token", getToken());
            OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GoodsFoodDetail), new OkHttpClientManager.ResultCallback<DataResult<GoodsFoodDetailInfo>>() {
                @Override
                public void onError(Request request, Exception e) {
                    // A network error only closes the dialog; no message is shown and the page
                    // stays empty.
                    getlDialog().dismiss();
                }

                @Override
                public void onResponse(DataResult<GoodsFoodDetailInfo> response) {
                    getlDialog().dismiss();
                    if (response == null) {
                        CustomToast.show(getString(R.string.no_network));
                        return;
                    }
                    // Status "200" with data fills the page, and "200" without data does nothing.
                    // "100" shows the server message and clears the stored token preference; any
                    // other status just shows the message.
                    if (response.getStatus().equals("200")) {
                        if (response.getData() == null) return;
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
            }, params);
        }

        /**
         * 收藏菜品或农家小院
         */
        private void CollectAddTask(String foodId) {
            getlDialog().show();
            HashMap<String, String> params = new HashMap<>();
            // Object type "0" is sent by both add and delete, and the same food id is the object.
            params.put("object_type", "0");
            params.put("object_id", foodId);
            Log.d("接口", "添加收藏接口===>" + params);
            params.put("token", getToken());
            OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.CollectAdd), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
                @Override
                public void onError(Request request, Exception e) {
                    getlDialog().dismiss();
                }

                @Override
                public void onResponse(DataResult<String> response) {
                    getlDialog().dismiss();
                    if (response == null) {
                        CustomToast.show(getString(R.string.no_network));
                        return;
                    }
                    if (response.getStatus().equals("200")) {
                        // Success does not touch the views here; message 1 makes the handler show
                        // the collected state.
                        handler.sendEmptyMessage(1);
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
            }, params);
        }

        /**
         * 取消收藏菜品或农家小院
         */
        private void CollectDelTask(String foodId) {
            getlDialog().show();
            HashMap<String, String> params = new HashMap<>();
            params.put("object_type", "0");
            // The delete request wraps the id in brackets, for example "42" is sent as "[42]",
            // while the add request sends it bare.
            params.put("object_id", "[" + foodId + "]");
            Log.d("接口", "取消收藏接口===>" + params);
            params.put("token", getToken());
            OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.CollectDel), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
                @Override
                public void onError(Request request, Exception e) {
                    getlDialog().dismiss();
                }

                @Override
                public void onResponse(DataResult<String> response) {
                    getlDialog().dismiss();
                    if (response == null) {
                        CustomToast.show(getString(R.string.no_network));
                        return;
                    }
                    if (response.getStatus().equals("200")) {
                        // Message 0 makes the handler show the not-collected state.
                        handler.sendEmptyMessage(0);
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
            }, params);
        }

        /**
         * Handles only what values 0 and 1: 0 shows the empty icon and "未收藏" and clears isCollect,
         * 1 shows the filled icon and "已收藏" and sets isCollect. Other values are ignored.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        iv_green_collect.setImageResource(R.drawable.sc1_);
                        tv_green_collect.setText("未收藏");
                        isCollect = false;
                        break;
                    case 1:
                        iv_green_collect.setImageResource(R.drawable.sc1);
                        tv_green_collect.setText("已收藏");
                        isCollect = true;
                        break;
                }
            }
        };

        /**
         * 加入购物车弹窗
         */
        private void Pop_ToCart() {
            // A new view is inflated on every call, but only the first call's view goes into
            // pop_cart. Later calls show that first view with its first count and listeners.
            View view = LayoutInflater.from(GreensDetailsActivity.this).inflate(R.layout.pop_toshoppingcart, null);
            final ImageView ivPic = (ImageView) view.findViewById(R.id.iv_cart_pic);//图片
            ImageView ivJian = (ImageView) view.findViewById(R.id.iv_cart_jian);//减
            ImageView ivJia = (ImageView) view.findViewById(R.id.iv_cart_jia);//加
            ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_cart_cancel);//取消按钮
            final TextView num = (TextView) view.findViewById(R.id.tv_cart_num);//已选
            final TextView tvPrice = (TextView) view.findViewById(R.id.tv_cart_price);//价格
            final TextView ok = (TextView) view.findViewById(R.id.tv_cart_ok);//确定

            ok.setBackgroundColor(getResources().getColor(R.color.blue1));
            if (pop_cart == null) {
                // Created non-focusable, then made focusable and touchable outside, so taps
                // outside close it.
                pop_cart = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                pop_cart.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_trans));
                pop_cart.setOutsideTouchable(true);
                pop_cart.setAnimationStyle(R.style.PopupAnimation);
                pop_cart.setFocusable(true);
                pop_cart.setOnDismissListener(dismissListener);

                // Picture and price text are set only when the popup is first built, from the
                // fields setViewData filled.
                imageLoader.displayImage(goodsPic, ivPic, options);
                tvPrice.setText("\uffe5" + goodsPrice + "/" + goodsUnit);
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop_cart.dismiss();
                    }
                });
                ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The count never drops below 1: "1" stays "1", and "3" becomes "2".
                        if (num.getText().toString().equals("1")) return;
                        num.setText("" + (Integer.valueOf(num.getText().toString()) - 1));
                    }
                });
                ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Increments without an upper limit.
                        num.setText("" + (Integer.valueOf(num.getText().toString()) + 1));
                    }
                });
                num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 0 marks the cart use: the input dialog only sets the count and
                        // skips the minimum-amount check.
                        customDialog_input(num, ok, 0);
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the trimmed count together with this popup, so a successful
                        // response can dismiss it.
                        ShoppingCartAddCartTask(num.getText().toString().trim(), pop_cart);//加入购物车
                    }
                });
            }
            // setAlpha is called before the popup opens. The dismissListener registered at
            // creation is what the popup calls when it closes.
            setAlpha(0.5f);
            pop_cart.showAtLocation(tv_green_join, Gravity.BOTTOM, 0, 0);
        }

        /**
         * Shared by the buy popup handlers and the input dialog. The value last computed on
         * confirm is passed as orderPrice.
         */
        double currentPrice = 0;

        private String shareUrl = "";

        /**
         * 立即购买弹窗
         */
        private void Pop_ToBuy() {
            // Uses the same layout as the cart popup; only its confirm behaviour differs.
            View view = LayoutInflater.from(GreensDetailsActivity.this).inflate(R.layout.pop_toshoppingcart, null);
            final ImageView ivPic = (ImageView) view.findViewById(R.id.iv_cart_pic);//图片
            ImageView ivJian = (ImageView) view.findViewById(R.id.iv_cart_jian);//减
            ImageView ivJia = (ImageView) view.findViewById(R.id.iv_cart_jia);//加
            ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_cart_cancel);//取消按钮
            final TextView num = (TextView) view.findViewById(R.id.tv_cart_num);//已选
            final TextView tvPrice = (TextView) view.findViewById(R.id.tv_cart_price);//价格
            final TextView ok = (TextView) view.findViewById(R.id.tv_cart_ok);//确定
            if (pop_buy == null) {
                pop_buy = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                pop_buy.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_trans));
                pop_buy.setOutsideTouchable(true);
                pop_buy.setAnimationStyle(R.style.PopupAnimation);
                pop_buy.setFocusable(true);
                pop_buy.setOnDismissListener(dismissListener);

                imageLoader.displayImage(goodsPic, ivPic, options);
                tvPrice.setText("\uffe5" + goodsPrice + "/" + goodsUnit);
                // Computes the starting total from the count the layout shows, for example price
                // "12.5" and count "1" give 12.5. With minPrice 30 the button turns gray, reads
                // "满30.00元才能购买" and stops taking clicks.
                currentPrice = Double.valueOf(goodsPrice) * Double.valueOf(num.getText().toString());
                if (currentPrice < minPrice) {
                    ok.setBackgroundColor(getResources().getColor(R.color.text_gray));
                    ok.setText("满" + df1.format(minPrice) + "元才能购买");
                    ok.setClickable(false);
                } else {
                    ok.setBackgroundColor(getResources().getColor(R.color.blue1));
                    ok.setText("确定");
                    ok.setClickable(true);
                }

                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop_buy.dismiss();
                    }
                });
                ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (num.getText().toString().equals("1")) return;
                        // Decrements with the same floor of 1 as the cart popup, then the total is
                        // checked again against the minimum.
                        num.setText("" + (Integer.valueOf(num.getText().toString()) - 1));

                        currentPrice = Double.valueOf(goodsPrice) * Double.valueOf(num.getText().toString());
                        if (currentPrice < minPrice) {
                            ok.setBackgroundColor(getResources().getColor(R.color.text_gray));
                            ok.setClickable(false);
                            ok.setText("满" + df1.format(minPrice) + "元才能购买");
                        } else {
                            ok.setBackgroundColor(getResources().getColor(R.color.blue1));
                            ok.setClickable(true);
                            ok.setText("确定");
                        }
                    }
                });
                ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After each increment the gate is evaluated again: price 12.5 and count 3
                        // give 37.5, which is at least 30, so the button turns blue, reads "确定"
                        // and can be clicked.
                        num.setText("" + (Integer.valueOf(num.getText().toString()) + 1));

                        currentPrice = Double.valueOf(goodsPrice) * Double.valueOf(num.getText().toString());
                        if (currentPrice < minPrice) {
                            ok.setBackgroundColor(getResources().getColor(R.color.text_gray));
                            ok.setClickable(false);
                            ok.setText("满" + df1.format(minPrice) + "元才能购买");
                        } else {
                            ok.setBackgroundColor(getResources().getColor(R.color.blue1));
                            ok.setClickable(true);
                            ok.setText("确定");
                        }
                    }
                });
                num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog_input(num, ok, 1);
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The total is recomputed at tap time. The order is built only when it
                        // meets the minimum; otherwise the button is reset to the disabled state.
                        currentPrice = Double.valueOf(goodsPrice) * Double.valueOf(num.getText().toString());
                        if (currentPrice < minPrice) {
                            ok.setBackgroundColor(getResources().getColor(R.color.text_gray));
                            ok.setText("满" + df1.format(minPrice) + "元才能购买");
                            ok.setClickable(false);
                        } else {
                            ok.setText("确定");
                            ok.setBackgroundColor(getResources().getColor(R.color.blue1));
                            ok.setClickable(true);

                            // Builds one order for one shop holding a single goods line with the
                            // chosen count. Shop name, id and role come from the loaded detail.
                            ArrayList<OrderPayInfo> shopsList = new ArrayList<>();
                            ArrayList<OrderPayInfo.OrderPayInfo2> goodsList = new ArrayList<>();
                            OrderPayInfo data = new OrderPayInfo();
                            OrderPayInfo.OrderPayInfo2 bean2 = new OrderPayInfo.OrderPayInfo2();
                            bean2.setGoods_food_id(detailInfo.getFood_id());
                            bean2.setGoodsName(detailInfo.getName());
                            bean2.setGoodsPic(detailInfo.getPic());
                            bean2.setGoodsPrice(detailInfo.getPrice());
                            bean2.setNum(num.getText().toString().trim());
                            goodsList.add(bean2);
                            data.setGoods_list(goodsList);
                            data.setShopName(detailInfo.getShopInfo().getName());
                            data.setShop_id(detailInfo.getShopInfo().getShop_id());
                            data.setShopSign(detailInfo.getShopInfo().getRole());
                            shopsList.add(data);

                            Intent intent = new Intent(GreensDetailsActivity.this, ConfirmOrderActivity.class);
                            // The list of shops and the computed total are handed to the order
                            // confirmation page as extras.
                            intent.putExtra("shopsList", shopsList);
                            intent.putExtra("orderPrice", currentPrice);
                            Log.d("00", "shopsList===>" + shopsList.size());
                            startActivity(intent);
                            // The popup is closed only after the confirmation page has been
                            // started.
                            pop_buy.dismiss();
                        }
                    }
                });
            }
            setAlpha(0.5f);
            pop_buy.showAtLocation(tv_green_join, Gravity.BOTTOM, 0, 0);
        }

        /**
         * 添加到购物车
         */
        private void ShoppingCartAddCartTask(String num, final PopupWindow pop_cart) {
            getlDialog().show();
            HashMap<String, String> params = new HashMap<>();
            params.put("o_goods_food_id", foodId);
            // Sends the food id from the detail, not the intent's goodsId, together with the count
            // text.
            params.put("num", num);
            Log.d("接口", "菜商品加入购物车接口===>" + params);
            params.put("token", getToken());
            OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.ShoppingCartAddCart), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
                @Override
                public void onError(Request request, Exception e) {
                    getlDialog().dismiss();
                }

                @Override
                public void onResponse(DataResult<String> response) {
                    getlDialog().dismiss();
                    if (response == null) {
                        CustomToast.show(getString(R.string.no_network));
                        return;
                    }
                    if (response.getStatus().equals("200")) {
                        CustomToast.show(response.getMessage());
                        // Success shows the server message and closes the popup passed in. Failure
                        // shows the message and leaves the popup open so the count can be changed.
                        pop_cart.dismiss();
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
            }, params);
        }

        private PopupWindow pw_share;
        private LinearLayout share_qq, share_qzone, share_wechat, share_wechatmoment;
        private TextView share_logout;

        /**
         * 分享弹出框
         */
        protected void showSharePopWin() {
            // 利用layoutInflater获得View
            if (pw_share == null) {
                // Built once on the first share tap, filling the whole screen. The platform rows
                // and the cancel text get their listeners only here.
                LayoutInflater inflater = (LayoutInflater) GreensDetailsActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.pop_share, null);
                pw_share = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
                share_qq = (LinearLayout) view.findViewById(R.id.ll_share_QQ);
                share_qzone = (LinearLayout) view.findViewById(R.id.ll_share_qzone);
                share_wechat = (LinearLayout) view.findViewById(R.id.ll_share_weichat);
                share_wechatmoment = (LinearLayout) view.findViewById(R.id.ll_share_pengyouquan);
                share_logout = (TextView) view.findViewById(R.id.tv_pop_cancel);
                share_qq.setOnClickListener(new View.OnClickListener() {// 分享到qq

                    @Override
                    public void onClick(View v) {
                        // QQ and QZone shares first check for an installed QQ client and show a
                        // toast when none is found. The two WeChat rows share without a check.
                        if (CommonUtils.isQQClientAvailable(GreensDetailsActivity.this)) {
                            showShare(QQ.NAME);
                        } else {
                            CustomToast.show("未检测到QQ，请先安装QQ客户端");
                        }
                    }
                });
                share_qzone.setOnClickListener(new View.OnClickListener() {//分享到qq空间

                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isQQClientAvailable(GreensDetailsActivity.this)) {
                            showShare(QZone.NAME);
                        } else {
                            CustomToast.show("未检测到QQ，请先安装QQ客户端");
                        }
                    }
                });
                share_wechat.setOnClickListener(new View.OnClickListener() {//分享到微信

                    @Override
                    public void onClick(View v) {
                        showShare(Wechat.NAME);
                    }
                });
                share_wechatmoment.setOnClickListener(new View.OnClickListener() {//分享到朋友圈

                    @Override
                    public void onClick(View v) {
                        showShare(WechatMoments.NAME);
                    }
                });
                share_logout.setOnClickListener(new View.OnClickListener() {//取消

                    @Override
                    public void onClick(View v) {
                        pw_share.dismiss();
                    }
                });
            }
            // 使其聚焦 点击其他地方消失
            pw_share.setAnimationStyle(R.style.PopupAnimation);
            // Settings and the show call run on every open, while the view and listeners come from
            // the first build.
            pw_share.setTouchable(true);
            pw_share.setFocusable(true);
            pw_share.setOutsideTouchable(true);
            pw_share.showAtLocation((View) findViewById(R.id.tv_green_buy), Gravity.BOTTOM, 0, 0);
            // Dims the activity window to half opacity. The dismiss listener below restores it to
            // full when the popup closes.
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            final Window wn = getWindow();
            // Replaced on every open, each time capturing the window attributes read on that open.
            pw_share.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    wn.setAttributes(lp);
                }
            });
        }

        private void showShare(String platform) {
            OnekeyShare oks = new OnekeyShare();
            // Title and picture come from the loaded detail. Both link fields are the share base
            // URL plus goodsId, for example goodsId "42" gives that base followed by "42".
            oks.setTitle(detailInfo.getName());
            oks.setTitleUrl(ApiConfig.GOODS_SHARE_URL + goodsId);
            oks.setText("我在吃在常州发现一个不错的商品，赶快来看看吧");
            oks.setImageUrl(detailInfo.getPic());
            oks.setUrl(ApiConfig.GOODS_SHARE_URL + goodsId);
            oks.setPlatform(platform);
            oks.setSilent(false);
            // All three callbacks are left empty, so the result of a share is not reported to the
            // user.
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    //分享成功回调
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    //分享失败回调
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    //分享取消回调
                }
            });
            // 启动分享GUI
            oks.show(GreensDetailsActivity.this);
            // The share chooser popup is closed after the share UI has been launched.
            pw_share.dismiss();
        }

        private String imagePath;


        private void saveShareIcon() {
            // 首先保存图片
            File appDir = new File(Environment.getExternalStorageDirectory(), "shareicon.jpg");
            // Any previous icon file is deleted so the JPEG below is written to a fresh file.
            if (appDir.exists())
                appDir.delete();
            try {
                appDir.createNewFile();
                FileOutputStream fos = new FileOutputStream(appDir);
                // Encodes the launcher icon as JPEG at quality 100 into the file. The absolute
                // path is stored only if every step succeeds.
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.ic_launcher);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                imagePath = appDir.getAbsolutePath();
            } catch (Exception e) {
                // Any failure, such as missing storage permission, is caught and printed, and
                // imagePath then stays unset.
                e.printStackTrace();
            }
        }

        /**
         * 自定义pop输入弹框
         */
        private void customDialog_input(final TextView num, final TextView ok, final int type) {
            // The dialog gets a view inflated here first. The separately inflated dialog_view
            // below is the one that receives the listeners and becomes the window content after
            // show().
            final AlertDialog builder = new AlertDialog.Builder(GreensDetailsActivity.this).create();
            builder.setView(getLayoutInflater().inflate(R.layout.dialog_input, null));
            View dialog_view = LayoutInflater.from(GreensDetailsActivity.this).inflate(R.layout.dialog_input, null);
            TextView tvCancel = (TextView) dialog_view.findViewById(R.id.tv_pwd_cancel);
            TextView tvConfirm = (TextView) dialog_view.findViewById(R.id.tv_pwd_confirm);
            final EditText et_num = (EditText) dialog_view.findViewById(R.id.et_pwd_password);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes on confirm before the input is checked, so invalid input
                    // closes it as well.
                    builder.dismiss();
                    // Rejects an empty entry or exactly "0" with a toast and leaves the count
                    // unchanged.
                    if (et_num.getText().toString().trim().equals("0") || StringUtils.isEmpty(et_num.getText().toString().trim())) {
                        CustomToast.show("请输入大于零的数字！");
                        return;
                    }
                    num.setText(et_num.getText().toString().trim());
                    // Type 1 means the buy popup, so its button is gated again on the new total.
                    // Type 0, the cart popup, only gets the new count.
                    if (type == 1) {
                        currentPrice = Double.valueOf(goodsPrice) * Double.valueOf(num.getText().toString());
                        if (currentPrice < minPrice) {
                            ok.setBackgroundColor(getResources().getColor(R.color.text_gray));
                            ok.setClickable(false);
                            ok.setText("满" + df1.format(minPrice) + "元才能购买");
                        } else {
                            ok.setBackgroundColor(getResources().getColor(R.color.blue1));
                            ok.setClickable(true);
                            ok.setText("确定");
                        }
                    }
                }
            });
            // show() comes before the window's content is replaced, because the dialog installs
            // its own layout when first shown.
            builder.show();
            builder.setCancelable(true);
            builder.getWindow().setContentView(dialog_view);
        }

        /**
         * 禁用提示弹框
         */
        private void customDialog_Notice(String content) {
            final AlertDialog dialog = new AlertDialog.Builder(GreensDetailsActivity.this).create();
            View dialog_view = LayoutInflater.from(GreensDetailsActivity.this).inflate(R.layout.dialog_notice, null);
            TextView tv_notice_content = (TextView) dialog_view.findViewById(R.id.tv_notice_content);
            // The given text is placed in the notice body.
            tv_notice_content.setText(content);
            TextView tv_notice_ok = (TextView) dialog_view.findViewById(R.id.tv_notice_ok);
            tv_notice_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
            // Not cancelable, so back and outside taps do nothing. The only way out is the OK
            // button, which finishes the activity.
            dialog.setCancelable(false);
            dialog.getWindow().setContentView(dialog_view);
        }

        /**
         * 获取农家小院名称、Logo
         */
        private void GetShopInfoBySidTask(final String sid) {
            getlDialog().show();
            HashMap<String, String> params = new HashMap<>();
            // Sent with the "s_"-prefixed id; unlike the other requests here, no token is added.
            params.put("sid", sid);
            Log.d("接口", "获取门店名称、Logo===>" + params);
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
                            // Caches the fetched name and logo under the chat id before opening
                            // the chat, so the conversation shows the shop's name and picture.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(sid, response.getData().getName(), Uri.parse(response.getData().getLogo() + "&original=0")));
                            RongIM.getInstance().startPrivateChat(GreensDetailsActivity.this, sid, response.getData().getName());
                        }
                    } else if (response.getStatus().equals("100")) {
                        // Status "100" is handled as in the detail request: the message is shown
                        // and the stored token preference is cleared.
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
            }, params);
        }
    }
