/*
 * Shows a two-level filter over the dish list for one second-level category, then loads and lists
 * the matching dishes. The category list passed in the Intent fills the first popup grid. Picking
 * a category there rebuilds the option list for the second popup grid from that category's
 * attributes. Picking in either grid updates the shared filter fields (levelThreeId, varieties),
 * resets page to 1 and calls GoodsFoodListTask. Its response fills goodsList, which ShowGoodsList
 * binds to the ListView. Each popup and its grid adapter is built once, on the first tap of its
 * header, and reused after that.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.AttrBean;
import com.belrimex.model.DataResult;
import com.belrimex.model.GoodsFoodListInfo;
import com.belrimex.model.SonsBean;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.StringUtils;
import com.belrimex.view.NoScrollGridView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 更多菜品--分类列表（二级分类）
 */
public class GoodsList2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the activity title and as the heading text at the top of the first popup.
     */
    private String titleName = "";
    private LinearLayout ll_goods_kind1, ll_goods_kind2, ll_goods;
    private ListView lv_goods2;
    private TextView tv_goods_kind1, tv_goods_kind2;
    /**
     * Both popups are created lazily on first use and kept for the life of the activity, so later
     * taps only show them again.
     */
    PopupWindow pop_type, pop_type2;
    private CommonAdapter<SonsBean> sonsAdapter;
    private CommonAdapter<AttrBean> sons2Adapter;
    /**
     * Starts empty and is replaced by the Intent's list in initView, with a "全部" entry with an
     * empty id inserted at index 0.
     */
    private ArrayList<SonsBean> sonsList = new ArrayList<>();
    /**
     * Refilled in place on every first-level pick, so the second adapter keeps the same list
     * object.
     */
    private ArrayList<AttrBean> sons2List = new ArrayList<>();
    /**
     * Marked row of the first grid (operatorPos) and of the second grid (operatorPos2); -1 means
     * no row is marked.
     */
    int operatorPos = -1;// 标记当前点击的是哪一项
    int operatorPos2 = -1;
    private ArrayList<GoodsFoodListInfo> goodsList = new ArrayList<>();//列表显示商品
    private CommonAdapter<GoodsFoodListInfo> goodsAdapter;
    /**
     * Updated only when a successful response leaves goodsList non-empty; otherwise it keeps its
     * last value.
     */
    private String totalval = "0";

    /**
     * Filter values sent with every list request. shopId is never assigned in this class, so it is
     * always sent as "". levelThreeId and varieties are "" while "全部" is the pick.
     */
    private String shopId = "", levelTwoId = "", levelThreeId = "", varieties = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodslist2);
        initView();
    }

    private void initView() {
        setBack();
        ll_goods_kind1 = (LinearLayout) findViewById(R.id.ll_goods_kind1);
        ll_goods_kind2 = (LinearLayout) findViewById(R.id.ll_goods_kind2);
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        lv_goods2 = (ListView) findViewById(R.id.lv_goods2);
        tv_goods_kind1 = (TextView) findViewById(R.id.tv_goods_kind1);
        tv_goods_kind2 = (TextView) findViewById(R.id.tv_goods_kind2);

        ll_goods_kind1.setOnClickListener(this);
        ll_goods_kind2.setOnClickListener(this);

        // Each extra is read only when present, so missing extras keep the "" defaults set above.
        if (getIntent().getStringExtra("titleName") != null) {
            titleName = getIntent().getStringExtra("titleName");
            setTitle(titleName);
        }
        if (getIntent().getStringExtra("levelTwoId") != null) {
            levelTwoId = getIntent().getStringExtra("levelTwoId");
        }
        if (getIntent().getSerializableExtra("sonsList") != null) {
            // The cast relies on the sender having put an ArrayList of SonsBean under "sonsList",
            // as GoodsListActivity does.
            sonsList = (ArrayList<SonsBean>) getIntent().getSerializableExtra("sonsList");
            // Prepends a synthetic "全部" entry with an empty id. The header and levelThreeId then
            // start on it, so the first request is not narrowed to a third-level id.
            SonsBean sonsBean = new SonsBean();
            sonsBean.setName("全部");
            sonsBean.setId("");
            sonsList.add(0, sonsBean);
            tv_goods_kind1.setText(sonsList.get(0).getName());
            levelThreeId = sonsList.get(0).getId();
            // The first load happens only when a category list was passed. Without one the screen
            // stays empty until nothing, since the popups would have no entries either.
            GoodsFoodListTask();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_goods_kind1:
                PopSonsType();
                break;
            case R.id.ll_goods_kind2:
                PopSons2Type();
                break;
        }
    }

    /**
     * 选择分类菜单
     */
    private void PopSonsType() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_gv_fenlei, null);
        TextView tv_kind1 = (TextView) view.findViewById(R.id.tv_kind1);
        tv_kind1.setText(titleName);
        // The PopupWindow keeps the view inflated on its first call. Views inflated by later calls
        // are not attached to any popup.
        if (pop_type == null) {
            pop_type = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // A non-null background together with outside-touchable lets a touch outside the popup
            // dismiss it. Focusable lets it receive key events such as Back.
            pop_type.setBackgroundDrawable(new BitmapDrawable());
            pop_type.setOutsideTouchable(true);
            pop_type.setFocusable(true);
            pop_type.setOnDismissListener(dismissListener);
            // The grid is filled once, here, because the popup and its content view are kept after
            // this.
            ShowSonsList((NoScrollGridView) view.findViewById(R.id.nsgv_fenlei));
        }
        setAlpha(1.0f);
        // Drops the popup below ll_goods, shifted 10 px right and down by the popmenu_yoff
        // dimension.
        pop_type.showAsDropDown(ll_goods, 10, getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
    }


    /**
     * 选择分类2菜单
     */
    private void PopSons2Type() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_gv_fenlei, null);
        TextView tv_kind1 = (TextView) view.findViewById(R.id.tv_kind1);
        // The same layout is reused for the second grid, so its heading is hidden here instead of
        // being given a title.
        tv_kind1.setVisibility(View.GONE);

        if (pop_type2 == null) {
            pop_type2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            pop_type2.setBackgroundDrawable(new BitmapDrawable());
            pop_type2.setOutsideTouchable(true);
            pop_type2.setFocusable(true);
            pop_type2.setOnDismissListener(dismissListener);
            // Sets up the adapter over sons2List. At this point that list is whatever the last
            // first-level pick left in it, or empty if no pick was made yet.
            ShowSons2List((NoScrollGridView) view.findViewById(R.id.nsgv_fenlei));
        }
        setAlpha(1.0f);
        pop_type2.showAsDropDown(ll_goods, 10, getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
    }

    /**
     * 分类菜单内容
     *
     * @param nsgv_fenlei
     */
    private void ShowSonsList(NoScrollGridView nsgv_fenlei) {
        // The adapter is bound to sonsList and attached to the grid only once. The else branch
        // only pushes the list again.
        if (sonsAdapter == null) {
            sonsAdapter = new CommonAdapter<SonsBean>(this, sonsList, R.layout.item_pop_nsgv_fenlei) {
                @Override
                public void convert(final ViewHolder helper, final SonsBean item) {
                    TextView tv_pop_fenlei = helper.getView(R.id.tv_pop_fenlei);
                    helper.setText(R.id.tv_pop_fenlei, item.getName());

                    // The row at operatorPos is drawn highlighted (white on btn_bg_green1). All
                    // other rows are drawn plain green.
                    if (helper.getPosition() == operatorPos) {
                        helper.setTextcolor(R.id.tv_pop_fenlei, getResources().getColor(R.color.white));
                        tv_pop_fenlei.setBackgroundResource(R.drawable.btn_bg_green1);
                    } else {
                        helper.setTextcolor(R.id.tv_pop_fenlei, getResources().getColor(R.color.green));
                        tv_pop_fenlei.setBackgroundResource(R.drawable.btn_bg_green);
                    }

                    // A pick does the following in order: updates the header label, closes the
                    // popup, records the row and redraws the grid, stores the id as levelThreeId,
                    // rebuilds the second-level options, and finally reloads page 1.
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_goods_kind1.setText(item.getName());
                            pop_type.dismiss();
                            operatorPos = helper.getPosition();
                            sonsAdapter.notifyDataSetChanged();
                            levelThreeId = item.getId();

                            // Second-level options come only from attributes whose select value
                            // equals "名字". Each option string becomes both name and id. For
                            // example, one such attribute with options a and b gives [全部(""),
                            // a(a), b(b)]. A category with no attributes gives only [全部("")].
                            sons2List.clear();
                            if (item.getAttr() != null && item.getAttr().size() > 0) {
                                for (int i = 0; i < item.getAttr().size(); i++) {
                                    if (item.getAttr().get(i).getSelect().equals("名字")) {
                                        for (int j = 0; j < item.getAttr().get(i).getOption().size(); j++) {
                                            AttrBean temp = new AttrBean();
                                            temp.setName(item.getAttr().get(i).getOption().get(j));
                                            temp.setId(item.getAttr().get(i).getOption().get(j));
                                            Log.d("tap","item.getAttr().get(i).getOption().get(j)===>"+item.getAttr().get(i).getOption().get(j));
                                            sons2List.add(temp);
                                        }
                                    }
                                }
                            }
                            // "全部" with an empty id is always put first, so varieties can be
                            // cleared from the second grid.
                            AttrBean temp2 = new AttrBean();
                            temp2.setName("全部");
                            temp2.setId("");
                            sons2List.add(0, temp2);
                            tv_goods_kind2.setText(temp2.getName());
                            operatorPos2 = -1;
                            varieties = "";

                            // A filter change restarts paging, so the response handler clears
                            // goodsList instead of appending to it.
                            page = 1;
                            GoodsFoodListTask();
                        }
                    });
                }
            };
            nsgv_fenlei.setAdapter(sonsAdapter);
        } else {
            sonsAdapter.onDateChange(sonsList);
        }
    }


    /**
     * 分类菜单2内容
     *
     * @param nsgv_fenlei
     */
    private void ShowSons2List(NoScrollGridView nsgv_fenlei) {
        if (sons2Adapter == null) {
            sons2Adapter = new CommonAdapter<AttrBean>(this, sons2List, R.layout.item_pop_nsgv_fenlei) {
                @Override
                public void convert(final ViewHolder helper, final AttrBean item) {
                    TextView tv_pop_fenlei = helper.getView(R.id.tv_pop_fenlei);
                    helper.setText(R.id.tv_pop_fenlei, item.getName());

                    // Same highlight rule as the first grid, but using operatorPos2.
                    if (helper.getPosition() == operatorPos2) {
                        helper.setTextcolor(R.id.tv_pop_fenlei, getResources().getColor(R.color.white));
                        tv_pop_fenlei.setBackgroundResource(R.drawable.btn_bg_green1);
                    } else {
                        helper.setTextcolor(R.id.tv_pop_fenlei, getResources().getColor(R.color.green));
                        tv_pop_fenlei.setBackgroundResource(R.drawable.btn_bg_green);
                    }

                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_goods_kind2.setText(item.getName());
                            pop_type2.dismiss();
                            // Records the picked row in operatorPos2 and redraws the
                            // grid so the highlight moves.
                            operatorPos2 = helper.getPosition();
                            sons2Adapter.notifyDataSetChanged();
                            // The option string stored as id is sent as the varieties filter, and
                            // "" when "全部" is picked.
                            varieties = item.getId();
                            page = 1;
                            GoodsFoodListTask();
                        }
                    });
                }
            };
            nsgv_fenlei.setAdapter(sons2Adapter);
        } else {
            sons2Adapter.onDateChange(sons2List);
        }
    }


    /**
     * --【关键词搜索/条件筛选】获取菜品列表
     */
    private void GoodsFoodListTask() {
        // The loading dialog is dismissed in both onError and onResponse, so it closes on either
        // outcome.
        getlDialog().show();
        Map<String, String> map = new HashMap<>();
        map.put("name", "");
        map.put("shop_id", shopId);
        map.put("level_two_id", levelTwoId);
        map.put("level_three_id", levelThreeId);
        map.put("varieties", varieties);
        // A page size of 10000 asks for the whole filtered set in one request. page is therefore
        // normally 1, which makes each load replace the list.
        map.put("page_size", "10000");
        map.put("page", page + "");

        Log.d("接口", "（关键词搜索/条件筛选）获取菜品列表接口===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GoodsFoodList),
                new OkHttpClientManager.ResultCallback<DataResult<ArrayList<GoodsFoodListInfo>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        getlDialog().dismiss();
                        CustomToast.show(getString(R.string.no_network));
                    }

                    @Override
                    public void onResponse(DataResult<ArrayList<GoodsFoodListInfo>> mData) {
                        getlDialog().dismiss();
                        // A null result is treated as a network failure, and the list is left as
                        // it was.
                        if (mData == null) {
                            CustomToast.show(getString(R.string.no_network));
                            return;
                        }
                        // The status is compared as a string. "200" is success, "100" is handled
                        // separately, and any other status only shows the server message.
                        if (mData.getStatus().equals("200")) {
                            if (mData.getData() == null) {
                                return;
                            }
                            // page 1 replaces the list, and any higher page appends to it.
                            if (page == 1) {
                                goodsList.clear();
                            }
                            goodsList.addAll(mData.getData());
                            // An empty result still goes through ShowGoodsList, with a fresh empty
                            // list, so the ListView is cleared instead of keeping the old rows.
                            if (goodsList.size() > 0) {
                                totalval = mData.getTotalval();
                                ShowGoodsList(goodsList);
                            } else {
                                ShowGoodsList(new ArrayList<GoodsFoodListInfo>());
                            }

                        } else if (mData.getStatus().equals("100")) {
                            // For status "100", besides showing the message, the stored "token"
                            // preference is overwritten with "".
                            CustomToast.show(mData.getMessage());
                            PreferencesUtils.setStringPreferences("token", "token", "");
                        } else {
                            CustomToast.show(mData.getMessage());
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
     * 展示当前分类菜品列表
     */
    private void ShowGoodsList(ArrayList<GoodsFoodListInfo> goodsList) {
        // The parameter shadows the goodsList field. The adapter is created once over the first
        // list passed in, and later calls hand the new list to onDateChange.
        if (goodsAdapter == null) {
            goodsAdapter = new CommonAdapter<GoodsFoodListInfo>(this, goodsList, R.layout.item_goods2) {
                @Override
                public void convert(ViewHolder helper, final GoodsFoodListInfo item) {
                    imageLoader.displayImage(item.getPic(), (ImageView) helper.getView(R.id.iv_goods2_pic), options);
                    helper.setText(R.id.tv_goods2_name, item.getName());
                    // Builds the price line from price and unit. For example, price 12.5 and unit
                    // 斤 shows "￥12.5/斤".
                    helper.setText(R.id.tv_goods2_price, "￥" + item.getPrice() + "/" + item.getUnit());
                    helper.setText(R.id.tv_goods2_area, item.getFrom_place());
                    // Empty sold count, minimum order price and base delivery fee fall back to
                    // "0", "0.0" and "0.0", so a row never shows a blank amount.
                    if (!StringUtils.isEmpty(item.getTotal())) {
                        helper.setText(R.id.tv_goods2_saleNum, "已售：" + item.getTotal());
                    } else {
                        helper.setText(R.id.tv_goods2_saleNum, "已售：0");
                    }

                    if (!StringUtils.isEmpty(item.getMin_food_buy_price())) {
                        helper.setText(R.id.tv_hotList_send, "起送￥" + item.getMin_food_buy_price());
                    } else {
                        helper.setText(R.id.tv_hotList_send, "起送￥0.0");
                    }

                    if (!StringUtils.isEmpty(item.getFirst_fee())) {
                        helper.setText(R.id.tv_hotList_basesend, "基准配送￥" + item.getFirst_fee());
                    } else {
                        helper.setText(R.id.tv_hotList_basesend, "基准配送￥0.0");
                    }

                    if (item.getIs_local_food().equals("1")) {
                        (helper.getView(R.id.tv_goods2_sign)).setVisibility(View.GONE);
                    } else {
                        (helper.getView(R.id.tv_goods2_sign)).setVisibility(View.GONE);
                    }

                    // Tapping a row opens the dish detail screen, passing only the dish id as
                    // "goodsId".
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GoodsList2Activity.this, GreensDetailsActivity.class);
                            intent.putExtra("goodsId", item.getId());
                            startActivity(intent);
                        }
                    });
                }
            };
            lv_goods2.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.onDateChange(goodsList);
        }
    }

}
