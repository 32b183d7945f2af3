/*
 * Shows one tenant's garden rental and the goods that garden currently has on sale. onCreate
 * inflates the layout and initView binds the views. When the launching intent carries a
 * TenantDetailInfo, its shop id and garden detail id are copied into fields, SellingFoodsListTask
 * fires an asynchronous request with them, and the header texts and avatar are filled from the
 * same object. The response callback merges results into goodsList, and showGoodsList builds the
 * list adapter once and afterwards only refreshes it with that same list. Without the extra,
 * nothing is requested and the screen keeps its layout defaults.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.SellingFoodsListInfo;
import com.belrimex.model.TenantDetailInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.MyListView;
import com.belrimex.view.RoundImageView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 租户菜园信息
 *
 */
public class TenantGardenInfoActivity extends BaseActivity {
    private RoundImageView riv_tdi_pic;
    private TextView tv_tdi_tenement;
    private TextView tv_tdi_area2;
    private TextView tv_tdi_time;
    private TextView tv_tdi_setMeal;
    private TextView tv_tdi_product;
    private TextView tv_tdi_cost;
    private TextView tv_tdi_income;
    private TextView tv_tdi_profit;
    private LinearLayout ll_tdi_user;
    private MyListView mylv_tdi;
    /**
     * Tenant record passed in by the caller; it stays null when the intent has no such extra, and
     * then no request is made.
     */
    private TenantDetailInfo info;

    /**
     * Backing list shared by the response callback and the adapter; it is created once and is only
     * cleared or appended to, never replaced.
     */
    private ArrayList<SellingFoodsListInfo> goodsList = new ArrayList<>();
    /**
     * Built lazily on the first non-empty response, so later responses only refresh it.
     */
    private CommonAdapter<SellingFoodsListInfo> goodsAdapter;
    /**
     * Both ids start empty and are overwritten from the extra before the request is sent.
     */
    private String shopId = "";
    private String gardenId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenantdetailinfo);
        initView();
    }

    private void initView(){
        setBack();
        setTitle("租户菜园信息");
        riv_tdi_pic = (RoundImageView) findViewById(R.id.riv_tdi_pic);
        tv_tdi_tenement = (TextView) findViewById(R.id.tv_tdi_tenement);
        tv_tdi_area2 = (TextView)findViewById(R.id.tv_tdi_area2);
        tv_tdi_setMeal = (TextView)findViewById(R.id.tv_tdi_setMeal);
        tv_tdi_product = (TextView)findViewById(R.id.tv_tdi_product);
        tv_tdi_cost = (TextView)findViewById(R.id.tv_tdi_cost);
        tv_tdi_income = (TextView)findViewById(R.id.tv_tdi_income);
        tv_tdi_profit = (TextView)findViewById(R.id.tv_tdi_profit);
        tv_tdi_time = (TextView)findViewById(R.id.tv_tdi_time);
        ll_tdi_user = (LinearLayout)findViewById(R.id.ll_tdi_user);
        mylv_tdi = (MyListView)findViewById(R.id.mylv_tdi);

        if(getIntent().getSerializableExtra("TenantDetailInfo")!=null){
            info = (TenantDetailInfo) getIntent().getSerializableExtra("TenantDetailInfo");
              shopId =  info.getShop_id();
              // The garden detail object must be present in the extra, because its id is read
              // without a null check.
              gardenId =  info.getGarden_detail().getId();
            // The request is asynchronous, so the labels below are filled before any result
            // arrives.
            SellingFoodsListTask();
            tv_tdi_tenement.setText("租户：" + info.getNickname());
            tv_tdi_area2.setText("租用面积：" + info.getArea() + "亩");
            tv_tdi_time.setText("租期：" + info.getStart_date() + "前截止");
            tv_tdi_setMeal.setText("选择套餐：" + info.getPlant_model_name());
            tv_tdi_product.setText("产品：" + info.getPlant_model_name());
            tv_tdi_cost.setText("成本：￥" + info.getCost());
            tv_tdi_income.setText("收入：￥" + info.getIncome());
            tv_tdi_profit.setText("利润：￥" + info.getProfit());

            imageLoader.displayImage(info.getUser_logo(), riv_tdi_pic, optionHead);
        }
    }

    /**
     * 某菜园的在售商品列表接口
     */
    private void SellingFoodsListTask() {
        // The loading dialog is dismissed in both onError and onResponse, so every outcome closes
        // it.
        getlDialog().show();
        Map<String, String> map = new HashMap<>();
        map.put("token",getToken());
        map.put("shop_id",shopId);
        map.put("garden_id",gardenId);
        map.put("page", page + "");
        // page and pageSize are sent as decimal strings; for example, page 1 with pageSize 10
        // becomes "1" and "10".
        map.put("page_size",pageSize + "");

        // 日志中不输出token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.d("接口", "某菜园的在售商品列表接口===>" + logMap);
        // Posts the form map to the SellingFoodsList endpoint; the callback receives the parsed
        // DataResult holding the goods list.
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.SellingFoodsList),
                new OkHttpClientManager.ResultCallback<DataResult<ArrayList<SellingFoodsListInfo>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        getlDialog().dismiss();
                    }

                    @Override
                    public void onResponse(DataResult<ArrayList<SellingFoodsListInfo>> result) {
                        getlDialog().dismiss();
                        // A null result is reported with the no-network toast and nothing else
                        // changes.
                        if (result == null) {
                            CustomToast.show(getString(R.string.no_network));
                            return;
                        }
                        // Status "200" merges the data, "100" shows the message and clears the
                        // stored token, and any other status only shows the server message.
                        if (result.getStatus().equals("200")) {
                            if(result.getData()==null){
                                return;
                            }
                            // Page 1 replaces the list; any later page is appended to what is
                            // already shown.
                            if (page == 1) {
                                goodsList.clear();
                            }
                            goodsList.addAll(result.getData());
                            // An empty merged list leaves the adapter untouched, so no rows appear
                            // until at least one item exists.
                            if(goodsList.size()>0){
                                showGoodsList();
                            }
                        } else if (result.getStatus().equals("100")) {
                            CustomToast.show(result.getMessage());
                            // Writes an empty string as the stored value under the "token" key.
                            PreferencesUtils.setStringPreferences("token", "token", "");
                        } else {
                            CustomToast.show(result.getMessage());
                        }
                    }

                    @Override
                    public void onAfter(String s) {
                    }

                    @Override
                    public void onBefore(Request request) {
                    }
                },map);
    }

    /**
     * 显示商品列表
     */
    private void showGoodsList(){
        // The first call creates and attaches the adapter; later calls reuse it.
        if (goodsAdapter == null) {
            goodsAdapter = new CommonAdapter<SellingFoodsListInfo>(TenantGardenInfoActivity.this, goodsList, R.layout.item_list_hot) {
                @Override
                public void convert(ViewHolder holder, final SellingFoodsListInfo goodsListInfo) {
                    ImageView iv_hotlist_pic = (ImageView) holder.getView(R.id.iv_hotlist_pic);
                    imageLoader.displayImage(goodsListInfo.getPic(), iv_hotlist_pic, options);
                    holder.setText(R.id.tv_hotlist_name, goodsListInfo.getName());
                    // Price and unit are joined with a slash; for example, price 5.8 and unit kg
                    // display as 5.8/kg.
                    holder.setText(R.id.tv_hotlist_price, goodsListInfo.getPrice()+"/"+goodsListInfo.getUnit());
                    holder.setText(R.id.tv_hotList_saleNum, "已售：" + goodsListInfo.getSale());
                    holder.setText(R.id.tv_hotlist_area, goodsListInfo.getFrom_place());

                    //行点击事件
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(TenantGardenInfoActivity.this, GreensDetailsActivity.class);
                            // Each row opens the goods detail screen with that row's food id
                            // passed as goodsId.
                            intent.putExtra("goodsId",goodsListInfo.getFood_id());
                            startActivity(intent);
                        }
                    });
                }
            };
            mylv_tdi.setAdapter(goodsAdapter);
        } else {
            // Passes the same goodsList instance back to the adapter to refresh the rows.
            goodsAdapter.onDateChange(goodsList);
        }
    }
}
