/*
 * Searches the dishes of a single shop locally, with no network request. initView flattens every
 * level's food_list from the ShopDetailInfo passed in the intent into foodList. Each search action
 * copies the items whose name contains the trimmed term into searchfoodList, toggles the no-data
 * view, and ShowGoodsList binds that list to the ListView. searchfoodList is the adapter's backing
 * list, so it is cleared and refilled in place on every search rather than replaced.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.ShopDetailInfo;
import com.belrimex.util.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class SearchShopDetailActivity extends BaseActivity {

    private ImageView iv_search_back;
    private EditText et_search_text;
    private ListView lv;
    private LinearLayout ll_search_nodata;
    private String totalval="0";
    String search="";
    private CommonAdapter<ShopDetailInfo.LevelListBean.FoodListBean> searchfoodAdapter;
    /**
     * Shop levels taken from the intent; each level carries its own food_list.
     */
    private List<ShopDetailInfo.LevelListBean> levelList=new ArrayList<>();
    /**
     * All dishes of every level in one flat list, in level order; this is the only pool searched.
     */
    private List<ShopDetailInfo.LevelListBean.FoodListBean> foodList=new ArrayList<>();
    /**
     * Matches of the latest search and the adapter's backing list.
     */
    private List<ShopDetailInfo.LevelListBean.FoodListBean> searchfoodList=new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_shop);
        initView();
        setListener();
    }
    private void setListener() {
        et_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false so the EditText
                // handles them itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    search=et_search_text.getText().toString().trim();
                    // A blank or whitespace-only term only shows a toast and keeps the current
                    // matches.
                    if (search.isEmpty()){
                        CustomToast.show("请输入搜索内容！");
                    }else{
                        // Cleared first so each search shows only its own matches, not those of
                        // earlier terms.
                        searchfoodList.clear();
                        for (int i=0;i<foodList.size();i++){
                            // Matching is a case-sensitive substring test on the dish name, e.g.
                            // term "鱼" matches any name containing that character.
                            if (foodList.get(i).getName().contains(search)){
                                searchfoodList.add(foodList.get(i));
                            }
                        }
                        if (searchfoodList.size()>0){
                            ll_search_nodata.setVisibility(View.GONE);
                            ShowGoodsList();
                        }else{
                            ll_search_nodata.setVisibility(View.VISIBLE);
                            ShowGoodsList();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        iv_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initView() {
        iv_search_back = (ImageView) findViewById(R.id.iv_search_back);
        et_search_text = (EditText) findViewById(R.id.et_search_text);
        lv = (ListView) findViewById(R.id.lv);
        ll_search_nodata = (LinearLayout) findViewById(R.id.ll_search_nodata);
        lv = (ListView) findViewById(R.id.lv);

        et_search_text.setHint("输入店内商品名称");

        // Without the "shopDetailInfo" extra, foodList stays empty and every search shows the
        // no-data view.
        if (getIntent().getSerializableExtra("shopDetailInfo")!=null){
            levelList=((ShopDetailInfo) getIntent().getSerializableExtra("shopDetailInfo")).getLevel_list();
            // Cleared before flattening so the levels are never added twice.
            foodList.clear();
            for (int j=0;j<levelList.size();j++){
                foodList.addAll(levelList.get(j).getFood_list());
            }
        }
    }

    private void ShowGoodsList() {
        // The adapter is built once over searchfoodList; later searches pass the same list to
        // onDateChange.
        if (searchfoodAdapter == null) {
            searchfoodAdapter = new CommonAdapter<ShopDetailInfo.LevelListBean.FoodListBean>(this, searchfoodList, R.layout.item_coop_goods) {
                @Override
                public void convert(ViewHolder holder, final ShopDetailInfo.LevelListBean.FoodListBean item) {
                    imageLoader.displayImage(item.getPic(), (ImageView) holder.getView(R.id.iv_coopitem_goodpic), options);
                    holder.setText(R.id.tv_coopitem_goodname,item.getName());
                    holder.setText(R.id.tv_coopitem_price,"￥"+item.getPrice()+"/"+item.getUnit());
                    holder.setText(R.id.tv_coopitem_sold,"已售："+item.getTotal());
                    holder.setText(R.id.tv_coopitem_goodnum,"好评率"+item.getEvaluate());
                    // The three quantity-control views are made INVISIBLE rather than GONE, so the
                    // row keeps their space while showing no controls.
                    holder.getView(R.id.tv_coopitem_jian).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_coopitem_nums).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_coopitem_jia).setVisibility(View.INVISIBLE);

                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a dish opens its details, passing the dish id under
                            // "goodsId".
                            Intent intent =new Intent(SearchShopDetailActivity.this, GreensDetailsActivity.class);
                            intent.putExtra("goodsId",item.getId());
                            startActivity(intent);
                        }
                    });
                }
            };
            lv.setAdapter(searchfoodAdapter);
        } else {
            searchfoodAdapter.onDateChange(searchfoodList);
        }
    }
}
