/*
 * Lets the user rate a delivered order as a whole and each food item in it, then submits the
 * ratings. The order bean arrives as an intent extra, and initView builds one AppraiseInfoByMyself
 * per food and gives each food an image list that ends in an add-button placeholder. MyAdapter
 * lists the foods and writes each row's text and score back into shopFoodsList. GvAdapter shows
 * each food's photos and opens showDialog, whose chosen path goes to FileUploadTask, and the
 * uploaded URLs are inserted ahead of the placeholder. On submit the three order ratings and every
 * food's text are checked, copied into appraiseList and sent by CommentCreateTask.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.AppraiseInfoByMyself;
import com.belrimex.model.DataResult;
import com.belrimex.model.OrderListInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CameraDialogFragment;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.MyListView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 发布评价
 */

public class PostEvaluationActivity extends BaseActivity {
    private MyListView mylv_evaluation;
    /**
     * Order read from the "OrderListBean" extra; when the extra is missing it stays null and no
     * adapter is set on the list.
     */
    private OrderListInfo.OrderListBean orderListInfo;
    private RatingBar ratingBar_shop, ratingBar_wuliu, ratingBar_driver;
    private TextView tv_post, tv_post_orderNum;
    private TextView tv_shop, tv_wuliu, tv_driver;
    private MyAdapter myAdapter;

    /**
     * Time of the last dialog show, used by showDialog to ignore taps that come within 600 ms of
     * it.
     */
    private long time;
    private CameraDialogFragment cameraDialogFragment;//拍照选择弹窗
    /**
     * Maximum grid cells per food. The add placeholder is the last entry, so once four photos are
     * uploaded the list holds five entries and the placeholder falls outside the cap, which hides
     * the add button.
     */
    private final int IMAGE_SIZE = 4;
    /**
     * Row index of the food whose add button was tapped last; FileUploadTask adds the uploaded URL
     * to this food, so only one upload target is tracked at a time.
     */
    private int mLvCurrentPosition;    /* 当前的位置*/

    /**
     * Backing list for MyAdapter; each bean also carries the user's text, score, image paths and
     * flags while the screen is being edited.
     */
    ArrayList<OrderListInfo.OrderListBean.OrderShopFoodsBean> shopFoodsList = new ArrayList<>();
    /**
     * Payload sent as detail_json, index-aligned with shopFoodsList and filled from it on submit.
     */
    private ArrayList<AppraiseInfoByMyself> appraiseList = new ArrayList<>();
    /**
     * Formats ratings with one decimal, e.g. 4 becomes "4.0" and 3.5 stays "3.5".
     */
    DecimalFormat df = new DecimalFormat("0.0");//保留一位小数
    private String orderShopId = "";//订单 ID
    /**
     * Order-level scores sent to the server; the rating bar listeners are the only code that
     * changes them.
     */
    private String shopScore = "5.0", logisticScore = "5.0", riderScore = "5.0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postevaluation);

        // initView must run first, because setListener attaches listeners to the views that
        // initView looks up.
        initView();
        setListener();
    }

    private void initView() {
        setBack();
        setTitle("发布评价");

        mylv_evaluation = (MyListView) findViewById(R.id.mylv_evaluation);
        ratingBar_shop = (RatingBar) findViewById(R.id.ratingBar_shop);
        ratingBar_wuliu = (RatingBar) findViewById(R.id.ratingBar_wuliu);
        ratingBar_driver = (RatingBar) findViewById(R.id.ratingBar_driver);
        tv_post = (TextView) findViewById(R.id.tv_post);
        tv_post_orderNum = (TextView) findViewById(R.id.tv_post_orderNum);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_wuliu = (TextView) findViewById(R.id.tv_wuliu);
        tv_driver = (TextView) findViewById(R.id.tv_driver);

        if (getIntent().getSerializableExtra("OrderListBean") != null) {
            orderListInfo = (OrderListInfo.OrderListBean) getIntent().getSerializableExtra("OrderListBean");
            tv_post_orderNum.setText("订单号：" + orderListInfo.getTrade_no());
            shopFoodsList.addAll(orderListInfo.getOrderShopFoods());
            orderShopId = orderListInfo.getId();

            //初始化每个商品的评价信息
            for (int i = 0; i < shopFoodsList.size(); i++) {
                AppraiseInfoByMyself appraiseInfoByMyself = new AppraiseInfoByMyself();
                appraiseInfoByMyself.setGoods_food_id(shopFoodsList.get(i).getO_goods_food_id());
                appraiseInfoByMyself.setScore("0.0");
                appraiseInfoByMyself.setContent("");
                appraiseList.add(appraiseInfoByMyself);
            }
            //添加图片照片
            for (int i = 0; i < shopFoodsList.size(); i++) {
                ArrayList<String> pics = new ArrayList<>();
                ArrayList<Integer> flag = new ArrayList<>();
                flag.add(R.drawable.pj_add);
                pics.add("first");
                // Stores the row index so that GvAdapter knows which food its grid belongs to.
                shopFoodsList.get(i).setPosition(i);
                shopFoodsList.get(i).setImagePath(pics);
                shopFoodsList.get(i).setFlag(flag);
            }
            myAdapter = new MyAdapter();
            mylv_evaluation.setAdapter(myAdapter);
        }
    }

    private void setListener() {
        tv_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RatingBar returns 0 when no stars are selected. The first unset order-level
                // rating shows its message and stops the submit before any food entry is checked.
                if (ratingBar_shop.getRating() == 0) {
                    CustomToast.show("请对商家服务进行评价！");
                } else if (ratingBar_wuliu.getRating() == 0) {
                    CustomToast.show("请对物流配送进行评价！");
                } else if (ratingBar_driver.getRating() == 0) {
                    CustomToast.show("请对骑手进行评价！");
                } else {
                    // Stops at the first food with empty text, leaving appraiseList partly
                    // updated; the next tap rebuilds every entry from scratch.
                    for (int at = 0; at < shopFoodsList.size(); at++) {
                        if (shopFoodsList.get(at).getContent().isEmpty()) {
                            CustomToast.show("内容不能为空");
                            return;
                        }
                        appraiseList.get(at).setContent(shopFoodsList.get(at).getContent());
                        appraiseList.get(at).setScore(shopFoodsList.get(at).getScore());
                        appraiseList.get(at).setGoods_food_id(shopFoodsList.get(at).getO_goods_food_id());
                        // 复制一份，去掉末尾的添加按钮占位，不改动界面上的列表
                        ArrayList<String> imagePath = shopFoodsList.get(at).getImagePath();
                        // The add placeholder is always last, because uploads insert at index 0
                        // and only photo cells can be deleted. Dropping the last element therefore
                        // leaves only uploaded URLs, e.g. [url2, url1, "first"] becomes [url2,
                        // url1].
                        ArrayList<String> pics = imagePath == null ? null : new ArrayList<>(imagePath);
                        if (pics != null && pics.size() > 0)
                            pics.remove(pics.size() - 1);
                        appraiseList.get(at).setPics(pics);
                    }
                    Log.d("90", "json====>" + new Gson().toJson(appraiseList));
                    CommentCreateTask();
                }
            }
        });
        ratingBar_shop.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Fires on every change, including programmatic ones; the label and the string
                // sent to the server use the same formatted value.
                tv_shop.setText(df.format(rating));
                shopScore = "" + df.format(rating);
            }
        });
        ratingBar_wuliu.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                tv_wuliu.setText(df.format(rating));
                logisticScore = "" + df.format(rating);
            }
        });
        ratingBar_driver.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                tv_driver.setText(df.format(rating));
                riderScore = "" + df.format(rating);
            }
        });
    }

    /**
     * One row per food, holding its picture, rating, text box and photo grid; edits are written
     * straight into the food beans, so they survive row recycling.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shopFoodsList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(PostEvaluationActivity.this).inflate(R.layout.item_evaluation1, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The listeners below read viewHolder.index instead of i, so a recycled view writes to
            // the food it currently shows.
            viewHolder.index = i;

            // A new grid adapter is built on every bind over the bean's own lists, so
            // notifyDataSetChanged on myAdapter redraws the grids after photos are added or
            // removed.
            GvAdapter gvAdapter = new GvAdapter(shopFoodsList.get(i).getImagePath(), shopFoodsList.get(i).getFlag(), shopFoodsList.get(i).getPosition());
            viewHolder.gv_photos.setAdapter(gvAdapter);

            viewHolder.et_evaluation.setText(shopFoodsList.get(i).getContent());
            viewHolder.tv_evaluation_socres.setText(shopFoodsList.get(i).getScore());
            imageLoader.displayImage(shopFoodsList.get(i).getGoods_food_pic(), viewHolder.iv_evaluation_pic, options);
            // The stored score string is parsed back to a float, e.g. "3.5" shows three and a half
            // stars.
            viewHolder.ratingBar_evaluation.setRating(Float.valueOf(shopFoodsList.get(i).getScore()));
            viewHolder.ratingBar_evaluation.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    shopFoodsList.get(viewHolder.index).setScore(df.format(rating));
                    viewHolder.tv_evaluation_socres.setText(df.format(rating));
                }
            });
            if (!viewHolder.watcherAdded) {
                viewHolder.watcherAdded = true;
                viewHolder.et_evaluation.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        shopFoodsList.get(viewHolder.index).setContent(editable.toString());
                    }
                });
            }
            return view;
        }

        private class ViewHolder {
            GridView gv_photos;
            EditText et_evaluation;
            ImageView iv_evaluation_pic;
            RatingBar ratingBar_evaluation;
            TextView tv_evaluation_socres;
            int index;
            boolean watcherAdded;

            ViewHolder(View convertView) {
                gv_photos = (GridView) convertView.findViewById(R.id.gv_photos);
                et_evaluation = (EditText) convertView.findViewById(R.id.et_evaluation);
                iv_evaluation_pic = (ImageView) convertView.findViewById(R.id.iv_evaluation_pic);
                ratingBar_evaluation = (RatingBar) convertView.findViewById(R.id.ratingBar_evaluation);
                tv_evaluation_socres = (TextView) convertView.findViewById(R.id.tv_evaluation_socres);
            }
        }
    }

    /**
     * Shows one food's photos plus the add button. It works on the bean's lists directly, not on
     * copies, so removals made here change shopFoodsList.
     */
    class GvAdapter extends BaseAdapter {
        ArrayList<String> imagePath = new ArrayList<>();
        ArrayList<Integer> falg = new ArrayList<>();
        /**
         * Row index of the owning food in shopFoodsList, passed on to showDialog.
         */
        int po;

        public GvAdapter(ArrayList<String> imagePath, ArrayList<Integer> flag, int po) {
            this.imagePath = imagePath;
            this.falg = flag;
            this.po = po;
        }

        @Override
        public int getCount() {
            // Caps the grid at IMAGE_SIZE: 2 photos plus the placeholder give 3 cells, while 4
            // photos plus the placeholder give 4 cells with the add button hidden.
            return imagePath.size() <= IMAGE_SIZE ? imagePath.size() : IMAGE_SIZE;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh cell on every call; convertView is not reused.
            View view = View.inflate(PostEvaluationActivity.this, R.layout.rv_item_photos, null);
            ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            ImageView iv_de = (ImageView) view.findViewById(R.id.iv_de);

            // A flag of 0 means imagePath holds an uploaded URL to load, and the delete icon is
            // shown. Any other flag is a drawable id, shown as the add button.
            if (falg.get(position) == 0) {
                imageLoader.displayImage(imagePath.get(position), iv_photo, options);
                iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_de.setVisibility(View.VISIBLE);
            } else {
                iv_photo.setImageResource(falg.get(position));
                iv_de.setVisibility(View.GONE);
            }

            iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the add button reacts to taps; tapping a photo does nothing.
                    if (falg.get(position) == 0) {
                    } else
                        showDialog(po, position);
                }
            });
            iv_de.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the same index from both lists to keep them aligned, then rebinds
                    // the whole list so this grid gets a new adapter with fresh positions.
                    shopFoodsList.get(po).getImagePath().remove(position);
                    shopFoodsList.get(po).getFlag().remove(position);
                    myAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /* 显示拍照选择弹窗 */
    public void showDialog(int position, int gridview) {
        // Remembered for the upload callback, which runs later, after the dialog returns a path.
        mLvCurrentPosition = position;

        // The fragment and its random file name are created once and reused for later taps; its
        // callback always uploads the returned path.
        if (cameraDialogFragment == null) {
            cameraDialogFragment = CameraDialogFragment.getInstance(0, "choice" + "+" + new Random().nextInt(100) + ".jpg");
            cameraDialogFragment.setCallBackPath(new CameraDialogFragment.ICallBackPath() {
                @Override
                public void handleBitmapAndPath(Bitmap bitmap, String path) {
                    FileUploadTask(path);
                }
            });
        }

        long newTime = System.currentTimeMillis();
        // Ignores taps within 600 ms of the last show and taps while the dialog is still attached,
        // so the fragment is never added twice.
        if (newTime - time >= 600 && !cameraDialogFragment.isAdded()) {
            time = System.currentTimeMillis();
            cameraDialogFragment.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 1 to 3 are handed to the dialog fragment; all other codes are
        // ignored, and so is a picture that returns to a recreated screen, which has no dialog
        // fragment.
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
                if (cameraDialogFragment != null) {
                    cameraDialogFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * @descrip 对订单评价
     */
    private void CommentCreateTask() {
        // The loading dialog is dismissed in both onError and onResponse.
        getlDialog().show();

        Map<String, String> params = new HashMap<>();
        params.put("order_shop_id", orderShopId);//订单 ID
        params.put("shop_score", shopScore);//商家评分
        params.put("logistic_score", logisticScore);//物流评分
        params.put("rider_score", riderScore);//骑手评分
        // Per-food details are sent as one JSON array string built from appraiseList.
        params.put("detail_json", new Gson().toJson(appraiseList) + "");

        Log.d("接口", "对订单评价===>" + params);
        // The token is added after the log line, so the logged map never contains it.
        params.put("token", getToken());

        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.CommentCreate), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> response) {
                getlDialog().dismiss();
                // A null response is treated as a network failure.
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                // On status "200" an "OrderRefresh" broadcast is sent and the screen closes; any
                // other status shows the server's message and keeps the screen open.
                if (response.getStatus().equals("200")) {
                    CustomToast.show("提交成功");
                    Intent intent = new Intent("OrderRefresh");
                    sendBroadcast(intent);
                    finish();
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String s) {
            }
        }, params);
    }

    /**
     * @descrip 上传图片Task
     */
    private void FileUploadTask(String file) {
        getlDialog().show();

        Log.d("头像", "file===>" + file + ",new File(file)===> " + new File(file));
        try {
            // Posts the file under form field "file". The result arrives asynchronously, and the
            // target food is read from mLvCurrentPosition only when the response comes back.
            OkHttpClientManager.postAsyn(ApiConfig.SiteUpload, new OkHttpClientManager.ResultCallback<DataResult<String>>() {
                @Override
                public void onError(Request request, Exception e) {
                    getlDialog().dismiss();
                }

                @Override
                public void onResponse(final DataResult<String> response) {
                    getlDialog().dismiss();
                    if (response == null) {
                        CustomToast.show(getString(R.string.no_network));
                        return;
                    }
                    if (response.getStatus().equals("200")) {
                        String resUrl = response.getRes_url();
                        // Inserting at index 0 keeps the add placeholder last, and the flag 0
                        // added at the same index marks the cell as a photo.
                        shopFoodsList.get(mLvCurrentPosition).getImagePath().add(0, resUrl.trim());
                        shopFoodsList.get(mLvCurrentPosition).getFlag().add(0, 0);
                        myAdapter.notifyDataSetChanged();
                    } else if (response.getStatus().equals("100")) {//token失效，全局变量置为空
                        CustomToast.show(response.getMessage());
                        // Clears the stored "token" preference; the photo lists are left
                        // unchanged.
                        PreferencesUtils.setStringPreferences("token", "token", "");

                    }
                    else {
                        CustomToast.show(response.getMessage());
                    }
                }

                @Override
                public void onBefore(Request request) {
                }

                @Override
                public void onAfter(String s) {
                }
            }, new File(file), "file");
        } catch (IOException e) {
            // An IOException raised while building the upload request is printed, the loading
            // dialog is closed and a message is shown to the user.
            e.printStackTrace();
            getlDialog().dismiss();
            CustomToast.show("图片上传失败");
        }
    }
}
