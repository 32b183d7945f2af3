/*
 * Shows one shop's detail page with a two-pane menu, a local shopping cart and checkout, plus
 * favouriting, chat, coupons and sharing. onCreate reads the shop id and posts a detail request,
 * and the reply feeds setViewData. setViewData fills the header, copies the categories into
 * productCategorizes and flattens every item into shopProductsAll, then initData builds the
 * adapters and the cart list productList. After that the adapters call back through updateProduct,
 * onUpdateDetailList and onRemovePriduct, which keep menu counts and productList in step and end
 * in setPrise to redraw totals and the checkout button. The add-to-cart animation shares the
 * overlay layer, the isClean flag and the number counter with myHandler.
 */
package com.belrimex.eatinginchangzhou_business;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belrimex.ShoppingCart1.ShopAdapter;
import com.belrimex.ShoppingCart1.ShopToDetailListener;
import com.belrimex.ShoppingCart1.TestSectioned2Adapter;
import com.belrimex.ShoppingCart1.onCallBackListener;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.GetShopInfoBySidBean;
import com.belrimex.model.OrderPayInfo;
import com.belrimex.model.ShopCouponListInfo;
import com.belrimex.model.ShopDetailInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.CustomToast;
import com.belrimex.util.DoubleUtil;
import com.belrimex.util.PermissionUtil;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.UIUtils;
import com.belrimex.view.PinnedHeaderListView;
import com.belrimex.view.RoundImageView;
import com.squareup.okhttp.Request;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商店详情、点菜
 *
 */

public class FarmDetailsActivity extends BaseActivity implements OnClickListener, onCallBackListener, ShopToDetailListener {

    /**
     * Formats money with exactly two decimals, so 17.5 becomes "17.50"; used for cart totals and
     * for the delivery-rule note.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private ImageView iv_book_back;
    private ImageView iv_book_zf;
    private ImageView iv_book_collect;
    private ImageView iv_book_talk;
    private ImageView shopping_cart;
    private RoundImageView riv_book_pic;
    private ImageView iv_book_phone;
    private ImageView iv_book_coupon;//优惠券
    //下单商品的总额度
    private TextView shoppingPrise;
    //下单数量的显示
    private TextView shoppingNum;
    private TextView settlement;
    private TextView tv_book_farmName;
    private TextView tv_book_farmSign;
    private TextView tv_book_susNum;
    private TextView tv_book_goodsNum;
    private TextView tv_book_remark;
    private TextView tv_book_search;
    private TextView tv_book_addetails;
    private TextView share_logout;
    private TextView defaultText;
    private PopupWindow pw_share;
    private ListView mainlist;
    private PinnedHeaderListView morelist;
    private LinearLayout cardShopLayout;
    private FrameLayout cardLayout;
    private TestSectioned2Adapter sectionedAdapter;
    private LinearLayout toolBar;
    private ShopAdapter shopAdapter;
    private ListView shoppingListView;
    private RelativeLayout parentLayout;
    private View bg_layout;
    private FrameLayout animation_viewGroup;
    private CommonAdapter<ShopCouponListInfo> couponAdapter;

    private List<ShopDetailInfo.LevelListBean.FoodListBean> productList;
    private ShopDetailInfo shopDetailInfo;
    private List<String> strings;
    private String imagePath;
    private LinearLayout share_qq;
    private LinearLayout share_qzone;
    private LinearLayout share_wechat;
    private LinearLayout share_wechatmoment;
    private LinearLayout couponlyout;
    private TextView couponinfo;


    /**
     * Coupons from GetShopCouponListTask; the same list instance backs the dialog adapter, so it
     * is cleared and refilled rather than replaced.
     */
    private ArrayList<ShopCouponListInfo> couponList = new ArrayList<>();

    /**
     * Set false by a left-pane click so that the scroll caused by the following setSelection does
     * not re-highlight a category; the next onScroll call sets it back to true.
     */
    private boolean isScroll = true;
    /**
     * Length in milliseconds of the whole fly-to-cart animation set.
     */
    private int AnimationDuration = 500;
    /**
     * Number of fly-to-cart animations still running: it goes up on start and down on end, and the
     * overlay is cleared only when it drops back to 0.
     */
    private int number = 0;
    /**
     * True while overlay cleanup is pending; set when the last running animation ends and reset by
     * myHandler after it empties animation_viewGroup.
     */
    private boolean isClean = false;
    /**
     * Categories of the loaded shop in server order; the same list is handed to
     * TestSectioned2Adapter, so the cart_num values of its items are what the right-hand menu
     * shows.
     */
    private List<ShopDetailInfo.LevelListBean> productCategorizes = new ArrayList<>();
    /**
     * Flat list of every item across all categories, filled in setViewData; initData scans it to
     * rebuild the cart list.
     */
    private List<ShopDetailInfo.LevelListBean.FoodListBean> shopProductsAll = new ArrayList<>();

    /**
     * Runs overlay cleanup on the main thread after the last animation ends; the removal is
     * wrapped so that a failure there still resets isClean.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    try {
                        animation_viewGroup.removeAllViews();
                    } catch (Exception e) {

                    }
                    // Reset whether or not the removal failed, so the next doAnim starts a ball
                    // without clearing the overlay first.
                    isClean = false;
                    break;

            }
        }
    };

    /**
     * Order matters here: initView reads shopId from the intent, and setListener needs the views
     * it finds, and both must run before ShopDetailTask posts the request with that id. The detail
     * reply arrives asynchronously and drives the rest of the setup through setViewData.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmdetails);
        //申请存储权限
        PermissionUtil.requestPermissionWithCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0, "1");
        initView();
        setListener();
        ShopDetailTask(shopId);
        saveShareIcon();

    }

    /**
     * If the intent has no "shopId" extra, shopId stays the empty string and that value is what
     * every later request sends. No click listeners are set here; this method only creates the
     * overlay and binds the view fields.
     */
    private void initView() {

        if (getIntent().getStringExtra("shopId") != null) {
            shopId = getIntent().getStringExtra("shopId");
        }

        // The overlay sits on the decor view above all content, so it must exist before any
        // add-to-cart animation starts.
        animation_viewGroup = createAnimLayout();

        //返回键
        iv_book_back = (ImageView) findViewById(R.id.iv_book_back);
        //收藏
        iv_book_collect = (ImageView) findViewById(R.id.iv_book_collect);
        //聊天
        iv_book_talk = (ImageView) findViewById(R.id.iv_book_talk);
        //分享
        iv_book_zf = (ImageView) findViewById(R.id.iv_book_zf);
        //门店图标
        riv_book_pic = (RoundImageView) findViewById(R.id.riv_book_pic);
        //门店名称
        tv_book_farmName = (TextView) findViewById(R.id.tv_book_farmName);
        //门店签名
        tv_book_farmSign = (TextView) findViewById(R.id.tv_book_farmSign);
        //销量总数
        tv_book_susNum = (TextView) findViewById(R.id.tv_book_susNum);
        //物品型号数量
        tv_book_goodsNum = (TextView) findViewById(R.id.tv_book_goodsNum);
        //搜索按钮
        tv_book_search = (TextView) findViewById(R.id.tv_book_search);
        //门店备注
        tv_book_remark = (TextView) findViewById(R.id.tv_book_remark);
        //优惠券
        iv_book_coupon = (ImageView) findViewById(R.id.iv_book_coupon);


        // Left category list and right sectioned item list; initData links them so that a click on
        // the left scrolls the right and scrolling the right highlights the left.
        mainlist = (ListView) findViewById(R.id.classify_mainlist);
        morelist = (PinnedHeaderListView) findViewById(R.id.classify_morelist);

        //购物车按钮
        shopping_cart = (ImageView) findViewById(R.id.shopping_cart);
        //购物车数量显示
        shoppingNum = (TextView) findViewById(R.id.shoppingNum);
        //购物车总金额的显示
        shoppingPrise = (TextView) findViewById(R.id.shoppingPrise);

        settlement = (TextView) findViewById(R.id.settlement);

        //底部工具栏
        toolBar = (LinearLayout) findViewById(R.id.toolBar);
        bg_layout = findViewById(R.id.bg_layout);
        defaultText = (TextView) findViewById(R.id.defaultText);
        shoppingListView = (ListView) findViewById(R.id.shopproductListView);
        //购物车列表
        cardShopLayout = (LinearLayout) findViewById(R.id.cardShopLayout);
        cardLayout = (FrameLayout) findViewById(R.id.cardLayout);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        //商店详情
        tv_book_addetails = (TextView) findViewById(R.id.tv_book_addetails);
        iv_book_phone = (ImageView) findViewById(R.id.iv_book_phone);
        couponinfo = (TextView) findViewById(R.id.couponinfo);
        couponlyout = (LinearLayout) findViewById(R.id.couponlyout);

    }

    /**
     * Adds a full-screen transparent FrameLayout to the decor view. Because it covers the whole
     * window from its top-left corner, window coordinates from getLocationInWindow can be used
     * directly as child margins in addViewToAnimLayout.
     */
    private FrameLayout createAnimLayout() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }


    /**
     * Only the header buttons are wired here; settlement, the cart button and the dim background
     * get their listeners in initData and setPrise, once shop data has arrived.
     */
    private void setListener() {

        tv_book_search.setOnClickListener(this);
        iv_book_zf.setOnClickListener(this);
        iv_book_collect.setOnClickListener(this);
        iv_book_talk.setOnClickListener(this);
        iv_book_back.setOnClickListener(this);
        iv_book_coupon.setOnClickListener(this);

    }


    //初始化数据
    public void initData() {
            /*
             * 实体类转移
             */
        this.productList = new ArrayList<>();
        // Rebuilds cart state from shopProductsAll and creates both menu adapters; setViewData
        // calls it once the categories are loaded. An item counts as in the cart when cart_num is
        // anything but the exact string "0", so productList starts as the cart the server reports.
        // Every cart_num is later parsed as an integer, so a non-numeric value would throw.
        for (int i = 0; i < this.shopProductsAll.size(); i++) {
            if (!this.shopProductsAll.get(i).getCart_num().equals("0")) {
                this.productList.add(this.shopProductsAll.get(i));
            }

        }
        // Example: two items, one with cart_num "2" at price "3.50" and one with "1" at price
        // "10", give num 3 and a total of 17.00.
        int num = 0;
        for (int i = 0; i < productList.size(); i++) {
            num += Integer.valueOf(productList.get(i).getCart_num());
        }
        // The count badge is shown only for a positive count.
        if (num > 0) {
            shoppingNum.setText(num + "");
            shoppingNum.setVisibility(View.VISIBLE);

        } else {
            shoppingNum.setVisibility(View.GONE);
        }
        double prisenum = 0.00;
        for (int i = 0; i < productList.size(); i++) {
            prisenum += Double.valueOf(productList.get(i).getCart_num()) * Double.valueOf(productList.get(i).getPrice());
        }
        // With the totals above and minPrice 20, 17.00 is below the minimum, so the button turns
        // gray, loses its listener and reads 满20.0元才能购买, because the double minPrice is joined to
        // the string as is. When the total is 0 neither branch touches settlement, so the button
        // keeps whatever the layout gave it.
        if (prisenum > 0) {
            currentPrice = prisenum;
            shoppingPrise.setText("￥ " + df.format(prisenum));
            shoppingPrise.setVisibility(View.VISIBLE);
            if (prisenum < minPrice) {
                settlement.setBackgroundColor(getResources().getColor(R.color.text_gray));
                settlement.setOnClickListener(null);
                settlement.setText("满" + minPrice + "元才能购买");
            } else {
                settlement.setBackgroundColor(getResources().getColor(R.color.green3));
                settlement.setOnClickListener(this);
                settlement.setText("结    算");
            }
        } else {
            shoppingPrise.setVisibility(View.GONE);
        }
        // Holds one category name per section, in the same order as productCategorizes, so a
        // position in the left pane equals a section index on the right.
        strings = new ArrayList<>();
        sectionedAdapter = new TestSectioned2Adapter(this, this, productCategorizes);
        // The menu adapter passes the tapped item's drawable and its window location; doAnim flies
        // a copy of it toward the cart bar.
        sectionedAdapter.SetOnSetHolderClickListener(new TestSectioned2Adapter.HolderClickListener() {
            @Override
            public void onHolderClick(Drawable drawable, int[] animationStartLocation) {
                doAnim(drawable, animationStartLocation);
            }
        });
        for (ShopDetailInfo.LevelListBean bean : productCategorizes) {
            strings.add(bean.getLevel_name());
        }
        morelist.setAdapter(sectionedAdapter);
        sectionedAdapter.setCallBackListener(this);
        mainlist.setAdapter(new ArrayAdapter<String>(this, R.layout.categorize_item, strings));
        /** 购物车的购物项列表和插入动画
         */
        shopAdapter = new ShopAdapter(this, this, productList);
        // shopAdapter and productList are shared: updateProduct and onRemovePriduct change the
        // list and notify this adapter.
        shoppingListView.setAdapter(shopAdapter);
        shopAdapter.setShopToDetailListener(this);
        mainlist.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Suppresses the next onScroll highlight so that the clicked row stays
                // highlighted.
                isScroll = false;

                // Compares each child's adapter position with the clicked position, so the
                // highlight follows the rows currently on screen in the left list.
                for (int i = 0; i < mainlist.getChildCount(); i++) {
                    if (mainlist.getFirstVisiblePosition() + i == position) {
                        mainlist.getChildAt(i).setBackgroundColor(Color.rgb(255, 255, 255));
                    } else {
                        mainlist.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                // Finds the right-list row where the clicked section starts: each earlier section
                // adds its item count plus one. Example: clicking position 2 when sections 0 and 1
                // hold 3 and 4 items gives (3+1)+(4+1) = 9.
                int count = 0;
                for (int i = 0; i < position; i++) {
                    // 实现右侧的栏目根据左侧的点击转动
                    count += sectionedAdapter.getCountForSection(i) + 1;
                }

                morelist.setSelection(count);
            }
        });


        morelist.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Highlights the left row whose index equals the section of the first visible
                // right-hand row, keeping both panes aligned while the user scrolls.
                if (isScroll) {
                    for (int i = 0; i < mainlist.getChildCount(); i++) {
                        if (mainlist.getFirstVisiblePosition() + i == sectionedAdapter.getSectionForPosition(firstVisibleItem)) {
                            mainlist.getChildAt(i).setBackgroundColor(Color.rgb(255, 255, 255));
                        } else {
                            mainlist.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                } else {
                    // Uses up the one suppressed call left by a left-pane click.
                    isScroll = true;
                }

            }
        });

        // These two listeners exist only after initData has run, that is after a shop with at
        // least one category has loaded.
        bg_layout.setOnClickListener(this);
        shopping_cart.setOnClickListener(this);
    }

    /**
     * The menu adapter calls this when an item's count changes. Tag "1" adds the item to
     * productList if contains does not find it, so membership follows the equality of
     * FoodListBean. Tag "2" removes the item when its cart_num parses to 0. Any other tag leaves
     * the list alone but still refreshes the cart adapter and totals.
     */
    @Override
    public void updateProduct(ShopDetailInfo.LevelListBean.FoodListBean bean, String tag) {

        if (tag.equals("1")) {
            if (!this.productList.contains(bean)) {
                this.productList.add(bean);
            } else {
                for (ShopDetailInfo.LevelListBean.FoodListBean food : productList) {
                    if (bean.getId().equals(food.getId())) {
                        food.setCart_num(food.getCart_num());
                    }
                }
            }
        } else if (tag.equals("2")) {
            if (this.productList.contains(bean)) {
                // Parsed as an integer, so cart_num must be a whole-number string here.
                if (Integer.valueOf(bean.getCart_num()) == 0) {
                    productList.remove(bean);
                } else {
                    for (ShopDetailInfo.LevelListBean.FoodListBean food : productList) {
                        if (bean.getId().equals(food.getId())) {
                            food.setCart_num(food.getCart_num());
                        }
                    }
                }
            }
        }
        // The cart list refresh and the total recomputation run for every tag, so the button state
        // always follows productList.
        shopAdapter.notifyDataSetChanged();
        setPrise();
    }

    /**
     * Recomputes item count and total from productList with DoubleUtil sum and mul, then sets the
     * badge, the price text, the button state and currentPrice, which the settlement click sends
     * as orderPrice. Unlike initData it always updates the button, even for an empty cart.
     */
    public void setPrise() {

        double prise = 0.0;//保存价格
        int num = 0;//保存数量
        for (ShopDetailInfo.LevelListBean.FoodListBean bean : productList) {
            prise = DoubleUtil.sum(prise, DoubleUtil.mul(Double.parseDouble(bean.getCart_num()), Double.parseDouble(bean.getPrice())));
            num += Integer.valueOf(bean.getCart_num());
        }
        if (num > 0) {
            shoppingNum.setVisibility(View.VISIBLE);
        } else {
            shoppingNum.setVisibility(View.GONE);
        }
        if (prise > 0) {
            shoppingPrise.setVisibility(View.VISIBLE);
        } else {
            shoppingPrise.setVisibility(View.GONE);
        }
        // Example: with minPrice 0, which is what a shop without a minimum leaves, an empty cart
        // gives 0 < 0 false, so the button turns green and clickable. The settlement click then
        // finds productList empty and shows a toast instead of opening the order page.
        if (prise < minPrice) {
            settlement.setBackgroundColor(getResources().getColor(R.color.text_gray));
            settlement.setOnClickListener(null);
            settlement.setText("满" + minPrice + "元才能购买");

        } else {
            settlement.setBackgroundColor(getResources().getColor(R.color.green3));
            settlement.setOnClickListener(this);
            settlement.setText("结    算");
        }

        currentPrice = prise;
        // Formatted to two decimals, so a total of 7 shows as 7.00.
        shoppingPrise.setText("¥ " + new DecimalFormat("0.00").format(prise));

        shoppingNum.setText(String.valueOf(num));
    }

    /**
     * The cart list adapter calls this when a count changes there. Both tags copy the new cart_num
     * onto every menu item with the same id in every category, so the right-hand menu matches the
     * cart. The loop reassigns shopProductsAll to each category's food list in turn. The menu
     * adapter is then refreshed and the totals recomputed.
     */
    @Override
    public void onUpdateDetailList(ShopDetailInfo.LevelListBean.FoodListBean product, String tag) {
        if (tag.equals("1")) {
            for (int i = 0; i < productCategorizes.size(); i++) {
                shopProductsAll = productCategorizes.get(i).getFood_list();
                for (ShopDetailInfo.LevelListBean.FoodListBean bean : shopProductsAll) {
                    if (product.getId().equals(bean.getId())) {
                        bean.setCart_num(product.getCart_num());
                    }
                }
            }
        } else if (tag.equals("2")) {
            for (int i = 0; i < productCategorizes.size(); i++) {
                shopProductsAll = productCategorizes.get(i).getFood_list();
                for (ShopDetailInfo.LevelListBean.FoodListBean bean : shopProductsAll) {
                    if (product.getId().equals(bean.getId())) {
                        bean.setCart_num(product.getCart_num());
                    }
                }
            }
        }
        sectionedAdapter.notifyDataSetChanged();
        setPrise();
    }

    /**
     * Called when an item is removed in the cart list. For each menu item with the same id it
     * removes the product from productList and refreshes the cart list, then redraws both adapters
     * and the totals.
     */
    @Override
    public void onRemovePriduct(ShopDetailInfo.LevelListBean.FoodListBean product) {

        for (int i = 0; i < productCategorizes.size(); i++) {
            shopProductsAll = productCategorizes.get(i).getFood_list();
            for (ShopDetailInfo.LevelListBean.FoodListBean bean : shopProductsAll) {
                if (product.getId().equals(bean.getId())) {
                    productList.remove(product);
                    shopAdapter.notifyDataSetChanged();
                    bean.setCart_num(bean.getCart_num());
                }
            }
        }
        sectionedAdapter.notifyDataSetChanged();
        shopAdapter.notifyDataSetChanged();
        setPrise();
    }

    /**
     * Shop whose details are shown; read from the intent in initView and sent by the detail,
     * favourite, coupon and share requests.
     */
    private String shopId = "";
    /**
     * Mirrors the server's favourite flag. It is set from the detail reply and flipped by handler
     * after an add or delete succeeds, and it decides which request the favourite button sends.
     */
    private Boolean isCollect = false;

    /**
     * Minimum order total; it stays 0 when the shop sends an empty min_price, and then every total
     * passes the check.
     */
    private double minPrice = 0.00;

    /**
     * Last total computed by initData or setPrise; sent to ConfirmOrderActivity as orderPrice.
     */
    private double currentPrice = 0.00;

    /**
     * Fills the header from the detail reply and keeps the reply in shopDetailInfo, which search,
     * chat, share and checkout read later. It runs once per activity, because ShopDetailTask is
     * called only from onCreate. It appends to productCategorizes and shopProductsAll without
     * clearing them.
     */
    private void setViewData(ShopDetailInfo info) {
        shopDetailInfo = info;

        imageLoader.displayImage(info.getLogo(), riv_book_pic, optionHead);
        tv_book_farmName.setText(info.getName());
        tv_book_farmSign.setText(info.getRole());
        tv_book_susNum.setText("已售 " + info.getSales());
        tv_book_goodsNum.setText("物品数 " + info.getFoods_num());
        // A locked shop gets a dialog that cannot be cancelled and closes this page on OK; the
        // rest of the page is still filled behind it.
        if (info.getIs_shop_lock().equals("1")) {
            customDialog_Notice("该商家已被禁用!");
        }
        if (info.getCollect().equals("0")) {
            iv_book_collect.setImageResource(R.drawable.sc2);
            isCollect = false;
        } else {
            iv_book_collect.setImageResource(R.drawable.sc2_);
            isCollect = true;
        }
        // minPrice is parsed only when min_price is non-empty; this parse sits outside the try, so
        // a non-numeric value would throw here.
        if (info.getMin_price().isEmpty()) {
            tv_book_remark.setVisibility(View.GONE);
        } else {
            tv_book_remark.setVisibility(View.VISIBLE);
            minPrice = Double.valueOf(info.getMin_price());
            double level = 0.0;
            double minLevel = 0.0;
            double perLevel = 0.0;
            double maxLevel = 0.0;
            double sendLevel = 0.0;
            // The five fields are parsed in order inside one try, so the first bad field stops the
            // rest. Example: if extra_fee is not a number, level and minLevel keep their parsed
            // values while perLevel, maxLevel and sendLevel stay 0.0 and appear in the note as
            // 0.00.
            try {
                level = Double.valueOf(info.getLogistic_rule().getFirst_heavy());
                minLevel = Double.valueOf(info.getLogistic_rule().getFirst_fee());
                perLevel = Double.valueOf(info.getLogistic_rule().getExtra_fee());
                maxLevel = Double.valueOf(info.getLogistic_rule().getMax_fee());
                sendLevel = Double.valueOf(info.getLogistic_rule().getFree_fee());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Without a first fee the note shows only the minimum. Otherwise it lists the weight
            // threshold, first fee, per-kg extra, cap and free-delivery threshold, all formatted
            // with df.
            if (info.getLogistic_rule().getFirst_fee().isEmpty()) {
                tv_book_remark.setText("注：满" + df.format(minPrice) + "元起送");
            } else {
                tv_book_remark.setText("注：满" + df.format(minPrice) + "元起送，配送费" + df.format(level) + "Kg以内" + df.format(minLevel) + "元，"
                        + "超过部分每kg" + df.format(perLevel) + "元，" + "最高不超过" + df.format(maxLevel) + "元，" + "满" + df.format(sendLevel)
                        + "元包邮。");

            }
        }

        // The notice button is shown only when the notice content is non-empty; a click opens
        // showPopupWindow with that content.
        if (info.getShopNotice().getContent().isEmpty()) {
            tv_book_addetails.setVisibility(View.GONE);
        } else {
            tv_book_addetails.setVisibility(View.VISIBLE);
            tv_book_addetails.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupWindow(info.getShopNotice().getContent());
                }
            });
        }
        //打电话
        iv_book_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone shows a toast; otherwise ACTION_DIAL opens the dialer with the
                // number filled in, without placing the call.
                if (info.getPhone().isEmpty()) {
                    CustomToast.show("号码不存在");
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.getPhone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        riv_book_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(FarmDetailsActivity.this, ShopInfoActivity.class);
                intent1.putExtra("shopId", shopId);
                startActivity(intent1);
            }
        });
        // Builds a one-line coupon summary. Example: coupons (100, 10) and (200, 30) give
        // 满100减10，满200减30， and the trailing full-width comma is then cut.
        if (!info.getCoupon().isEmpty()) {
            String couponstr = "";
            for (int i = 0; i < info.getCoupon().size(); i++) {
                couponstr += ("满");
                couponstr += (info.getCoupon().get(i).getFull_money());
                couponstr += ("减");
                couponstr += (info.getCoupon().get(i).getDiscount_money());
                couponstr += ("，");
            }
            couponlyout.setVisibility(View.VISIBLE);
            if (couponstr.endsWith("，")) {
                couponstr = couponstr.substring(0, couponstr.length() - 1);
            }
            couponinfo.setText(couponstr);
        } else {
            couponlyout.setVisibility(View.GONE);
        }

        // Only when the shop has at least one category are the lists filled and initData run; with
        // none, the menus stay empty and the cart button and the dim background never get
        // listeners.
        if (info.getLevel_list().size() > 0) {
            productCategorizes.addAll(info.getLevel_list());

            for (int i = 0; i < productCategorizes.size(); i++) {
                shopProductsAll.addAll(productCategorizes.get(i).getFood_list());
            }

            initData();
        }

    }

    /**
     * Single dispatcher for every view that registered this activity as its click listener,
     * including settlement once initData or setPrise has enabled it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_book_back:
                finish();
                break;
            case R.id.iv_book_collect:
                // Favourite, chat and cart need a login; when checkLogin returns false the click
                // ends here.
                if (!checkLogin()) {
                    return;
                }
                // isCollect picks delete or add; the icon and the flag change only when the
                // request succeeds, through handler.
                if (isCollect) {
                    CollectDelTask(shopId);
                } else {
                    CollectAddTask(shopId);
                }
                break;
            case R.id.iv_book_coupon:
                GetShopCouponListTask();
                break;
            case R.id.iv_book_talk:
                if (!checkLogin()) {
                    return;
                }
                // Uses the id s_ followed by the shop id. If user info is cached the chat opens at
                // once; otherwise GetShopInfoBySidTask fetches the name and logo, fills the cache
                // and then opens the chat.
                if (shopDetailInfo == null) {
                    return;
                }
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo("s_" + shopDetailInfo.getShop_id());
                if (userInfo != null) {
                    RongIM.getInstance().startPrivateChat(this, "s_" + shopDetailInfo.getShop_id(), userInfo.getName());
                } else {
                    GetShopInfoBySidTask("s_" + shopDetailInfo.getShop_id());
                }

                break;
            case R.id.iv_book_zf:
                showSharePopWin();
                break;

            case R.id.tv_book_search:
                Intent intent2 = new Intent(this, SearchShopDetailActivity.class);
                // Passes the whole loaded detail object to the search page.
                intent2.putExtra("shopDetailInfo", shopDetailInfo);
                startActivity(intent2);
                break;

            case R.id.settlement:
                // Builds one OrderPayInfo for this shop. Its goods list follows productList in
                // order, one entry per cart item with name, count, id, price and picture. The list
                // is sent as shopsList, with currentPrice as orderPrice.
                if (productList.size() > 0) {
                    List<OrderPayInfo> shops = new ArrayList<>();
                    ArrayList<OrderPayInfo.OrderPayInfo2> goodsList = new ArrayList<>();
                    OrderPayInfo shopInfo = new OrderPayInfo();
                    for (int i = 0; i < productList.size(); i++) {
                        OrderPayInfo.OrderPayInfo2 goods = new OrderPayInfo.OrderPayInfo2();
                        goods.setGoodsName(productList.get(i).getName());
                        goods.setNum(productList.get(i).getCart_num());
                        goods.setGoods_food_id(productList.get(i).getId());
                        goods.setGoodsPrice(productList.get(i).getPrice());
                        goods.setGoodsPic(productList.get(i).getPic());
                        goodsList.add(goods);
                    }
                    shopInfo.setGoods_list(goodsList);
                    shopInfo.setShopName(shopDetailInfo.getName());
                    shopInfo.setShop_id(shopDetailInfo.getShop_id());
                    shopInfo.setShopSign(shopDetailInfo.getRole());
                    shops.add(shopInfo);
                    Intent intent = new Intent(FarmDetailsActivity.this, ConfirmOrderActivity.class);
                    intent.putExtra("shopsList", (Serializable) shops);
                    // currentPrice comes from the last initData or setPrise and is not recomputed
                    // here.
                    intent.putExtra("orderPrice", currentPrice);
                    Log.d("00", "shopsList===>" + shops.size());
                    startActivity(intent);
                } else {
                    CustomToast.show("请先选择菜品！");
                }
                break;
            case R.id.shopping_cart:
                if (!checkLogin()) {
                    return;
                }
                // The placeholder text is shown when the cart is empty and hidden otherwise.
                if (productList.isEmpty() || productList == null) {
                    defaultText.setVisibility(View.VISIBLE);
                } else {
                    defaultText.setVisibility(View.GONE);
                }
                // Toggles the cart panel. When hidden, it slides in from the bottom together with
                // the dim background; when shown, the panel and the background are hidden at once,
                // without animation.
                if (cardLayout.getVisibility() == View.GONE) {
                    cardLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
                    cardShopLayout.setVisibility(View.VISIBLE);
                    cardShopLayout.startAnimation(animation);
                    bg_layout.setVisibility(View.VISIBLE);
                } else {
                    cardLayout.setVisibility(View.GONE);
                    bg_layout.setVisibility(View.GONE);
                    cardShopLayout.setVisibility(View.GONE);
                }
                break;
            // Tapping the dim background closes the cart panel.
            case R.id.bg_layout:
                cardLayout.setVisibility(View.GONE);
                bg_layout.setVisibility(View.GONE);
                cardShopLayout.setVisibility(View.GONE);
                break;

        }
    }


    /**
     * 加入购物车动画
     */

    private void doAnim(Drawable drawable, int[] startLocation) {
        // When no cleanup is pending the animation starts directly. Otherwise the overlay is
        // emptied first and then the animation starts. The finally block leaves isClean true in
        // both outcomes, so a cleanup message already queued on myHandler still runs afterwards
        // and empties the overlay again.
        if (!isClean) {

            setAnim(drawable, startLocation);
        } else {
            try {
                animation_viewGroup.removeAllViews();
                isClean = false;
                setAnim(drawable, startLocation);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isClean = true;
            }
        }
    }


    /**
     * Puts a copy of the tapped drawable into the overlay at its start point, then moves it to the
     * settlement button's height while it rotates and shrinks. The x move is linear and the y move
     * accelerates, which gives a falling curve. Example: a start of (300, 800) with settlement at
     * y 1700 gives toXDelta -260 and toYDelta 900.
     */
    @SuppressLint("NewApi")
    private void setAnim(Drawable drawable, int[] startLocation) {

        // Shrinks from 1.2 to 0.6 times the original size around the view's centre.
        Animation scaleAnimation = new ScaleAnimation(1.2f, 0.6f, 1.2f, 0.6f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        final ImageView ballView = new ImageView(this);
        ballView.setImageDrawable(drawable);
        View view = addViewToAnimLayout(this.animation_viewGroup, ballView, startLocation);
        view.setAlpha(0.6f);
        //获取小球终点动画位置(动画起点是指定view的位置)
        int[] finalLocation = new int[2];
        // Only the y coordinate of settlement is used as the target.
        settlement.getLocationInWindow(finalLocation);
        float des_y = finalLocation[1];
        int[] startLoc = startLocation;

        float startX = startLoc[0];
        float startY = startLoc[1];

        // The margin starts at startX, so this delta always ends the ball 40 pixels from the
        // overlay's left edge, wherever the button is.
        float toXDelta = 0 - startX + 40;
        //local_y方向偏移量
        float toYDelta = des_y - startY;
        //组合动画=平移+缩放
        //平移动画
        Animation translateAnimationX = new TranslateAnimation(0.0F, toXDelta, 0.0F, 0.0f);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0.0F, 0f, 0.0F, toYDelta);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        Animation rotateAnimation = new RotateAnimation(0.0F,
                +180.0F, Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF, 0.3f);
        rotateAnimation.setFillAfter(true);
        // false lets each child keep its own interpolator, while setDuration on the set gives all
        // four children the same AnimationDuration.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimationY);
        animationSet.addAnimation(translateAnimationX);

        //动画时长
        animationSet.setDuration(this.AnimationDuration);
        view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Counts this ball as running.
                number++;
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                number--;
                // Only the last running ball triggers cleanup; earlier ends leave the overlay
                // alone so other balls keep flying.
                if (number == 0) {
                    isClean = true;
                    myHandler.sendEmptyMessage(0);
                }
                /** 显示购物车按钮动画 以加入购物车后的显示*/
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(shopping_cart,
                        "translationY", new float[]{0.0F,
                                4.0F, -2.0F, 0.0F}).setDuration(400L);
                // Every ball end bounces the cart icon and the badge by 4 and then -2 pixels over
                // 400 ms, whether or not cleanup was triggered.
                animatorY.start();
                ObjectAnimator.ofFloat(shoppingNum, "translationY", new float[]{0.0F,
                        4.0F, -2.0F, 0.0F}).setDuration(400L).start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Adds the view and then positions it with margins equal to the given window location; this
     * works because the overlay spans the window from its top-left corner.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        int x = location[0];
        int y = location[1];

        vg.addView(view);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * Drops any flying balls under memory pressure; isClean is set around the removal and ends as
     * false.
     */
    @Override
    public void onLowMemory() {
        isClean = true;
        try {
            animation_viewGroup.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isClean = false;
        super.onLowMemory();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Applies favourite results on the main thread: message 1 shows sc2_ and sets isCollect, and
     * message 0 shows sc2 and clears it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    iv_book_collect.setImageResource(R.drawable.sc2_);
                    isCollect = true;
                    break;
                case 0:
                    iv_book_collect.setImageResource(R.drawable.sc2);
                    isCollect = false;
                    break;

            }
        }
    };

    private String shareUrl = "";


    /**
     * <Pre>
     * 获取某商家详情
     * </Pre>
     *
     * @param shopId         商店id
     */
    private void ShopDetailTask(String shopId) {
        // Posts shop_id and is_view with the session token and shows the loading dialog until a
        // reply or an error. The token is added after the log line, so it is not logged. A null
        // result shows the no-network toast. Status 200 with data goes to setViewData. Status 100
        // shows the message and clears the stored token, and any other status only shows the
        // message.
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("is_view", "1");
        Log.d("接口", "农庄详情接口===>" + params);
        params.put("token", getToken());
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.ShopDetail), new OkHttpClientManager.ResultCallback<DataResult<ShopDetailInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                CustomToast.show(getString(R.string.no_network));
            }

            @Override
            public void onResponse(DataResult<ShopDetailInfo> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                } else {
                    if (result.getStatus().equals("200")) {
                        // A 200 reply without data leaves the page unfilled and the cart buttons
                        // without listeners.
                        if (result.getData() == null) {
                            return;
                        }
                        setViewData(result.getData());
                    } else if (result.getStatus().equals("100")) {
                        CustomToast.show(result.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onAfter(String s) {
            }

            @Override
            public void onBefore(Request request) {
            }


        }, params);

    }


    /**
     * Adds the shop as a favourite with object_type "1" and the plain shop id. On status 200 it
     * posts message 1 to handler; status handling otherwise matches ShopDetailTask, and errors
     * only close the dialog.
     */
    private void CollectAddTask(String shopId) {
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("object_type", "1");
        params.put("object_id", shopId);
        Log.d("接口", "添加收藏接口===>" + params);
        params.put("token", getToken());
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.CollectAdd), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                } else {
                    if (result.getStatus().equals("200")) {

                        handler.sendEmptyMessage(1);
                    } else if (result.getStatus().equals("100")) {
                        CustomToast.show(result.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onAfter(String s) {
            }

            @Override
            public void onBefore(Request request) {
            }


        }, params);

    }

    /**
     * Removes the favourite. Unlike the add request, the id is sent inside square brackets, so
     * shop 12 becomes [12]. On status 200 it posts message 0 to handler.
     */
    private void CollectDelTask(String shopId) {
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("object_type", "1");
        params.put("object_id", "[" + shopId + "]");
        Log.d("接口", "取消收藏接口===>" + params);
        params.put("token", getToken());
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.CollectDel), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                } else {
                    if (result.getStatus().equals("200")) {

                        handler.sendEmptyMessage(0);
                    } else if (result.getStatus().equals("100")) {
                        CustomToast.show(result.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onAfter(String s) {
            }

            @Override
            public void onBefore(Request request) {
            }


        }, params);

    }

    /**
     * <Pre>
     * 菜商品加入购物车接口
     * </Pre>
     *
     * @param num           数量
     * @param goodsFoodId   商品id
     */
    public void ShoppingCartAddCartTask(String num, String goodsFoodId) {
        // Sends an item id and a count to the server cart. Success does nothing further and any
        // other status shows the message; there is no status 100 branch, so the token is never
        // cleared here.
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("o_goods_food_id", goodsFoodId);
        params.put("num", num);
        Log.d("接口", "菜商品加入购物车接口===>" + params);
        params.put("token", getToken());
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.ShoppingCartAddCart), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                } else {
                    if (result.getStatus().equals("200")) {

                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onAfter(String s) {
            }

            @Override
            public void onBefore(Request request) {
            }
        }, params);

    }

    /**
     * <Pre>
     * 编辑购物车中商品接口
     * </Pre>
     *
     * @param num           数量
     * @param goodsFoodId   商品id
     */
    public void ShoppingCartUpdateCartTask(String num, String goodsFoodId) {
        // Same shape as ShoppingCartAddCartTask, but posts the new count to the update endpoint.
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("o_goods_food_id", goodsFoodId);
        params.put("num", num);
        Log.d("接口", "编辑购物车中商品接口===>" + params);
        params.put("token", getToken());
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.ShoppingCartUpdateCart), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                } else {
                    if (result.getStatus().equals("200")) {

                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onAfter(String s) {
            }

            @Override
            public void onBefore(Request request) {
            }

        }, params);

    }


    /**
     * <Pre>
     * 删除购物车商品项
     * </Pre>
     *
     * @param goodsId        商品项id
     */
    public void ShoppingCartDeleteCartTask(String goodsId) {
        // Deletes one cart entry, with the id in square brackets as in the favourite delete; only
        // replies other than 200 are shown.
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("o_goods_id", "[" + goodsId + "]");
        Log.d("接口", "删除购物车商品接口===>" + params);
        params.put("token", getToken());
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.ShoppingCartDeleteCart), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                } else {
                    if (result.getStatus().equals("200")) {
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onAfter(String s) {
            }

            @Override
            public void onBefore(Request request) {
            }

        }, params);

    }


    /**
     * 领取优惠券弹框
     */
    private void customDialog_Coupon() {
        // Shows the coupon list in a cancelable dialog; GetShopCouponListTask calls it only when
        // couponList is non-empty. The custom view is put into the dialog window after show().
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(FarmDetailsActivity.this).inflate(R.layout.dialog_coupon, null);

        ListView listView = (ListView) view.findViewById(R.id.lv_coupon);
        if (couponList.size() > 0) {
            ShowCouponList(listView);
        }
        dialog.show();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(view);
    }

    /**
     * <Pre>
     * 获取某商家优惠券列表
     * </Pre>
     */
    private void GetShopCouponListTask() {
        // Fetches this shop's coupons. Null data or an empty list shows a toast; otherwise the
        // coupon dialog opens. Token and status handling match ShopDetailTask.
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", shopId);
        Log.d("接口", "获取某商家优惠券列表接口===>" + params);
        params.put("token", getToken());
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GetShopCouponList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<ShopCouponListInfo>>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<ArrayList<ShopCouponListInfo>> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                } else {
                    if (result.getStatus().equals("200")) {
                        if (result.getData() == null) {
                            CustomToast.show("商店尚未发布优惠券");
                            return;
                        }
                        // When page is 1 the earlier coupons are cleared first; for any other
                        // value the reply is appended to them.
                        if (page == 1) {
                            couponList.clear();
                        }
                        couponList.addAll(result.getData());
                        if (couponList.size() > 0) {
                            customDialog_Coupon();

                        } else {
                            CustomToast.show("商店尚未发布优惠券");
                        }


                    } else if (result.getStatus().equals("100")) {
                        CustomToast.show(result.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onAfter(String s) {
            }

            @Override
            public void onBefore(Request request) {
            }
        }, params);
    }

    /**
     * 优惠券列表
     */
    private void ShowCouponList(ListView listviewUtils) {
        // Binds couponList to item_coupon2 rows. is_have "1" shows a gray button with no listener,
        // and "0" shows a green one that claims that coupon through GetCouponTask. Any other value
        // leaves the button's background and listener as they already were on that row view.
        couponAdapter = new CommonAdapter<ShopCouponListInfo>(FarmDetailsActivity.this, couponList, R.layout.item_coupon2) {
            @Override
            public void convert(ViewHolder helper, final ShopCouponListInfo item) {
                helper.setText(R.id.tv_coupon_price, item.getDiscount_money());
                helper.setText(R.id.tv_coupon_type1, "满" + item.getFull_money() + "元可用");
                helper.setText(R.id.tv_coupon_date, "截至时间：" + item.getEnd_data());

                final TextView tv = helper.getView(R.id.tv_coupon_lq);
                if (item.getIs_have().equals("1")) {
                    tv.setBackgroundResource(R.drawable.btn_bg_gray4);
                    tv.setOnClickListener(null);
                } else if (item.getIs_have().equals("0")) {
                    tv.setBackgroundResource(R.drawable.btn_bg_green1);
                    tv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GetCouponTask(item.getId(), tv);
                        }
                    });
                }

            }
        };
        listviewUtils.setAdapter(couponAdapter);

    }

    /**
     * <Pre>
     * 领取商家优惠券
     * </Pre>
     *
     * @param tv 领取按钮
     */
    private void GetCouponTask(String id, final TextView tv) {
        // Claims one coupon for this shop. On status 200 the row's button turns gray and the
        // server message is shown; the button is passed in so that only that row changes, without
        // reloading the list.
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("coupon_id", id);
        Log.d("接口", "领取商家优惠券接口===>" + params);
        params.put("token", getToken());
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GetCoupon), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                } else {
                    if (result.getStatus().equals("200")) {
                        tv.setBackgroundResource(R.drawable.btn_bg_gray4);
                        CustomToast.show(result.getMessage());
                    } else if (result.getStatus().equals("100")) {
                        CustomToast.show(result.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onAfter(String s) {
            }

            @Override
            public void onBefore(Request request) {
            }
        }, params);

    }

    //分享弹窗
    protected void showSharePopWin() {
        // The popup and its platform buttons are built once and kept in pw_share; later calls only
        // show it again. The QQ and Qzone buttons first check that the QQ client is installed,
        // while the WeChat buttons call showShare directly.
        if (pw_share == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.pop_share, null);
            pw_share = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            share_qq = (LinearLayout) view.findViewById(R.id.ll_share_QQ);
            share_qzone = (LinearLayout) view.findViewById(R.id.ll_share_qzone);
            share_wechat = (LinearLayout) view.findViewById(R.id.ll_share_weichat);
            share_wechatmoment = (LinearLayout) view.findViewById(R.id.ll_share_pengyouquan);
            share_logout = (TextView) view.findViewById(R.id.tv_pop_cancel);

            share_qq.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isQQClientAvailable(FarmDetailsActivity.this)) {
                        CustomToast.show("未检测到QQ，请先安装QQ客户端");
                        return;
                    }
                    showShare(QQ.NAME);
                }
            });
            share_qzone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isQQClientAvailable(FarmDetailsActivity.this)) {
                        CustomToast.show("未检测到QQ，请先安装QQ客户端");
                        return;
                    }
                    showShare(QZone.NAME);

                }
            });
            share_wechat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare(Wechat.NAME);
                }
            });
            share_wechatmoment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare(WechatMoments.NAME);
                }
            });

            share_logout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw_share.dismiss();
                }
            });

        }
        // Shown full-screen from the bottom of the settlement view's window while the activity is
        // dimmed to alpha 0.5; the dismiss listener, replaced on every show, restores alpha 1.
        pw_share.setAnimationStyle(R.style.PopupAnimation);
        pw_share.setTouchable(true);
        pw_share.setFocusable(true);
        pw_share.setOutsideTouchable(true);
        View rootview = findViewById(R.id.settlement);
        pw_share.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        final Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.5f;
        window.setAttributes(lp);
        pw_share.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1;
                window.setAttributes(lp);
            }
        });
    }
//下面就是在操作分享数据了，具体的传值在上面一个方法，下面直接是使用
    /*
    下面是分享代码部分，用到了sharesdk
    */
    private void showShare(String pl) {

        // Shares through the chosen platform, using the loaded shop's name and logo, so it relies
        // on the detail reply having arrived. SHOP_SHARE_URL plus shopId serves as both the title
        // link and the page link. setSilent(false) shows the edit page first, and the empty
        // callbacks ignore the result. The share popup closes once the share has started.
        if (shopDetailInfo == null) {
            pw_share.dismiss();
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(shopDetailInfo.getName());
        oks.setTitleUrl(ApiConfig.SHOP_SHARE_URL + shopId);
        // text是分享文本
        oks.setText("我在吃在常州发现一个不错的店铺，赶快来看看吧");
        //分享网络图片
        oks.setImageUrl(shopDetailInfo.getLogo());
        oks.setUrl(ApiConfig.SHOP_SHARE_URL + shopId);
        oks.setPlatform(pl);
        // 显示编辑页面
        oks.setSilent(false);

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        oks.show(this);
        pw_share.dismiss();
    }

    //这个方法是将icon保存到本地
    private void saveShareIcon() {
        /*
         * 在外部存储目录保存一个临时文件
         */
        File tempFile = new File(Environment
                .getExternalStorageDirectory(), "shareicon.jpg");
        // Replaces shareicon.jpg in external storage with the launcher icon, written as JPEG at
        // quality 100, and stores its path in imagePath. Any failure, such as missing storage
        // permission, is only logged and leaves imagePath as it was.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        try {
            tempFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            imagePath = tempFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提醒弹框
     */
    private void customDialog_Notice(String str) {
        // Notice dialog that cannot be cancelled; its only way out is OK, which finishes this
        // activity.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_notice, null);
        TextView tv_notice_content = (TextView) view.findViewById(R.id.tv_notice_content);
        TextView tv_notice_ok = (TextView) view.findViewById(R.id.tv_notice_ok);
        tv_notice_content.setText(str);
        tv_notice_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setContentView(view);
    }

    /**
     * <Pre>
     * 获取门店名称、Logo
     * </Pre>
     *
     * @param uid 商店id
     */
    private void GetShopInfoBySidTask(final String uid) {
        // Looks up the shop's chat name and logo by the s_ id; unlike the other requests it sends
        // no token. On status 200 with data it puts the name and logo into the RongIM user cache
        // and opens the private chat, so the next chat tap finds the cached info.
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("sid", uid);
        Log.d("接口", "获取门店名称、Logo===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GetShopInfoBySid), new OkHttpClientManager.ResultCallback<DataResult<GetShopInfoBySidBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<GetShopInfoBySidBean> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                } else {
                    if (result.getStatus().equals("200")) {
                        if (result.getData() != null) {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(uid, result.getData().getName(), Uri.parse(result.getData().getLogo() + "&original=0")));
                            RongIM.getInstance().startPrivateChat(FarmDetailsActivity.this, uid, result.getData().getName());
                        }
                    } else if (result.getStatus().equals("100")) {
                        CustomToast.show(result.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }

            @Override
            public void onAfter(String s) {
            }

            @Override
            public void onBefore(Request request) {
            }

        }, params);

    }

    /**
     * Notice popup; each showPopupWindow call creates a new one and overwrites this field, which
     * dimssPopupWindow then closes.
     */
    private PopupWindow mPopWindow;

    /**
     * Shows the content in a focusable popup centred in the window, 40 dp narrower than the
     * screen, with the activity dimmed to alpha 0.5 until dismiss restores 1. The background
     * drawable together with setOutsideTouchable lets a tap outside close it.
     */
    private void showPopupWindow(String content) {

        View view = LayoutInflater.from(FarmDetailsActivity.this).inflate(R.layout.popuplayout, null);
        mPopWindow = new PopupWindow(view, UIUtils.getScreenWidths(this) - UIUtils.dip2px(40), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);

        TextView info = (TextView) view.findViewById(R.id.pop_info);
        info.setText(content);
        TextView computer = (TextView) view.findViewById(R.id.pop_computer);
        computer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dimssPopupWindow();
            }
        });

        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.50f;
        getWindow().setAttributes(lp);
        mPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Closes the notice popup only when one exists and is showing, so a second tap does nothing.
     */
    private void dimssPopupWindow() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }
}
