/*
 * Shows one shop's page: it loads the shop detail from the server, fills the header, and builds a
 * two-pane menu with a cart bar underneath. onCreateView wires up the views and starts
 * ShopDetailTask. Its response goes to setViewData, which fills productCategorizes and
 * shopProductsAll and then calls initData. initData derives productList (the cart) and sets the
 * adapters. Adapter callbacks (updateProduct, onUpdateDetailList, onRemovePriduct) change cart
 * quantities and end in setPrise, which recomputes the count, the total and whether the settlement
 * button can be clicked. Tapping a product flies a copy of its image across an overlay layer added
 * to the window; the counter number and the flag isClean decide when that layer is emptied. Other
 * paths are the collect toggle, the coupon dialog, the share popup and checkout into
 * ConfirmOrderActivity.
 */
package com.belrimex.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belrimex.ShoppingCart1.ShopAdapter2;
import com.belrimex.ShoppingCart1.ShopToDetailListener;
import com.belrimex.ShoppingCart1.TestSectioned2Adapter;
import com.belrimex.ShoppingCart1.onCallBackListener;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.BaseFragment;
import com.belrimex.eatinginchangzhou_business.ConfirmOrderActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.eatinginchangzhou_business.SearchShopDetailActivity;
import com.belrimex.eatinginchangzhou_business.ShopInfoActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.OrderPayInfo;
import com.belrimex.model.ShopCouponListInfo;
import com.belrimex.model.ShopDetailInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.CustomToast;
import com.belrimex.util.DoubleUtil;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.PinnedHeaderListView;
import com.belrimex.view.RoundImageView;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener and as the callback target of both adapters. The cart list
 * reports through updateProduct, onUpdateDetailList and onRemovePriduct, and every one of them
 * ends in setPrise.
 */
public class FarmDetailsFragmnet extends BaseFragment implements View.OnClickListener, onCallBackListener, ShopToDetailListener {
    /**
     * Left empty; all loading starts from onCreateView through ShopDetailTask.
     */
    @Override
    protected void load() {

    }

    private View view;
    /**
     * Set to true once the layout has been inflated in onCreateView.
     */
    private boolean isPrepared;
    private ImageView iv_book_back;
    private ImageView iv_book_collect;
    private ImageView iv_book_zf;
    private RoundImageView riv_book_pic;
    private TextView tv_book_farmName;
    private TextView tv_book_farmSign;
    private TextView tv_book_susNum;
    private TextView tv_book_goodsNum;
    private TextView tv_book_search;
    private TextView tv_book_remark;
    private ImageView iv_book_coupon;
    private ListView mainlist;
    private PinnedHeaderListView morelist;
    private ImageView shopping_cart;
    private TextView shoppingNum;
    private TextView shoppingPrise;
    private TextView settlement;
    private View bg_layout;
    private TextView defaultText;
    private ListView shoppingListView;
    private LinearLayout cardShopLayout;
    private FrameLayout cardLayout;
    private RelativeLayout parentLayout;
    private TextView tv_book_gg;
    private LinearLayout ll_book_gg;
    private LinearLayout toolBar;
    /**
     * Category names in the same order as productCategorizes, so row i of the left list matches
     * section i of the right list.
     */
    private List<String> strings;

    private CommonAdapter<ShopCouponListInfo> couponAdapter;
    private ArrayList<ShopCouponListInfo> couponList = new ArrayList<>();

    private TestSectioned2Adapter sectionedAdapter;
    private ShopAdapter2 shopAdapter;
    private ShopDetailInfo shopDetailInfo;

    /**
     * Cleared by a tap on the left list so that the onScroll that setSelection triggers does not
     * repaint the highlight; that onScroll sets it back to true.
     */
    private boolean isScroll = true;

    /**
     * 控制动画时长
     */
    private int AnimationDuration = 500;
    /**
     * 正在执行的动画数
     */
    private int number = 0;
    /**
     * 父容器
     */
    private FrameLayout animation_viewGroup;
    /**
     * True when the overlay holds finished fly images that have not been removed yet. doAnim
     * checks it before adding a new image.
     */
    private boolean isClean = false;
    /**
     * Sections from the server response, appended once in setViewData; the sectioned adapter and
     * the left category list are built from it.
     */
    private List<ShopDetailInfo.LevelListBean> productCategorizes = new ArrayList<ShopDetailInfo.LevelListBean>();
    /**
     * Starts as every food item of every category (filled in setViewData for initData). The
     * callbacks below reassign it to each category's food list in turn, so afterwards it holds the
     * last category's list.
     */
    private List<ShopDetailInfo.LevelListBean.FoodListBean> shopProductsAll = new ArrayList<ShopDetailInfo.LevelListBean.FoodListBean>();
    /**
     * Filled in onCreate from the arguments and sent with the shop detail, collect and coupon
     * requests.
     */
    String shopId = "";

    /**
     * Puts shopId into the arguments Bundle, so onCreate can read it back when the fragment is
     * recreated by the framework.
     */
    public static FarmDetailsFragmnet newInstance(String shopId) {
        FarmDetailsFragmnet detailsFragmnet = new FarmDetailsFragmnet();
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        detailsFragmnet.setArguments(bundle);
        return detailsFragmnet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance; any
        // other route throws a NullPointerException here.
        shopId = getArguments().getString("shopId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initView must find the views before setListener uses them, and
        // ShopDetailTask goes last because its response writes into those views.
        view = inflater.inflate(R.layout.fragment_farmdetails, container, false);
        isPrepared = true;
        initView(view);
        setListener();
        ShopDetailTask(shopId);
        return view;
    }

    private void initView(View view) {
        // The overlay has to exist before any product tap can reach doAnim; getActivity() is
        // non-null here because onCreateView runs while the fragment is attached.
        animation_viewGroup = createAnimLayout();
        iv_book_back = (ImageView) view.findViewById(R.id.iv_book_back);
        iv_book_collect = (ImageView) view.findViewById(R.id.iv_book_collect);
        iv_book_zf = (ImageView) view.findViewById(R.id.iv_book_zf);
        riv_book_pic = (RoundImageView) view.findViewById(R.id.riv_book_pic);
        tv_book_farmName = (TextView) view.findViewById(R.id.tv_book_farmName);
        tv_book_farmSign = (TextView) view.findViewById(R.id.tv_book_farmSign);
        tv_book_susNum = (TextView) view.findViewById(R.id.tv_book_susNum);
        tv_book_goodsNum = (TextView) view.findViewById(R.id.tv_book_goodsNum);
        tv_book_search = (TextView) view.findViewById(R.id.tv_book_search);
        tv_book_remark = (TextView) view.findViewById(R.id.tv_book_remark);
        iv_book_coupon = (ImageView) view.findViewById(R.id.iv_book_coupon);
        mainlist = (ListView) view.findViewById(R.id.classify_mainlist);
        morelist = (PinnedHeaderListView) view.findViewById(R.id.classify_morelist);
        shopping_cart = (ImageView) view.findViewById(R.id.shopping_cart);
        shoppingNum = (TextView) view.findViewById(R.id.shoppingNum);
        shoppingPrise = (TextView) view.findViewById(R.id.shoppingPrise);
        settlement = (TextView) view.findViewById(R.id.settlement);
        toolBar = (LinearLayout) view.findViewById(R.id.toolBar);
        bg_layout = view.findViewById(R.id.bg_layout);
        defaultText = (TextView) view.findViewById(R.id.defaultText);
        shoppingListView = (ListView) view.findViewById(R.id.shopproductListView);
        cardShopLayout = (LinearLayout) view.findViewById(R.id.cardShopLayout);
        cardLayout = (FrameLayout) view.findViewById(R.id.cardLayout);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parentLayout);
        tv_book_gg = (TextView) view.findViewById(R.id.tv_book_gg);
        ll_book_gg = (LinearLayout) view.findViewById(R.id.ll_book_gg);

    }

    /**
     * 创建动画层
     *
     * @return
     */
    private FrameLayout createAnimLayout() {
        // The layer is added to the activity's decor view, so a flying image can cross the bounds
        // of the lists. The background is transparent so the page stays visible underneath. Each
        // call adds one more layer to the window.
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(getActivity());
        animLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Only the header controls are wired here. settlement, bg_layout and shopping_cart get their
     * listeners in initData and setPrise, once the shop's minimum price is known.
     */
    private void setListener() {
        tv_book_search.setOnClickListener(this);
        iv_book_zf.setOnClickListener(this);
        iv_book_collect.setOnClickListener(this);
        iv_book_back.setOnClickListener(this);
        iv_book_coupon.setOnClickListener(this);
        riv_book_pic.setOnClickListener(this);
    }

    /**
     * Builds the cart and the lists from the freshly loaded shop. Every item whose cart_num is not
     * "0" goes into productList. Worked example: quantities "2" at "3.5" and "1" at "10" give a
     * badge of 3 and a total of 17.0, shown as 17.00. With minPrice 20 the settlement button turns
     * gray, loses its listener and shows the minimum-order text. When the total is 0, the
     * settlement button is left as it was.
     */
    public void initData() {

        productList = new ArrayList<ShopDetailInfo.LevelListBean.FoodListBean>();
        for (int i = 0; i < shopProductsAll.size(); i++) {
            // cart_num is compared as text. It must be a numeric string, because Integer.valueOf
            // below throws NumberFormatException otherwise.
            if (!shopProductsAll.get(i).getCart_num().equals("0")) {
                productList.add(shopProductsAll.get(i));
            }
        }

        int num = 0;
        for (int i = 0; i < productList.size(); i++) {
            num += Integer.valueOf(productList.get(i).getCart_num());

        }
        if (num > 0) {
            shoppingNum.setText(num + "");
            shoppingNum.setVisibility(View.VISIBLE);
        } else {
            shoppingNum.setVisibility(View.GONE);
        }

        // The quantity times the unit price is summed in plain double arithmetic; df rounds it to
        // two decimals only for display.
        double price_num = 0;
        for (int i = 0; i < productList.size(); i++) {
            price_num += Double.valueOf(productList.get(i).getCart_num()) * Double.valueOf(productList.get(i).getPrice());
        }
        if (price_num > 0) {
            currentPrice = price_num;
            shoppingPrise.setText("￥ " + df.format(price_num));
            shoppingPrise.setVisibility(View.VISIBLE);
            if (price_num < minPrice) {
                settlement.setBackgroundColor(getResources().getColor(R.color.text_gray));
                settlement.setOnClickListener(null);
                settlement.setText("满" + minPrice + "元才能购买");
            } else {
                settlement.setBackgroundColor(getResources().getColor(R.color.blue1));
                settlement.setOnClickListener(this);
                settlement.setText("去结算");
            }
        } else {
            shoppingPrise.setVisibility(View.GONE);
        }

        strings = new ArrayList<String>();
        sectionedAdapter = new TestSectioned2Adapter(getActivity(),
                productCategorizes);
        // The sectioned adapter passes the tapped item's drawable and its start coordinates, which
        // become the fly-to-cart animation.
        sectionedAdapter.SetOnSetHolderClickListener(new TestSectioned2Adapter.HolderClickListener() {

            @Override
            public void onHolderClick(Drawable drawable, int[] start_location) {
                doAnim(drawable, start_location);
            }
        });
        for (int i = 0; i < productCategorizes.size(); i++) {
            strings.add(productCategorizes.get(i).getLevel_name());
        }
        morelist.setAdapter(sectionedAdapter);
        // This fragment is registered as the sectioned adapter's onCallBackListener.
        sectionedAdapter.setCallBackListener(this);

        mainlist.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.categorize_item, strings));
        shopAdapter = new ShopAdapter2(getActivity(),
                productList);
        shoppingListView.setAdapter(shopAdapter);

        // This fragment is registered as the cart list's ShopToDetailListener; those events arrive
        // in updateProduct.
        shopAdapter.setShopToDetailListener(this);
        // 设置左边的分类的选中、离开和点击事件
        mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tells onScroll to skip its repaint once, because setSelection below will fire it
                // and this handler has already set the highlight.
                isScroll = false;
                // Only the visible rows exist as child views. Adding the first visible position
                // turns a child index into an adapter position, so only the tapped row turns
                // white.
                for (int i = 0; i < mainlist.getChildCount(); i++) {
                    if (i + mainlist.getFirstVisiblePosition() == position) {
                        mainlist.getChildAt(i).setBackgroundColor(
                                Color.rgb(255, 255, 255));
                    } else {
                        mainlist.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    }
                }

                // Each section takes its items plus one header row. Example: with sections of 3
                // and 5 items, tapping category 2 gives (3+1)+(5+1) = 10, which jumps to the
                // header of the third section.
                int sum = 0;
                for (int i = 0; i < position; i++) {
                    sum += sectionedAdapter.getCountForSection(i) + 1;
                }
                morelist.setSelection(sum);
            }
        });
        morelist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // On an ordinary scroll, the left row whose index equals the section of the first
                // visible right row is highlighted.
                if (isScroll) {
                    for (int i = 0; i < mainlist.getChildCount(); i++) {
                        if (i + mainlist.getFirstVisiblePosition() == sectionedAdapter
                                .getSectionForPosition(firstVisibleItem)) {
                            mainlist.getChildAt(i)
                                    .setBackgroundColor(Color.rgb(255, 255, 255));
                        } else {
                            mainlist.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                } else {
                    // This is the one scroll that follows a left-list tap; the repaint is skipped
                    // and normal tracking comes back.
                    isScroll = true;
                }
            }
        });

        // 底部购物车布局
        bg_layout.setOnClickListener(this);
        // Tapping the cart icon toggles the cart panel. Tapping bg_layout, the dimmed backdrop
        // behind the panel, closes it.
        shopping_cart.setOnClickListener(this);

    }

    /**
     * The most recent total from initData or setPrise; it is sent to ConfirmOrderActivity as
     * "orderPrice".
     */
    private double currentPrice = 0;

    @Override
    public void updateProduct(ShopDetailInfo.LevelListBean.FoodListBean product, String number) {
        if (number.equals("1")) {
            //购物车中增加商品
            if (!productList.contains(product)) {
                productList.add(product);
            } else {
                for (ShopDetailInfo.LevelListBean.FoodListBean listBean : productList) {
                    if (product.getId().equals(listBean.getId())) {
                        listBean.setCart_num(listBean.getCart_num());
                    }
                }
            }
        } else if (number.equals("2")) {
            //购物车中减少商品
            if (productList.contains(product)) {
                if (Integer.valueOf(product.getCart_num()) == 0) {
                    productList.remove(product);
                } else {
                    for (ShopDetailInfo.LevelListBean.FoodListBean listBean : productList) {
                        if (product.getId().equals(listBean.getId())) {
                            listBean.setCart_num(listBean.getCart_num());
                        }
                    }
                }
            }

        }
        shopAdapter.notifyDataSetChanged();
        // 设置价格总数
        setPrise();
    }

    /**
     * Recomputes the badge, the total and the settlement button from productList, using DoubleUtil
     * to add and multiply. Example: one line with cart_num "3" at "2.30" gives 6.9, shown as 6.90,
     * with a badge of 3. Unlike initData, it also sets the button when the total is 0. With
     * minPrice 0 that leaves the button clickable, and onClick then answers an empty cart with a
     * toast.
     */
    public void setPrise() {
        double price = 0;
        int num = 0;
        for (ShopDetailInfo.LevelListBean.FoodListBean product : productList) {
            price = DoubleUtil.sum(price, DoubleUtil.mul(Double.parseDouble(product.getCart_num()), Double.parseDouble(product.getPrice())));
            num += Integer.valueOf(product.getCart_num());
        }
        if (num > 0) {
            shoppingNum.setVisibility(View.VISIBLE);
        } else {
            shoppingNum.setVisibility(View.GONE);
        }
        if (price > 0) {
            shoppingPrise.setVisibility(View.VISIBLE);
        } else {
            shoppingPrise.setVisibility(View.GONE);
        }
        // minPrice stays 0 when the shop sends no min_price, so any total enables checkout.
        if (price < minPrice) {
            settlement.setBackgroundColor(getResources().getColor(R.color.text_gray));
            settlement.setOnClickListener(null);
            settlement.setText("满" + minPrice + "元才能购买");
        } else {
            settlement.setBackgroundColor(getResources().getColor(R.color.blue1));
            settlement.setOnClickListener(this);
            settlement.setText("去结算");
        }
        currentPrice = price;
        DecimalFormat df = new DecimalFormat("0.00");
        shoppingPrise.setText("¥ " + df.format(price));
        shoppingNum.setText(String.valueOf(num));
    }


    //点击列表中的菜品时，回传过来的数量
    //修改右侧商品列表
    @Override
    public void onUpdateDetailList(ShopDetailInfo.LevelListBean.FoodListBean shopProduct, String number) {
        if (number.equals("1")) {
            for (int i = 0; i < productCategorizes.size(); i++) {
                // This reassigns the field to the category's own food list, so setting cart_num
                // here changes the objects the sectioned adapter displays.
                shopProductsAll = productCategorizes.get(i).getFood_list();
                for (ShopDetailInfo.LevelListBean.FoodListBean product : shopProductsAll) {
                    //修改选中的商品
                    if (shopProduct.getId().equals(product.getId())) {
                        product.setCart_num(shopProduct.getCart_num());
                    }
                }
            }
        } else if (number.equals("2")) {
            for (int i = 0; i < productCategorizes.size(); i++) {
                shopProductsAll = productCategorizes.get(i).getFood_list();
                for (ShopDetailInfo.LevelListBean.FoodListBean product : shopProductsAll) {
                    //修改选中的商品
                    if (shopProduct.getId().equals(product.getId())) {
                        product.setCart_num(shopProduct.getCart_num());


                    }
                }
            }
        }
        sectionedAdapter.notifyDataSetChanged();
        //添加／减少购物车中的商品
        setPrise();
    }

    //移除购物车中的商品
    //修改右侧商品列表中的数量
    @Override
    public void onRemovePriduct(ShopDetailInfo.LevelListBean.FoodListBean shopProduct) {
        //移除购物车中的商品
        for (int i = 0; i < productCategorizes.size(); i++) {
            shopProductsAll = productCategorizes.get(i).getFood_list();
            for (ShopDetailInfo.LevelListBean.FoodListBean product : shopProductsAll) {
                if (shopProduct.getId().equals(product.getId())) {
                    productList.remove(shopProduct);
                    shopAdapter.notifyDataSetChanged();

                    product.setCart_num(product.getCart_num());
                }
            }
        }
        sectionedAdapter.notifyDataSetChanged();
        //添加／减少购物车中的商品
        shopAdapter.notifyDataSetChanged();
        setPrise();
    }

    private String shareUrl = "";

    /**
     * Stores the detail, which checkout, search and share read later, and fills the header. A shop
     * with is_shop_lock "1" gets a dialog that cannot be cancelled and closes the activity. An
     * empty min_price hides the remark and leaves minPrice at 0. initData runs only when the level
     * list has at least one category; otherwise the cart icon, backdrop and settlement button
     * never get listeners.
     */
    private void setViewData(ShopDetailInfo shopDetailInfo) {
        this.shopDetailInfo = shopDetailInfo;
        imageLoader.displayImage(shopDetailInfo.getLogo(), riv_book_pic, optionHead);
        tv_book_farmName.setText(shopDetailInfo.getName());
        tv_book_farmSign.setText(shopDetailInfo.getRole());
        tv_book_susNum.setText("已售 " + shopDetailInfo.getSales());
        tv_book_goodsNum.setText("物品数 " + shopDetailInfo.getFoods_num());
        if (shopDetailInfo.getIs_shop_lock().equals("1")) {
            customDialog_Notice("该商家已被禁用!");
        }
        // The "collect" field sets both the icon and isCollect, which the collect button reads to
        // choose between adding and deleting.
        if (shopDetailInfo.getCollect().equals("0")) {
            iv_book_collect.setImageResource(R.drawable.sc2);
            isCollect = false;
        } else {
            iv_book_collect.setImageResource(R.drawable.sc2_);
            isCollect = true;
        }
        //备注语
        if (shopDetailInfo.getMin_price().isEmpty()) {
            tv_book_remark.setVisibility(View.GONE);
        } else {
            tv_book_remark.setVisibility(View.VISIBLE);
            // This parse is outside the try below, so a non-numeric min_price throws here.
            minPrice = Double.valueOf(shopDetailInfo.getMin_price());
            double first_heavy = 0;
            double first_fee = 0;
            double extra_fee = 0;
            double max_fee = 0;
            double free_fee = 0;
            // The fields are parsed in order; the first bad one skips the rest, which stay 0.
            // Example: if extra_fee is "", first_heavy and first_fee keep their values while
            // extra_fee, max_fee and free_fee stay 0.
            try {
                first_heavy = Double.valueOf(shopDetailInfo.getLogistic_rule().getFirst_heavy());
                first_fee = Double.valueOf(shopDetailInfo.getLogistic_rule().getFirst_fee());
                extra_fee = Double.valueOf(shopDetailInfo.getLogistic_rule().getExtra_fee());
                max_fee = Double.valueOf(shopDetailInfo.getLogistic_rule().getMax_fee());
                free_fee = Double.valueOf(shopDetailInfo.getLogistic_rule().getFree_fee());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // An empty first_fee gives only the minimum-order note. Otherwise the full delivery
            // rule is shown, with every amount formatted by df; for example minPrice 20 becomes
            // 20.00.
            if (shopDetailInfo.getLogistic_rule().getFirst_fee().isEmpty()) {
                tv_book_remark.setText("注：满" + df.format(minPrice) + "元才可配送");
            } else {
                String s = "注：满" + df.format(minPrice) + "元起送，配送费" + df.format(first_heavy) + "Kg以内" + df.format(first_fee)
                        + "元，超过部分每kg" + df.format(extra_fee) + "元，最高不超过" + df.format(max_fee) + "元,满" + df.format(free_fee) + "元包邮。";
                tv_book_remark.setText(s);
            }

        }
        if (shopDetailInfo.getShopNotice().getContent().isEmpty()) {
            ll_book_gg.setVisibility(View.GONE);
        } else {
            ll_book_gg.setVisibility(View.VISIBLE);
            tv_book_gg.setText(shopDetailInfo.getShopNotice().getContent());
        }
        // getLevel_list() must be non-null. addAll appends, so a second response would add its
        // categories after the first ones.
        if (shopDetailInfo.getLevel_list().size() > 0) {
            productCategorizes.addAll(shopDetailInfo.getLevel_list());
            for (int i = 0; i < productCategorizes.size(); i++) {
                shopProductsAll.addAll(productCategorizes.get(i).getFood_list());
            }
            initData();
        }
    }

    /**
     * Set only in setViewData; 0 until then and for shops without min_price.
     */
    private double minPrice;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //收藏
            case R.id.iv_book_collect:
                // checkLogin comes from the base class; when it returns false, the click is
                // dropped.
                if (!checkLogin()) return;
                // isCollect picks the request. The icon and the flag change only after the server
                // replies "200", through handler.
                if (isCollect) {
                    CollectDelTask(shopId);
                } else {
                    CollectAddTask(shopId);
                }
                break;
            //分享
            case R.id.iv_book_zf:
                showSharePopWin();
                break;
            //头像
            case R.id.riv_book_pic:
                Intent intent = new Intent(getActivity(), ShopInfoActivity.class);
                intent.putExtra("shopId", shopId);
                startActivity(intent);
                break;
            //优惠券
            case R.id.iv_book_coupon:
                // Only starts the request; the dialog opens from its response once coupons have
                // arrived.
                GetShopCouponListTask();
                break;
            case R.id.settlement:
                // Builds one OrderPayInfo for this shop, holding one OrderPayInfo2 per cart line
                // with name, quantity, id, price and picture copied as strings. shopDetailInfo is
                // already set, because this listener is attached only after setViewData.
                if (productList.size() > 0) {
                    ArrayList<OrderPayInfo> orderPayInfoList = new ArrayList<>();
                    ArrayList<OrderPayInfo.OrderPayInfo2> orderPayInfoList2 = new ArrayList<>();
                    OrderPayInfo orderPayInfo = new OrderPayInfo();
                    for (int i = 0; i < productList.size(); i++) {
                        OrderPayInfo.OrderPayInfo2 orderPayInfo2 = new OrderPayInfo.OrderPayInfo2();
                        orderPayInfo2.setGoodsName(productList.get(i).getName());
                        orderPayInfo2.setNum(productList.get(i).getCart_num());
                        orderPayInfo2.setGoods_food_id(productList.get(i).getId());
                        orderPayInfo2.setGoodsPrice(productList.get(i).getPrice());
                        orderPayInfo2.setGoodsPic(productList.get(i).getPic());
                        orderPayInfoList2.add(orderPayInfo2);
                    }
                    orderPayInfo.setGoods_list(orderPayInfoList2);
                    orderPayInfo.setShopName(shopDetailInfo.getName());
                    orderPayInfo.setShop_id(shopDetailInfo.getShop_id());
                    orderPayInfo.setShopSign(shopDetailInfo.getRole());
                    orderPayInfoList.add(orderPayInfo);
                    Intent intent2 = new Intent(getActivity(), ConfirmOrderActivity.class);
                    intent2.putExtra("shopsList", orderPayInfoList);
                    // The total the cart bar last showed, not a fresh sum.
                    intent2.putExtra("orderPrice", currentPrice);
                    Log.d("00", "shopsList===>" + orderPayInfoList.size());
                    startActivity(intent2);
                } else {
                    CustomToast.show("请先选择菜品！");

                }
                break;
            case R.id.bg_layout:
                cardLayout.setVisibility(View.GONE);
                bg_layout.setVisibility(View.GONE);
                cardShopLayout.setVisibility(View.GONE);
                break;
            case R.id.shopping_cart:
                // cardLayout's visibility is the open/closed state. The slide-in animation plays
                // only when opening, and defaultText shows when the cart is empty.
                if (!checkLogin()) return;
                if (productList.isEmpty() || productList == null) {
                    defaultText.setVisibility(View.VISIBLE);
                } else {
                    defaultText.setVisibility(View.GONE);
                }
                if (cardLayout.getVisibility() == View.GONE) {
                    cardLayout.setVisibility(View.VISIBLE);
                    Animation push_bottom_in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);
                    cardShopLayout.setVisibility(View.VISIBLE);
                    cardShopLayout.startAnimation(push_bottom_in);
                    bg_layout.setVisibility(View.VISIBLE);

                } else {
                    cardLayout.setVisibility(View.GONE);
                    bg_layout.setVisibility(View.GONE);
                    cardShopLayout.setVisibility(View.GONE);
                }
                break;
            //搜索
            case R.id.tv_book_search:
                // Sends the whole shop detail to the search screen; before the detail has loaded,
                // the extra is null.
                Intent intent1=new Intent(getActivity(), SearchShopDetailActivity.class);
                intent1.putExtra("shopDetailInfo",shopDetailInfo);
                startActivity(intent1);

                break;
        }
    }

    // 购物车商品数据
    private List<ShopDetailInfo.LevelListBean.FoodListBean> productList;
    /**
     * Message 0 arrives after the last running fly animation ends. It empties the overlay on this
     * handler's looper in a later step, not inside the animation callback, and then clears
     * isClean. Errors during removal are ignored.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    animation_viewGroup.removeAllViews();
                } catch (Exception e) {

                }
                isClean = false;
            }
        }


    };


    /**
     * 执行加入购物车动画，动画层需要清理时先清空
     */
    private void doAnim(Drawable drawable, int[] start_location) {
        if (!isClean) {
            setAnim(drawable, start_location);
        } else {
            try {
                animation_viewGroup.removeAllViews();
                isClean = false;
                setAnim(drawable, start_location);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isClean = true;
            }
        }
    }

    /**
     * Shared "0.00" formatter for the cart total and the delivery-rule text; for example 5 gives
     * 5.00 and 3.456 gives 3.46.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * @Description: 商品飞向结算按钮的动画
     */
    @SuppressLint("NewApi")
    private void setAnim(Drawable drawable, int[] start_location) {
        Animation mScaleAnimation = new ScaleAnimation(1.2f, 0.6f, 1.2f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setFillAfter(true);// 动画终止时停留在最后一帧

        final ImageView iview = new ImageView(getActivity());
        iview.setImageDrawable(drawable);
        // Returns the same ImageView, now positioned with margins inside the overlay.
        final View view = addViewToAnimLayout(animation_viewGroup, iview, start_location);
        view.setAlpha(0.6f);

        // 计算位移
        int endLocation[] = new int[2];// 存储动画结束位置的X、Y坐标
        // Only the y value of the button is used; the horizontal target is fixed below.
        settlement.getLocationInWindow(endLocation);// 动画结束位置取结算按钮的位置

        // Moves the image to 40 px from the window's left edge, whatever the button's x. Example:
        // a start of (600, 900) and a button at y 1700 give endX -560 and endY 800.
        int endX = 0 - start_location[0] + 40;// 动画位移的X坐標
        int endY = endLocation[1] - start_location[1];// 动画位移的y坐标

        TranslateAnimation mTranslateAnimationX = new TranslateAnimation(
                0f, endX, 0f, 0f);
        mTranslateAnimationX.setInterpolator(new LinearInterpolator());
        mTranslateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        mTranslateAnimationX.setFillAfter(true);

        TranslateAnimation mTranslateAnimationY = new TranslateAnimation(
                0f, 0f, 0f, endY);
        mTranslateAnimationY.setInterpolator(new AccelerateInterpolator());
        mTranslateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        mTranslateAnimationX.setFillAfter(true);

        RotateAnimation rotate = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF, 0.3f);
        rotate.setFillAfter(true);

        AnimationSet mAnimationSet = new AnimationSet(false);
        mAnimationSet.setFillAfter(false);
        mAnimationSet.addAnimation(rotate);
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.addAnimation(mTranslateAnimationY);
        mAnimationSet.addAnimation(mTranslateAnimationX);
        mAnimationSet.setDuration(AnimationDuration);
        view.startAnimation(mAnimationSet);
        // onAnimationStart is delivered when the animation first draws, so a listener registered
        // just after startAnimation still counts this run.
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                number++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Several taps can overlap. Only the last animation to finish marks the overlay
                // for clearing and posts the message.
                number--;
                if (number == 0) {
                    isClean = true;
                    myHandler.sendEmptyMessage(0);
                }

                // Each landing bounces the cart icon and the badge along 0, 4, -2 and 0 px over
                // 400 ms.
                ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(shopping_cart, "translationY", 0, 4, -2, 0).setDuration(400);// 购物车图标上下跳动
                mObjectAnimator.start();

                ObjectAnimator mObjectAnimator1 = ObjectAnimator.ofFloat(shoppingNum, "translationY", 0, 4, -2, 0).setDuration(400);// 数量角标上下跳动
                mObjectAnimator1.start();
            }
        });
    }

    /**
     * @param vg    动画运行的层 这里是frameLayout
     * @param view  要运行动画的View
     * @param location 动画的开始位置
     * @return
     * @Description: 将view添加到动画层
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        int x = location[0];
        int y = location[1];
        vg.addView(view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * into low memory,clear the animation layout's view
     */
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

    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 获取农庄详情
     */
    private void ShopDetailTask(String shopId) {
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
            }

            @Override
            public void onResponse(DataResult<ShopDetailInfo> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                    return;
                }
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
     * 添加收藏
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
            public void onResponse(DataResult<String> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    handler.sendEmptyMessage(1);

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
     * 取消收藏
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
            public void onResponse(DataResult<String> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    handler.sendEmptyMessage(0);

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
     * Created with no looper argument, so it is bound to the looper of the thread that builds the
     * fragment. Message 0 means not collected and 1 means collected; both set the icon and
     * isCollect together.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    iv_book_collect.setImageResource(R.drawable.sc2);
                    isCollect = false;
                    break;
                case 1:
                    iv_book_collect.setImageResource(R.drawable.sc2_);
                    isCollect = true;
                    break;
            }

        }

    };
    /**
     * Starts false; set by setViewData from the server's "collect" field and afterwards only by
     * handler.
     */
    private Boolean isCollect = false;

    /**
     * 菜商品加入购物车接口
     *
     * @param num
     * @param goods_food_id
     */
    public void ShoppingCartAddCartTask(String num, String goods_food_id) {
        Map<String, String> params = new HashMap<>();
        params.put("o_goods_food_id", goods_food_id);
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
                if (response == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {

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
     * 编辑购物车中商品接口
     *
     * @param num
     * @param goods_food_id
     */
    public void ShoppingCartUpdateCartTask(String num, String goods_food_id) {
        Map<String, String> params = new HashMap<>();
        params.put("o_goods_food_id", goods_food_id);
        params.put("num", num);
        Log.d("接口", "编辑购物车中商品接口===>" + params);
        params.put("token", getToken());
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.ShoppingCartUpdateCart), new OkHttpClientManager.ResultCallback<DataResult<String>>() {

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> response) {
                if (response == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {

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
     * 删除购物车商品接口
     *
     * @param o_goods_id
     */
    public void ShoppingCartDeleteCartTask(String o_goods_id) {
        Map<String, String> params = new HashMap<>();
        params.put("o_goods_id", "[" + o_goods_id + "]");
        Log.d("接口", "删除购物车商品接口===>" + params);
        params.put("token", getToken());
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.ShoppingCartDeleteCart), new OkHttpClientManager.ResultCallback<DataResult<String>>() {

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> response) {
                if (response == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {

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
     * 优惠券对话框
     */
    private void customDialog_Coupon() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View dialogview_coupon = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_coupon, null);
        ListView couponListView = (ListView) dialogview_coupon.findViewById(R.id.lv_coupon);
        if (couponList.size() > 0) {
            ShowCouponList(couponListView);
        }
        dialog.show();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(dialogview_coupon);
    }

    /**
     * 获取某商家优惠券列表
     */
    private void GetShopCouponListTask() {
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
            public void onResponse(DataResult<ArrayList<ShopCouponListInfo>> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        CustomToast.show("商店尚未发布优惠券");
                        return;
                    }
                    if (page == 1) {
                        couponList.clear();
                    }
                    couponList.addAll(response.getData());
                    if (couponList.size() > 0) {
                        customDialog_Coupon();
                    } else {
                        CustomToast.show("商店尚未发布优惠券");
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
        }, params);
    }

    /**
     * 显示优惠券列表
     *
     * @param couponListView
     */
    private void ShowCouponList(ListView couponListView) {
        couponAdapter = new CommonAdapter<ShopCouponListInfo>(getActivity(), couponList, R.layout.item_coupon2) {
            @Override
            public void convert(ViewHolder helper, final ShopCouponListInfo item) {
                helper.setText(R.id.tv_coupon_price, item.getDiscount_money());
                helper.setText(R.id.tv_coupon_type1, "满" + item.getFull_money() + "元可用");
                helper.setText(R.id.tv_coupon_date, "截至时间：" + item.getEnd_data());
                final TextView lq = (TextView) helper.getView(R.id.tv_coupon_lq);
                if (item.getIs_have().equals("1")) {
                    lq.setBackgroundResource(R.drawable.btn_bg_gray4);
                    lq.setOnClickListener(null);
                } else if (item.getIs_have().equals("0")) {
                    lq.setBackgroundResource(R.drawable.btn_bg_green1);
                    lq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button is passed along so the success reply can gray it right
                            // away.
                            GetCouponTask(item.getId(), lq);
                        }
                    });
                }


            }
        };
        couponListView.setAdapter(couponAdapter);
    }

    /**
     * 领取商家优惠券
     *
     * @param CouponId
     */
    private void GetCouponTask(String CouponId, final TextView tv) {
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("coupon_id", CouponId);
        Log.d("接口", "领取商家优惠券接口===>" + params);
        params.put("token", getToken());
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GetCoupon), new OkHttpClientManager.ResultCallback<DataResult<String>>() {

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    tv.setBackgroundResource(R.drawable.btn_bg_gray4);
                    CustomToast.show(response.getMessage());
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
     * 分享
     */
    protected void showSharePopWin() {
        if (pw_share == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.pop_share, null);
            pw_share = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            share_qq = (LinearLayout) view.findViewById(R.id.ll_share_QQ);
            share_qzone = (LinearLayout) view.findViewById(R.id.ll_share_qzone);
            share_wechat = (LinearLayout) view.findViewById(R.id.ll_share_weichat);
            share_wechatmoment = (LinearLayout) view.findViewById(R.id.ll_share_pengyouquan);
            share_logout = (TextView) view.findViewById(R.id.tv_pop_cancel);
            share_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isQQClientAvailable(getActivity())) {
                        CustomToast.show("未检测到QQ，请先安装QQ客户端");
                        return;
                    }
                    showShare(QQ.NAME);
                }
            });
            share_qzone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isQQClientAvailable(getActivity())) {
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
        pw_share.setAnimationStyle(R.style.PopupAnimation);
        pw_share.setTouchable(true);
        pw_share.setFocusable(true);
        pw_share.setOutsideTouchable(true);
        // The settlement view is found through the activity, which works because the fragment's
        // view is attached to the activity's window.
        View parent = getActivity().findViewById(R.id.settlement);
        pw_share.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        final Window window = getActivity().getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 0.5f;
        window.setAttributes(layoutParams);
        pw_share.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1f;
                window.setAttributes(layoutParams);
            }
        });

    }

    private LinearLayout share_qq;
    private LinearLayout share_qzone;
    private LinearLayout share_wechat;
    private LinearLayout share_wechatmoment;
    private TextView share_logout;
    private PopupWindow pw_share;

    private String imagePath;

    /**
     * Needs shopDetailInfo from setViewData for the title and logo. Title URL and link are
     * SHOP_SHARE_URL followed by shopId. setPlatform sends the share to the one chosen target. The
     * callbacks are empty, so the result is not reported, and the popup is closed right after
     * show.
     */
    private void showShare(String platform) {
        OnekeyShare oks = new OnekeyShare();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(shopDetailInfo.getName());
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(ApiConfig.SHOP_SHARE_URL + shopId);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我在吃在常州发现一个不错的店铺，赶快来看看吧");
        oks.setImageUrl(shopDetailInfo.getLogo());
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(ApiConfig.SHOP_SHARE_URL + shopId);
        /**设置平台**/
        oks.setPlatform(platform);

        // 是否直接分享
        oks.setSilent(false);

        //定义分享行为回调的实现类
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // 启动分享
        oks.show(getActivity());
        pw_share.dismiss();
    }

    /**
     * 把icon存储在本地
     */

    private void saveShareIcon() {

        File f = new File(Environment.getExternalStorageDirectory(), "shareicon.jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            Bitmap pic = BitmapFactory.decodeResource(getResources(), com.dftc.videoijkplayer.R.mipmap.ic_launcher);
            pic.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            out.close();
            imagePath = f.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示框，确认后关闭页面
     */

    private void customDialog_Notice(String content) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View dialogview_exit = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_notice, null);
        TextView textView = (TextView) dialogview_exit.findViewById(R.id.tv_notice_content);
        textView.setText(content);
        TextView btnYes = (TextView) dialogview_exit.findViewById(R.id.tv_notice_ok);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setContentView(dialogview_exit);
    }
}
