/*
 * Shows the details of one shop, fetched by the shop id passed in the intent. initView binds the
 * views and, only when that extra is present, starts GoodsFoodShopDetailTask, which posts shop_id.
 * A 200 response goes to setViewData. setViewData fills the header, rating and counters, keeps the
 * phone number for the dial action, and appends two picture sets into picList and pic2List. Each
 * set is shown in its own grid through showPicList and showPic2List. The back and to-shop views
 * both close the screen.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.GoodsFoodShopDetailInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.NoScrollGridView;
import com.belrimex.view.RoundImageView;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 菜品和菜园的详情-门店信息
 */

public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_shopInfo_back;
    private RoundImageView riv_shopInfo_pic;
    private TextView tv_shopInfo_name, tv_shopInfo_main, tv_shopInfo_phone, tv_shopInfo_pv, tv_shopInfo_attention,
            tv_shopInfo_audit, tv_shopInfo_toshop, tv_shopInfo_grade, tv_shopInfo_discription;
    private RatingBar ratingBar_shopInfo;
    private NoScrollGridView nsgv_shopInfo_show, nsgv_shopInfo_provision;
    /**
     * Filled by setViewData; until the response arrives, tapping the phone view opens the dialer
     * with "tel:" and no number.
     */
    private String phone = "";

    /**
     * One decimal place: a score string "4" shows as "4.0" and "3.56" shows as "3.6".
     */
    DecimalFormat df = new DecimalFormat("0.0");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopinfo);
        initView();
        setListener();
    }

    private void initView() {
        iv_shopInfo_back = (ImageView) findViewById(R.id.iv_shopInfo_back);
        riv_shopInfo_pic = (RoundImageView) findViewById(R.id.riv_shopInfo_pic);
        tv_shopInfo_name = (TextView) findViewById(R.id.tv_shopInfo_name);
        tv_shopInfo_main = (TextView) findViewById(R.id.tv_shopInfo_main);
        tv_shopInfo_phone = (TextView) findViewById(R.id.tv_shopInfo_phone);
        tv_shopInfo_pv = (TextView) findViewById(R.id.tv_shopInfo_pv);
        tv_shopInfo_attention = (TextView) findViewById(R.id.tv_shopInfo_attention);
        ratingBar_shopInfo = (RatingBar) findViewById(R.id.ratingBar_shopInfo);
        tv_shopInfo_grade = (TextView) findViewById(R.id.tv_shopInfo_grade);
        tv_shopInfo_audit = (TextView) findViewById(R.id.tv_shopInfo_audit);
        nsgv_shopInfo_show = (NoScrollGridView) findViewById(R.id.nsgv_shopInfo_show);
        // Both picture grids are made non-focusable, as is done again for the provision grid
        // below.
        nsgv_shopInfo_show.setFocusable(false);
        tv_shopInfo_toshop = (TextView) findViewById(R.id.tv_shopInfo_toshop);
        tv_shopInfo_discription = (TextView) findViewById(R.id.tv_shopInfo_discription);
        nsgv_shopInfo_provision = (NoScrollGridView) findViewById(R.id.nsgv_shopInfo_provision);
        nsgv_shopInfo_provision.setFocusable(false);

        // Without a shopId extra no request is made, and the screen keeps its layout defaults.
        if (getIntent().getStringExtra("shopId") != null) {
            shopId = getIntent().getStringExtra("shopId");
            GoodsFoodShopDetailTask(shopId);
        }
    }

    private void setViewData(GoodsFoodShopDetailInfo shopDetailInfo) {
        imageLoader.displayImage(shopDetailInfo.getLogo(), riv_shopInfo_pic, options);
        tv_shopInfo_name.setText(shopDetailInfo.getName());
        tv_shopInfo_main.setText(shopDetailInfo.getMain_sale());
        phone = shopDetailInfo.getPhone();
        tv_shopInfo_pv.setText(shopDetailInfo.getView_times());
        tv_shopInfo_attention.setText(shopDetailInfo.getFocused());
        tv_shopInfo_discription.setText(shopDetailInfo.getDiscription());

        // The score string is parsed once for the stars and again for the text label.
        float scores = Float.valueOf(shopDetailInfo.getScores());
        ratingBar_shopInfo.setRating(scores);
        tv_shopInfo_grade.setText(df.format(Float.valueOf(shopDetailInfo.getScores())));

        // Each picture list is bound only when it is non-empty; the lists are appended to and
        // never cleared.
        if (shopDetailInfo.getDiscription_pics().size() > 0) {
            picList.addAll(shopDetailInfo.getDiscription_pics());
            showPicList();
        }

        if (shopDetailInfo.getSelling_food_pics().size() > 0) {
            pic2List.addAll(shopDetailInfo.getSelling_food_pics());
            showPic2List();

        }

    }

    private void setListener() {
        iv_shopInfo_back.setOnClickListener(this);
        tv_shopInfo_phone.setOnClickListener(this);
        tv_shopInfo_audit.setOnClickListener(this);
        tv_shopInfo_toshop.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Both the back arrow and the to-shop view only finish this activity, returning to the
            // screen that started it.
            case R.id.iv_shopInfo_back:
                finish();
                break;
            case R.id.tv_shopInfo_phone:
                intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
                break;
            case R.id.tv_shopInfo_toshop:
                finish();
                break;
        }
    }

    /**
     * picList holds description picture beans. The adapter keeps this same list, so onDateChange
     * after addAll redraws with the new entries.
     */
    CommonAdapter<GoodsFoodShopDetailInfo.DiscriptionPicsBean> picAdapter;
    ArrayList<GoodsFoodShopDetailInfo.DiscriptionPicsBean> picList = new ArrayList<>();

    /**
     * Creates and attaches the adapter on the first call; later calls pass the grown list to
     * onDateChange.
     */
    private void showPicList() {
        if (picAdapter == null) {
            picAdapter = new CommonAdapter<GoodsFoodShopDetailInfo.DiscriptionPicsBean>(this, picList, R.layout.item_pic) {
                @Override
                public void convert(ViewHolder holder, GoodsFoodShopDetailInfo.DiscriptionPicsBean url) {
                    imageLoader.displayImage(url.getPic(), (ImageView) holder.getView(R.id.iv_pic), options);
                }
            };
            nsgv_shopInfo_show.setAdapter(picAdapter);
        } else {
            picAdapter.onDateChange(picList);
        }
    }

    /**
     * pic2List holds plain image URL strings for the selling-food grid, bound the same way as
     * picList.
     */
    CommonAdapter<String> pic2Adapter;
    ArrayList<String> pic2List = new ArrayList<>();

    /**
     * Same create-once pattern as showPicList, here for the nsgv_shopInfo_provision grid.
     */
    private void showPic2List() {
        if (pic2Adapter == null) {
            pic2Adapter = new CommonAdapter<String>(this, pic2List, R.layout.item_pic) {
                @Override
                public void convert(ViewHolder holder, String url) {
                    imageLoader.displayImage(url, (ImageView) holder.getView(R.id.iv_pic), options);
                }
            };
            nsgv_shopInfo_provision.setAdapter(pic2Adapter);
        } else {
            pic2Adapter.onDateChange(pic2List);
        }
    }

    /**
     * Set from the intent in initView; GoodsFoodShopDetailTask receives it as a parameter of the
     * same name.
     */
    private String shopId = "";

    /**
     * Posts only shop_id, with no token. The progress dialog shown here is dismissed by both
     * onError and onResponse.
     */
    private void GoodsFoodShopDetailTask(String shopId) {
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", shopId);
        Log.d("接口", "获取某（菜品/菜园）的农户的详细信息接口===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GoodsFoodShopDetail), new OkHttpClientManager.ResultCallback<DataResult<GoodsFoodShopDetailInfo>>() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter(String jsonString) {

            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<GoodsFoodShopDetailInfo> result) {
                getlDialog().dismiss();
                // A null result is reported with the no-network message.
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (result.getStatus().equals("200")) {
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
        }, params);
    }
}
