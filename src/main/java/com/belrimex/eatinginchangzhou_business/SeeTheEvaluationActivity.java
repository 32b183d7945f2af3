/*
 * Loads the stored evaluation of one shop order and shows it read-only. initView reads the order
 * ids from the intent, then CommentOrderCommentTask posts order_shop_id with the token. A 200
 * response reaches setViewData, which fills three rating bars and their one-decimal labels, then
 * appends the rated goods to goodsList. showGoodsList binds that list to the list view, and each
 * goods row builds its own picture grid through showPicList. The progress dialog shown before the
 * request is dismissed by both the error and the response callback.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.OrderCommentInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.MyListView;
import com.belrimex.view.NoScrollGridView;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeeTheEvaluationActivity extends BaseActivity {

	private TextView tv_see_orderNum, tv_see_shop, tv_see_wuliu, tv_see_driver;
	private RatingBar ratingBar_see_shop, ratingBar_see_wuliu, ratingBar_see_driver;
	private MyListView mylv_see_evaluation;
	/**
	 * Sent as order_shop_id; it stays empty when the intent has no such extra, and the request
	 * still goes out with the empty value.
	 */
	private String orderShopId = "";
	private String tradeNo = "";//订单号的显示 --是跟随订单id返回过来的
	/**
	 * The "0.0" pattern gives one decimal place, so a score of 4 shows as "4.0" and 4.56 shows as
	 * "4.6".
	 */
	DecimalFormat df = new DecimalFormat("0.0");
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seetheevaluation);
		initView();
		CommentOrderCommentTask();
	}

	private void initView() {
		setTitle("查看评价");
		setBack();
		tv_see_orderNum = (TextView) findViewById(R.id.tv_see_orderNum);
		mylv_see_evaluation = (MyListView) findViewById(R.id.mylv_see_evaluation);
		ratingBar_see_shop = (RatingBar) findViewById(R.id.ratingBar_see_shop);
		tv_see_shop = (TextView) findViewById(R.id.tv_see_shop);
		ratingBar_see_wuliu = (RatingBar) findViewById(R.id.ratingBar_see_wuliu);
		tv_see_wuliu = (TextView) findViewById(R.id.tv_see_wuliu);
		ratingBar_see_driver = (RatingBar) findViewById(R.id.ratingBar_see_driver);
		tv_see_driver = (TextView) findViewById(R.id.tv_see_driver);
		if (getIntent().getStringExtra("orderShopId") != null) {
			orderShopId = getIntent().getStringExtra("orderShopId");
		}
		if (getIntent().getStringExtra("tradeNo") != null) {
			tradeNo = getIntent().getStringExtra("tradeNo");
			tv_see_orderNum.setText("订单号：" + tradeNo);
		}
	}

	/**
	 * Scores arrive as strings and are parsed to floats; the same value drives both the stars and
	 * the text beside them.
	 */
	private void setViewData(OrderCommentInfo orderCommentInfo) {
		float wuliu=Float.valueOf(orderCommentInfo.getLogistic_score());
		float driver = Float.valueOf(orderCommentInfo.getRider_score());
		float shop =  Float.valueOf(orderCommentInfo.getShop_score());
		ratingBar_see_shop.setRating(shop);
		ratingBar_see_wuliu.setRating(wuliu);
		ratingBar_see_driver.setRating(driver);
		try {
			tv_see_driver.setText(df.format(Float.valueOf(orderCommentInfo.getRider_score())));
			tv_see_shop.setText(df.format(Float.valueOf(orderCommentInfo.getShop_score())));
			tv_see_wuliu.setText(df.format(Float.valueOf(orderCommentInfo.getLogistic_score())));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Rows are appended, not replaced, so goodsList only grows. An empty goods list leaves the
		// list view without an adapter.
		if (orderCommentInfo.getCommentGoods().size() > 0) {
			goodsList.addAll(orderCommentInfo.getCommentGoods());
			showGoodsList();

		}
	}

	/**
	 * Backing list shared with goodsAdapter; the adapter holds this same instance, so rows
	 * appended here show up after onDateChange.
	 */
	private ArrayList<OrderCommentInfo.CommentGoodsBean> goodsList = new ArrayList<>();
	private CommonAdapter<OrderCommentInfo.CommentGoodsBean> goodsAdapter;

	private void showGoodsList() {
		// The first call creates the adapter and attaches it to the list view; later calls only
		// pass the grown list to onDateChange.
		if (goodsAdapter == null) {
			goodsAdapter = new CommonAdapter<OrderCommentInfo.CommentGoodsBean>(this, goodsList,
					R.layout.item_evaluation) {
				@Override
				public void convert(ViewHolder holder, OrderCommentInfo.CommentGoodsBean commentGoodsBean) {
					// Rows without a goods food entry skip the image load, so the recycled view
					// keeps whatever picture it showed before.
					if (commentGoodsBean.getGoodsFood() != null) {
						OrderCommentInfo.CommentGoodsBean.GoodsFoodBean food = commentGoodsBean.getGoodsFood();
						imageLoader.displayImage(food.getPic(),
								(ImageView) holder.getView(R.id.iv_evaluation_pic), options);
					}
					RatingBar ratingBar_evaluation = (RatingBar) holder.getView(R.id.ratingBar_evaluation);
					TextView tv_evaluation_socres = (TextView) holder.getView(R.id.tv_evaluation_socres);
					float scores = Float.valueOf(commentGoodsBean.getScore());
					ratingBar_evaluation.setRating(scores);
					try {
						tv_evaluation_socres.setText(df.format(scores));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					EditText et_evaluation = (EditText) holder.getView(R.id.et_evaluation);
					// Made non-focusable so the review text can be read but not typed into.
					et_evaluation.setFocusable(false);
					et_evaluation.setText(commentGoodsBean.getContent());

					NoScrollGridView nsgv_evaluation = (NoScrollGridView) holder.getView(R.id.nsgv_evaluation);
					// Every bind builds a fresh picture adapter for this row's grid from the row's
					// own pics list.
					showPicList(nsgv_evaluation, commentGoodsBean.getPics());
				}
			};
			mylv_see_evaluation.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.onDateChange(goodsList);
		}
	}


	/**
	 * Holds only the adapter built most recently; each row's grid keeps a reference to its own
	 * adapter.
	 */
	private CommonAdapter<OrderCommentInfo.CommentGoodsBean.PicsBean> picAdapter;

	private void showPicList(NoScrollGridView gridView, List<OrderCommentInfo.CommentGoodsBean.PicsBean> picList) {
		picAdapter = new CommonAdapter<OrderCommentInfo.CommentGoodsBean.PicsBean>(this, picList, R.layout.item_pic) {
			@Override
			public void convert(ViewHolder holder, OrderCommentInfo.CommentGoodsBean.PicsBean url) {
				imageLoader.displayImage(url.getUrl(), (ImageView) holder.getView(R.id.iv_pic), options);
			}
		};
		gridView.setAdapter(picAdapter);
	}


	/**
	 * Shows the progress dialog first; onError and onResponse both dismiss it, and a failed
	 * request ends with no toast.
	 */
	private void CommentOrderCommentTask() {
		getlDialog().show();
		Map<String, String> params = new HashMap<>();
		params.put("order_shop_id", orderShopId);
		params.put("token", getToken());
		Log.d("接口", "评价详情===>order_shop_id=" + orderShopId);
		OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.CommentOrderComment), new OkHttpClientManager.ResultCallback<DataResult<OrderCommentInfo>>() {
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
			public void onResponse(DataResult<OrderCommentInfo> result) {
				getlDialog().dismiss();
				// A null result is reported with the no-network message.
				if (result == null) {
					CustomToast.show(getString(R.string.no_network));
					return;
				}
				if (result.getStatus().equals("200")) {
					if (result.getData() == null) {
						// A success with no data leaves the screen as initView set it up.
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
