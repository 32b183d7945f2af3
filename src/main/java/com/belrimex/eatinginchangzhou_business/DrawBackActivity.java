/*
 * Runs the merchant's refund request screen for one shop order: it loads the order's refundable
 * items, lets the user tick items, pick a refund type, write a reason and attach up to three
 * images, then posts the request. The `order_shop_id` extra starts the item fetch, and every tick
 * change re-asks the server for the refund amount through OrderShopRefundMoneyTask, which also
 * stores the totals that the submit step sends back. Picked images are uploaded one by one as soon
 * as they return from the Boxing picker, and the returned URLs pile up in fileIdList for the final
 * `pics` parameter. All network calls show the shared loading dialog and dismiss it in both
 * onError and onResponse.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bumptech.glide.Glide;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.CommonAdapter1;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.adapter.ViewHolder1;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.OrderShopRefundFoodInfo;
import com.belrimex.model.OrderShopRefundMoneyInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.MyListView;
import com.belrimex.view.NoScrollGridView;
import com.belrimex.view.PickerView;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single activity that holds the whole refund form; it handles its own clicks for the select-all
 * box, the type field and the submit button.
 */
public class DrawBackActivity extends BaseActivity implements View.OnClickListener {
    private MyListView mlv_draw;
    private CheckBox checkBox_draw_all;
    private TextView tv_draw_type,tv_draw_money,tv_draw_submit;
    private EditText et_draw_reason;
    private NoScrollGridView nsgv_draw_pic;
    private LinearLayout ll_draw_all;

    /**
     * Items returned by the refundable-food request; it backs the item list and is what "select
     * all" copies ids from.
     */
    private ArrayList<OrderShopRefundFoodInfo> foodslist=new ArrayList<>();
    private CommonAdapter<OrderShopRefundFoodInfo> foodslistAdapter;
    /**
     * Stays empty unless the launching intent carries `order_shop_id`; it is sent with every
     * request.
     */
    String orderShopId="";
    /**
     * Set only from the type picker: "1" for 仅退款 and "2" for 退货退款.
     */
    private String refundType1="";
    /**
     * "1" when every listed item is ticked and "2" for a partial or empty selection; sent to both
     * the amount and submit requests.
     */
    private  String refundType="";
    /**
     * This field and the next two are filled only by a successful amount response and are echoed
     * unchanged in the submit request, so they reflect the latest amount calculation.
     */
    private String foodTotal="";
    private String discountMoney="";
    private String refundMoney="";
    String foodId="";
    /**
     * Ids of the ticked items. Its size decides the select-all state, the submit check and whether
     * an amount request is sent.
     */
    private ArrayList<String> ChooseList=new ArrayList<>();//退款
    /**
     * Backing list of the image grid; it always ends with one placeholder entry whose path is
     * path_empty, which renders as the add button.
     */
    ArrayList<BaseMedia> medias1=new ArrayList<>();
    /**
     * Marker path that convert compares against to tell the add-button placeholder from a real
     * image.
     */
    String path_empty="-----";
    /**
     * Written with the placeholder's position each time it is bound.
     */
    int selectPicNum=0;
    /**
     * Upload URLs collected from successful uploads, joined into the `pics` parameter at submit
     * time.
     */
    List<String> fileIdList=new ArrayList<>();
    /**
     * Upload URL for each local path that finished uploading, so a deleted image drops its own URL.
     */
    private Map<String, String> urlByPath=new HashMap<>();

    /**
     * Request code shared by the picker launch and onActivityResult so the result can be matched.
     */
    private final static int REQUEST_CODE=1024;
    CommonAdapter1 commonAdapter;
    BoxingConfig boxingConfig;
    /**
     * Last result from the picker; it is passed back into the picker so earlier picks show as
     * selected.
     */
    ArrayList<BaseMedia> medias;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawback);
        initView();
        setListener();

        // Multi-image picker limited to three images with a camera entry; the grid hides its add
        // button at the same count.
        boxingConfig=new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        boxingConfig.withMaxCount(3).needCamera(R.drawable.ic_boxing_camera_white);
        // Built after the config so the placeholder cell's click handler can use boxingConfig.
        initAdapter();
    }

    private void initView() {
        setTitle("退款申请");
        setBack();
        mlv_draw= (MyListView) findViewById(R.id.mlv_draw);
        checkBox_draw_all= (CheckBox) findViewById(R.id.checkBox_draw_all);
        tv_draw_type= (TextView) findViewById(R.id.tv_draw_type);
        tv_draw_money= (TextView) findViewById(R.id.tv_draw_money);
        et_draw_reason= (EditText) findViewById(R.id.et_draw_reason);
        nsgv_draw_pic= (NoScrollGridView) findViewById(R.id.nsgv_draw_pic);
        tv_draw_submit= (TextView) findViewById(R.id.tv_draw_submit);
        ll_draw_all= (LinearLayout) findViewById(R.id.ll_draw_all);
        // Without the extra, no item request is sent and the list stays empty.
        if(getIntent().getStringExtra("order_shop_id")!=null){
            orderShopId=getIntent().getStringExtra("order_shop_id");
            OrderShopRefundFoodTask();
        }
        // Two entries, so the picker's default pick (index size/2 = 1) is 退货退款.
        typeList.add("仅退款");
        typeList.add("退货退款");
    }

    private void setListener() {
        checkBox_draw_all.setOnClickListener(this);
        tv_draw_submit.setOnClickListener(this);
        tv_draw_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.checkBox_draw_all:
                // The selection is rebuilt from scratch on every tap, so a checked box always
                // means exactly all current items.
                ChooseList.clear();
                // Checked: every item id is added and the amount is requested with refundType "1".
                // Unchecked: the amount shows 0 and the type becomes "2" without a server call.
                if(checkBox_draw_all.isChecked()){
//                告诉后台选了商品,全部
                    for (int i=0;i<foodslist.size();i++){
                        ChooseList.add(foodslist.get(i).getId());
                        refundType="1";//全部
                    }
                    // Runs after all ids are added, so good_food_ids lists every item.
                    OrderShopRefundMoneyTask();
                }else {
//                告诉后台没选商品
                    tv_draw_money.setText("0");
                    refundType="2";
                }
                // Redraws the rows so each tick icon matches the rebuilt ChooseList.
                foodslistAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_draw_submit:
                Submit();
                break;
            case R.id.tv_draw_type:
                showTypePop();
                break;
        }
    }

    /**
     * Validates in order (items ticked, type chosen, reason entered) and shows the first failing
     * message. Only when all pass does it post the refund.
     */
    private void Submit() {
        // An empty selection gets a different message depending on whether there were any items to
        // pick.
        if(ChooseList.size()==0){
            if(foodslist.size()>0){
                CustomToast.show("请勾选需要退款的商品");
            }else {
                CustomToast.show("当前暂无可退款的商品");
            }
        }else if(tv_draw_type.getText().toString().trim().isEmpty()){
            CustomToast.show("请选择退货类型");
        }else if(et_draw_reason.getText().toString().trim().isEmpty()){
            CustomToast.show("请输入退款说明");
        }else {
            // Images are not required; pics is sent empty when nothing was uploaded.
            OrderShopRefundTask();
        }
    }

    /**
     * Fetches the items that can be refunded for orderShopId and shows them, or hides the
     * select-all row when none come back.
     */
    private void OrderShopRefundFoodTask() {
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("order_shop_id", orderShopId);
        // The copy without the token is what gets logged, so the token never reaches the log.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.d("接口", "退款可选商品===>" + logParams);
        // Callback runs after the HTTP call; the dialog shown above is dismissed on every path
        // below.
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderShopRefundFood), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<OrderShopRefundFoodInfo>>>() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<ArrayList<OrderShopRefundFoodInfo>> response) {
                getlDialog().dismiss();
                if (null == response) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }

                // Only the "200" branch touches the list; "100" also clears the saved token, and
                // other codes just show the message.
                if (response.getStatus().equals("200")) {
                    // A null data field hides the select-all row and leaves the list as it was.
                    if(response.getData()==null){
                        ll_draw_all.setVisibility(View.GONE);
                        return;
                    }
                    // The list is cleared only when page is 1; otherwise the new items are
                    // appended.
                    if (page == 1)
                        foodslist.clear();
                    foodslist.addAll(response.getData());
                    // An empty result still goes through showGoodsList with an empty list so any
                    // existing adapter is refreshed, and the select-all row is hidden.
                    if(foodslist.size()>0){
                        showGoodsList(foodslist);
                        ll_draw_all.setVisibility(View.VISIBLE);
                    }else {
                        showGoodsList(new ArrayList<OrderShopRefundFoodInfo>());
                        ll_draw_all.setVisibility(View.GONE);
                    }

                }
                else if(response.getStatus().equals("100")){
                    CustomToast.show(response.getMessage());
                    // Clears the stored token under the "token" preference file and key.
                    PreferencesUtils.setStringPreferences("token", "token", "");
                }else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String response) {

            }
        }, params);
    }

    /**
     * Asks the server for the refund amount of the ticked items and keeps the returned totals for
     * submission.
     */
    private void OrderShopRefundMoneyTask() {
        if(ChooseList.size()>0){
                Log.d("999", "ChooseList===>" + ChooseList.toString());
                // Turns the list into a comma string: ids [12, 15] print as "[12, 15]", the
                // bracket removal gives "12, 15", and that is handed to removeAllSpace.
                foodId = removeAllSpace(ChooseList.toString().replace("[", "").replace("]", ""));
        }else {
            // With nothing ticked, the request still goes out, with an empty good_food_ids.
            foodId="";
            tv_draw_money.setText("0");
        }

        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("order_shop_id", orderShopId);
        // Uses whatever refundType the caller set just before, so callers must set it first.
        params.put("refund_type", refundType);
        params.put("good_food_ids", foodId);
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.d("接口", "选择具体商品计算退款金额===>" + logParams);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderShopRefundMoney), new OkHttpClientManager.ResultCallback<DataResult<OrderShopRefundMoneyInfo>>() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<OrderShopRefundMoneyInfo> response) {
                getlDialog().dismiss();
                if (null == response) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }

                // On "200" all three totals are overwritten, even when refund_money is empty.
                if (response.getStatus().equals("200")) {
                    foodTotal=response.getData().getFood_total();
                    discountMoney=response.getData().getDiscount_money();
                    refundMoney=response.getData().getRefund_money();
                    // The shown amount changes only when the server returns a non-empty
                    // refund_money; otherwise the previous text stays.
                    if(!response.getData().getRefund_money().isEmpty()){
                        tv_draw_money.setText(response.getData().getRefund_money());
                    }
                }
                else if(response.getStatus().equals("100")){
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                }else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String response) {

            }
        }, params);
    }

    /**
     * Creates the list adapter on first use and afterwards only passes the new list to
     * onDateChange. Row handlers keep the list passed the first time.
     */
    private void showGoodsList(final ArrayList<OrderShopRefundFoodInfo> list) {
        if (foodslistAdapter == null) {
            foodslistAdapter = new CommonAdapter<OrderShopRefundFoodInfo>(this, list, R.layout.item_drawback){
                @Override
                public void convert(final ViewHolder helper, final OrderShopRefundFoodInfo item) {
                    imageLoader.displayImage(item.getGoods_food_pic(),(ImageView) helper.getView(R.id.iv_draw_pic),options);
                    helper.setText(R.id.tv_draw_name,item.getGoods_food_name());
                    helper.setText(R.id.tv_draw_price,"￥"+item.getUnit_price()+"/"+item.getUnit());
                    helper.setText(R.id.tv_draw_num,"x"+item.getNum());

                    // The tick icon is derived from ChooseList on every bind, so
                    // notifyDataSetChanged is enough to sync all rows.
                    if (ChooseList.contains(list.get(helper.getPosition()).getId())) {
                        ((ImageView)helper.getView(R.id.iv_draw)).setBackgroundResource(R.drawable.gou);
                    }else {
                        ((ImageView)helper.getView(R.id.iv_draw)).setBackgroundResource(R.drawable.gou_);
                    }
                    helper.getView(R.id.iv_draw).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Read at click time, not bind time, so a recycled row acts on the
                            // item it shows now.
                            final int position = helper.getPosition();
                            // Toggles the tapped id: removed if already in ChooseList, otherwise
                            // added.
                            if(ChooseList.size()>0){
                                if (ChooseList.contains(list.get(position).getId())) {
                                    ChooseList.remove(list.get(position).getId());
                                }else {
                                    ChooseList.add(list.get(position).getId());
                                }
                            }else {
                                ChooseList.add(list.get(position).getId());
                            }

                            foodslistAdapter.notifyDataSetChanged();
                            Log.d("999","ChooseList.size()====>"+ChooseList.size()+",list.size()===>"+list.size());
                            // Recomputes the select-all state from the counts. For example, 2 of 3
                            // ticked gives refundType "2" and an unchecked box, while 3 of 3 gives
                            // "1" and a checked box.
                            if(ChooseList.size()>0){
                                if(ChooseList.size()==list.size()){
                                    refundType="1";
                                    checkBox_draw_all.setChecked(true);
                                }else {
                                    refundType="2";
                                    checkBox_draw_all.setChecked(false);
                                }
                                // Each tick change that leaves at least one item selected triggers
                                // a new amount request.
                                OrderShopRefundMoneyTask();
                            }else {
                                // Unticking the last item resets the amount locally without a
                                // server call.
                                tv_draw_money.setText("0");
                                refundType="2";
                                checkBox_draw_all.setChecked(false);
                            }
                        }
                    });
                }
            };

            mlv_draw.setAdapter(foodslistAdapter);
        } else {
            // Later loads reuse the adapter, so the row click handlers keep the list passed to
            // them when the adapter was first built.
            foodslistAdapter.onDateChange(list);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //这里ArrayList<BaseMedia>返回选择的图片数组.
        if(resultCode == RESULT_OK) {
            // Only picker results are handled; cancelled or other results are ignored.
            if (requestCode == REQUEST_CODE) {
                // Becomes the current picked set, which the add button passes back to the picker
                // next time.
                medias = Boxing.getResult(data);
                for (BaseMedia media : medias) {
                    // Image media use their thumbnail path, both for the upload and for display.
                    String path = (media instanceof ImageMedia) ?
                            ((ImageMedia) media).getThumbnailPath() : media.getPath();
                    fileIdList.clear();
                    FileUploadTask(path);
                    Log.d("55", "path + (media instanceof ImageMedia)===>" + path + (media instanceof ImageMedia));
                    medias1.clear();
                    medias1.addAll(medias);
                    // Re-adds the placeholder after the picked images so the add button stays
                    // last.
                    medias1.add(new ImageMedia("",path_empty));//添加一个占位对象,用于显示添加按钮
                    // The grid is rebuilt inside the loop, once per picked image.
                    initAdapter();
                }
            }
        }
    }
    /**
     * Creates the image grid adapter once, afterwards just refreshes it; it also guarantees an
     * empty grid still shows the add placeholder.
     */
    void initAdapter(){

        // The first call from onCreate goes through here, giving a grid of only the add button.
        if(medias1.size()==0){
            medias1.add(new ImageMedia("",path_empty));//添加一个占位对象,用于显示添加按钮
        }
        if (commonAdapter == null) {
            commonAdapter = new CommonAdapter1<BaseMedia>(DrawBackActivity.this, medias1, R.layout.item_image) {

                @Override
                public void convert(final ViewHolder1 helper, BaseMedia item) {
                    ImageView ImageView= (ImageView) helper.getView(R.id.iv);
                    ImageView del= (ImageView) helper.getView(R.id.iv_del);

                    final String path = (item instanceof ImageMedia) ?
                            ((ImageMedia) item).getThumbnailPath() : item.getPath();
                    // Placeholder cell: it acts as the add button unless three images already sit
                    // before it.
                    if(path.equals(path_empty)){

                        // Records where the placeholder was last bound.
                        selectPicNum=helper.getPosition();
                        // 已选满3张时隐藏添加按钮
                        if(helper.getPosition()==3){
                            // Position 3 means three images fill positions 0 to 2, matching the
                            // picker's maximum of three, so the add cell is hidden.
                            ImageView.setVisibility(View.GONE);
                            del.setVisibility(View.GONE);
                            return;
                        }else {
                            ImageView.setImageResource(R.drawable.j);
                            ImageView.setVisibility(View.VISIBLE);
                            del.setVisibility(View.GONE);
                            ImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Passes the previous picks so the picker opens with them
                                    // selected; the result comes back in onActivityResult under
                                    // REQUEST_CODE.
                                    Boxing.of(boxingConfig).withIntent(DrawBackActivity.this, BoxingActivity.class, medias).start(DrawBackActivity.this, REQUEST_CODE);
                                }
                            });
                        }
                    }else {
                        Glide.with(DrawBackActivity.this).load("file://" + path).into(ImageView);
                        Log.d("8", "==================>file://" + path);
                        ImageView.setVisibility(View.VISIBLE);
                        del.setVisibility(View.VISIBLE);
                        // Clears any add-button click left over from a recycled placeholder view.
                        ImageView.setOnClickListener(null);
                    }
                    // Removes the same index from the grid list and the picked list, and drops the
                    // upload URL recorded for this image's path.
                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            medias1.remove(helper.getPosition());
                            medias.remove(helper.getPosition());
                            fileIdList.remove(urlByPath.remove(path));
                            initAdapter();
                        }
                    });

                }
            };
            nsgv_draw_pic.setAdapter(commonAdapter);
        } else {
            commonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads one local file as the multipart field "file" and appends the returned URL to
     * fileIdList on success.
     */
    private void FileUploadTask(final String file) {
        getlDialog().show();
            try {
                Log.d("头像", "file===>" + file + ",new File(file)===> " + new File(file));
                // SiteUpload is used directly rather than through getApiPostUrl like the other
                // requests.
                OkHttpClientManager.postAsyn(ApiConfig.SiteUpload, new OkHttpClientManager.ResultCallback<DataResult<String>>() {
                    @Override
                    public void onBefore(Request request) {

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        getlDialog().dismiss();
                        CustomToast.show(getString(R.string.no_network));
                    }

                    @Override
                    public void onResponse(DataResult<String> response) {
                        getlDialog().dismiss();
                        if (null == response) {
                            CustomToast.show(getString(R.string.no_network));
                            return;
                        }

                        if (response.getStatus().equals("200")) {
                            // The URL comes from res_url, not the data field, and URLs are added
                            // in the order the uploads finish.
                            String file_url=response.getRes_url();
                            fileIdList.add(file_url);
                            urlByPath.put(file, file_url);
                        }
                        else if(response.getStatus().equals("100")){
                            CustomToast.show(response.getMessage());
                            PreferencesUtils.setStringPreferences("token", "token", "");
                        }else {
                            CustomToast.show(response.getMessage());
                        }
                    }

                    @Override
                    public void onAfter(String response) {

                    }
                },  new File(file), "file");
            } catch (IOException e) {
                e.printStackTrace();
                getlDialog().dismiss();
                CustomToast.show(getString(R.string.no_network));
            }
    }

    /**
     * Created once on the first showTypePop call and reused afterwards.
     */
    private PopupWindow popType;
    private ArrayList<String> typeList=new ArrayList<>();
    /**
     * Shows a bottom picker with the two refund types; confirming writes the choice to
     * tv_draw_type and sets refundType1.
     */
    private void showTypePop() {
        View inflate=LayoutInflater.from(this).inflate(R.layout.s_pop_list,null);
        // The view inflated when popType is null is the one the pop holds; later calls inflate a
        // new view that is only used as the anchor for showAtLocation.
        if(popType==null){
            PickerView pickerView = (PickerView) inflate.findViewById(R.id.pv_list);//类型列表
            popType=new PopupWindow(inflate,
                    ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, false);
            popType.setBackgroundDrawable(DrawBackActivity.this.getResources().getDrawable(R.drawable.bg_trans));
            popType.setOutsideTouchable(true);
            popType.setAnimationStyle(R.style.popwin_anim_style);
            popType.setFocusable(true);
            popType.setOnDismissListener(dismissListener);//设置pop关闭监听
//    给选择列表加上数据
            pickerView.setData(typeList);
            // Preselects the middle entry, so confirming without scrolling sets 退货退款 and
            // refundType1 "2".
            typeStr=typeList.get(typeList.size()/2);
//    监听选择结果
            pickerView.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    typeStr = text;
                }
            });
            Button dcancel = (Button) inflate.findViewById(R.id.btn_dcancel);
            dcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popType.dismiss();
                }
            });
            Button dconfirm = (Button) inflate.findViewById(R.id.btn_dconfirm);
            dconfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field text is also what Submit checks to decide whether a type was
                    // chosen.
                    tv_draw_type.setText(typeStr);
                    if (typeStr.equals("仅退款")) {
                        refundType1 = "1";
                    } else if (typeStr.equals("退货退款")) {
                        refundType1 = "2";
                    }
                    popType.dismiss();
                }
            });
        }
        // Dims the window behind the pop.
        setAlpha(0.5f);
        popType.showAtLocation(inflate, Gravity.BOTTOM,0,0);//显示弹窗
    }

    /**
     * Holds the picker's current value between scrolling and confirming.
     */
    private String typeStr = "";
    String pics="";
    /**
     * Posts the full refund request with the selection, the last calculated totals, the reason and
     * the uploaded image URLs, then broadcasts a refresh and closes on success.
     */
    private void OrderShopRefundTask() {
        getlDialog().show();
        if(fileIdList.size()>0){
                // Joins URLs the same way as item ids, so ["a", "b"] prints as "[a, b]", becomes
                // "a, b" after bracket removal, and is then handed to removeAllSpace.
                pics = removeAllSpace(fileIdList.toString().replace("[", "").replace("]", ""));
        }else {
            pics="";
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("order_shop_id", orderShopId);
        // refund_type describes the selection (all or part), while refund_type1 is the type chosen
        // in the picker.
        params.put("refund_type", refundType);
        params.put("refund_type1", refundType1);
        params.put("good_food_ids", foodId);
        params.put("food_total", foodTotal);
        params.put("discount_money", discountMoney);
        params.put("refund_money", refundMoney);
        params.put("remark", et_draw_reason.getText().toString().trim());
        params.put("pics", pics);
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.d("接口", "提交退款信息===>" + logParams);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderShopRefund), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<OrderShopRefundFoodInfo>>>() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<ArrayList<OrderShopRefundFoodInfo>> response) {
                getlDialog().dismiss();
                if (null == response) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }

                if (response.getStatus().equals("200")) {
                    CustomToast.show("提交成功");
                    // Broadcast under the action "OrderRefresh" so receivers registered for it can
                    // reload before this screen closes.
                    Intent intent = new Intent("OrderRefresh");
                    sendBroadcast(intent);
                    finish();
                }
                else if(response.getStatus().equals("100")){
                    CustomToast.show(response.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                }else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String response) {

            }
        }, params);
    }
}
