/*
 * Shows one garden rental order, looked up by the "orderId" intent extra, and lets the user pay,
 * cancel, chat with the shop, navigate to the garden, share, request an invoice or open a live
 * camera stream. onCreate binds the views and starts TenantDetailTask. That request's success
 * callback calls setViewData, which fills the texts, banner and lists, then shows or hides
 * sections by order state. setViewData stores the result in tenantDetailInfo, and most click
 * handlers in onClick read that field, so they rely on the detail response having arrived. Each
 * server call follows the same pattern: show the loading dialog, post form parameters
 * asynchronously, dismiss the dialog in both callbacks, then branch on the status string.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.belrimex.ailpay.AliPay;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.eatinginchangzhou_business.wxapi.WXPay;
import com.belrimex.model.AlipaySignInfo;
import com.belrimex.model.DataResult;
import com.belrimex.model.DevGetVideoUrlInfo;
import com.belrimex.model.GetShopInfoBySidBean;
import com.belrimex.model.PayWxpayInfo;
import com.belrimex.model.TenantDetailInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.okHttpUtils.OkHttpClientManager.ResultCallback;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.CustomToast;
import com.belrimex.util.GlideImageLoader;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.StringUtils;
import com.belrimex.view.MyListView;
import com.belrimex.view.NoScrollGridView;
import com.belrimex.view.RoundImageView;
import com.ralviria.video.bean.CameraBean;
import com.ralviria.video.ui.activity.RealTimeVideoPlayerActivity;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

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
 * One onClick serves every view registered in setListener, plus ll_my_gd_user, whose listener
 * setViewData attaches or removes according to the order state.
 */
public class MyGardenDetailsActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_my_gd_back, iv_my_gd_share;
	private ImageView iv_my_gd_1, iv_my_gd_dh, iv_my_gd_talk;
	private TextView tv_my_gd_name, tv_my_gd_orderNum, tv_my_gd_state,
			tv_my_gd_time;
	private TextView tv_my_gd_price, tv_my_gd_area, tv_my_gd_main;
	private RoundImageView riv_my_gd_pic;
	private TextView tv_my_gd_tenement, tv_my_gd_area2, tv_my_gd_setMeal,
			tv_my_gd_product;
	private TextView tv_my_gd_cost, tv_my_gd_income, tv_my_gd_profit;
	private TextView tv_my_gd_FpFree, tv_my_gd_rentOfSoil, tv_my_gd_trafficFee;
	private MyListView mylv_my_gd_plant, mylv_my_gd_growthRecord, lv_my_gd_garden;
	/**
	 * Assigned in initView and cleared in onDestroy when it still points at this instance;
	 * PayWxpayTask checks for the WeChat client with it.
	 */
	public static MyGardenDetailsActivity context;
	private CommonAdapter<TenantDetailInfo.GardenPicsBean> picAdapter;
	private Banner banner;

	/**
	 * Backing list of plantSituationAdapter; the adapter is built on this exact list object, so it
	 * must be changed in place rather than reassigned.
	 */
	private ArrayList<TenantDetailInfo.PlantSituationBean> plantSituationList = new ArrayList<TenantDetailInfo.PlantSituationBean>();

	private CommonAdapter<TenantDetailInfo.PlantSituationBean> plantSituationAdapter;

	private TextView tv_my_gd_more;
	/**
	 * Backing list of recordAdapter; setViewData appends the plant records to it.
	 */
	private ArrayList<TenantDetailInfo.PlantRecordBean> recordList = new ArrayList<TenantDetailInfo.PlantRecordBean>();
	private TextView tv_my_gd_introduce;
	private TextView tv_my_gd_cancel, tv_my_gd_topay;
	PopupWindow pop_topay;
	private LinearLayout ll_my_gd_bottom, ll_my_gd_plant, ll_my_gd_growth,ll_my_gd_user;
	private FrameLayout fl_my_gd_dev;
	private NoScrollGridView nsgv_dvi;

	private CommonAdapter<TenantDetailInfo.PlantRecordBean> recordAdapter;

	/**
	 * Backing list of devAdapter, and its size sets the grid's column count in horizontal_layout.
	 */
	private ArrayList<TenantDetailInfo.DevListBean> devList = new ArrayList<TenantDetailInfo.DevListBean>();
	private CommonAdapter<TenantDetailInfo.DevListBean> devAdapter;

	private TenantDetailInfo tenantDetailInfo;
	private PopupWindow pw_share;
	private TextView share_logout;
	private LinearLayout share_qq, share_qzone, share_wechat, share_wechatmoment;
	private TextView tv_my_gd_tdqz, tv_my_gd_addr, tv_my_gd_use, tv_my_gd_linkman, tv_my_gd_linkWay;
	private TextView tv_my_gd_invodice,tv_my_gd_want;
	/**
	 * Stays null when the order has no invoice id; in that case the invoice button is hidden, so
	 * its click cannot pass a null bean.
	 */
	private TenantDetailInfo.OrderInvoiceBean invoiceBean;
	/**
	 * Stays "" when the intent has no "orderId" extra; then no detail request is made and the
	 * screen keeps its layout defaults.
	 */
	private String orderId = "";

	/**
	 * Backing list of picAdapter, filled from the garden's picture list in setViewData.
	 */
	private ArrayList<TenantDetailInfo.GardenPicsBean> picList = new ArrayList<TenantDetailInfo.GardenPicsBean>();
	private String vrUrl = "";
	@Override
	protected void onStart() {
		// onCreate always runs before onStart, so initView has already bound banner. Autoplay is
		// stopped in onStop and restarted here each time the screen becomes visible again.
		super.onStart();
		// 开始轮播
		banner.startAutoPlay();
	};

	@Override
	protected void onStop() {
		super.onStop();
		// 结束轮播
		banner.stopAutoPlay();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < countDownCounters.size(); i++) {
			countDownCounters.valueAt(i).cancel();
		}
		if (context == this) {
			context = null;
		}
	}

	/**
	 * setContentView must come before initView, because every findViewById there needs the
	 * inflated layout.
	 */
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mygardendetails);
		initView();
		// Writes the share image during creation so that imagePath is set before the user can open
		// the share popup.
		saveShareIcon();
	}

	/**
	 * Binds every view, starts the detail request when an order id is present, then attaches the
	 * click listeners. The request is asynchronous, so its callback always runs after setListener
	 * has returned.
	 */
	private void initView() {
		context = this;
		banner = (Banner) findViewById(R.id.banner_my_gd);
		iv_my_gd_back = (ImageView) findViewById(R.id.iv_my_gd_back);
		iv_my_gd_dh = (ImageView) findViewById(R.id.iv_my_gd_dh);
		iv_my_gd_share = (ImageView) findViewById(R.id.iv_my_gd_share);
		iv_my_gd_talk = (ImageView) findViewById(R.id.iv_my_gd_talk);
		iv_my_gd_1 = (ImageView) findViewById(R.id.iv_my_gd_1);
		tv_my_gd_name = (TextView) findViewById(R.id.tv_my_gd_name);
		tv_my_gd_orderNum = (TextView) findViewById(R.id.tv_my_gd_orderNum);
		tv_my_gd_state = (TextView) findViewById(R.id.tv_my_gd_state);
		tv_my_gd_time = (TextView) findViewById(R.id.tv_my_gd_time);
		tv_my_gd_price = (TextView) findViewById(R.id.tv_my_gd_price);
		tv_my_gd_area = (TextView) findViewById(R.id.tv_my_gd_area);

		tv_my_gd_main = (TextView) findViewById(R.id.tv_my_gd_main);
		riv_my_gd_pic = (RoundImageView) findViewById(R.id.riv_my_gd_pic);
		tv_my_gd_tenement = (TextView) findViewById(R.id.tv_my_gd_tenement);
		tv_my_gd_area2 = (TextView) findViewById(R.id.tv_my_gd_area2);
		tv_my_gd_setMeal = (TextView) findViewById(R.id.tv_my_gd_setMeal);
		tv_my_gd_product = (TextView) findViewById(R.id.tv_my_gd_product);

		tv_my_gd_cost = (TextView) findViewById(R.id.tv_my_gd_cost);
		tv_my_gd_income = (TextView) findViewById(R.id.tv_my_gd_income);
		tv_my_gd_profit = (TextView) findViewById(R.id.tv_my_gd_profit);

		tv_my_gd_FpFree = (TextView) findViewById(R.id.tv_my_gd_FpFree);
		tv_my_gd_rentOfSoil = (TextView) findViewById(R.id.tv_my_gd_rentOfSoil);
		tv_my_gd_trafficFee = (TextView) findViewById(R.id.tv_my_gd_trafficFee);
		mylv_my_gd_plant = (MyListView) findViewById(R.id.mylv_my_gd_plant);
		// The embedded lists and the grid are made non-focusable so they do not take focus when
		// the screen first shows.
		mylv_my_gd_plant.setFocusable(false);
		tv_my_gd_more = (TextView) findViewById(R.id.tv_my_gd_more);
		mylv_my_gd_growthRecord = (MyListView) findViewById(R.id.mylv_my_gd_growthRecord);
		mylv_my_gd_growthRecord.setFocusable(false);
		lv_my_gd_garden = (MyListView) findViewById(R.id.lv_my_gd_garden);
		lv_my_gd_garden.setFocusable(false);
		tv_my_gd_introduce = (TextView) findViewById(R.id.tv_my_gd_introduce);
		tv_my_gd_cancel = (TextView) findViewById(R.id.tv_my_gd_cancel);
		tv_my_gd_topay = (TextView) findViewById(R.id.tv_my_gd_topay);
		ll_my_gd_bottom = (LinearLayout) findViewById(R.id.ll_my_gd_bottom);
		ll_my_gd_plant = (LinearLayout) findViewById(R.id.ll_my_gd_plant);
		ll_my_gd_growth = (LinearLayout) findViewById(R.id.ll_my_gd_growth);
		ll_my_gd_user = (LinearLayout) findViewById(R.id.ll_my_gd_user);
		fl_my_gd_dev = (FrameLayout) findViewById(R.id.fl_my_gd_dev);
		nsgv_dvi = (NoScrollGridView) findViewById(R.id.nsgv_dvi);
		nsgv_dvi.setFocusable(false);
		tv_my_gd_tdqz = (TextView) findViewById(R.id.tv_my_gd_tdqz);
		tv_my_gd_addr = (TextView) findViewById(R.id.tv_my_gd_addr);
		tv_my_gd_linkman = (TextView) findViewById(R.id.tv_my_gd_linkman);
		tv_my_gd_linkWay = (TextView) findViewById(R.id.tv_my_gd_linkWay);
		tv_my_gd_use = (TextView) findViewById(R.id.tv_my_gd_use);
		tv_my_gd_invodice = (TextView) findViewById(R.id.tv_my_gd_invodice);
		tv_my_gd_want= (TextView) findViewById(R.id.tv_my_gd_want);

		// Without this extra no request is sent and tenantDetailInfo stays null.
		if (getIntent().getStringExtra("orderId") != null) {
			//获取订单id
			orderId = getIntent().getStringExtra("orderId");
			//调用TenantDetailTask(oderId)方法进行网络加载
			TenantDetailTask(orderId);
		}

		setListener();

	}




	/**
	 * Fills the screen from one detail response. It appends to picList, gardenPics,
	 * plantSituationList, recordList and devList instead of clearing them, so every call adds to
	 * what an earlier call left. The state switch sets section visibility first; the list blocks
	 * below then override it.
	 */
	private void setViewData(final TenantDetailInfo dataBean) {

		tenantDetailInfo = dataBean;
		//获取菜园名称
		tv_my_gd_name.setText(dataBean.getGarden_detail().getName());
		//获取交易单号
		tv_my_gd_orderNum.setText("订单：" + dataBean.getTrade_no());

		// The total is the sum of the three yearly fees, each parsed with Double.valueOf, so a
		// non-numeric fee throws out of setViewData. Example: help fee "100", land fee "200.5" and
		// flow fee "12" give 312.5, which df shows as "￥312.50".
		double price = Double.valueOf(dataBean.getGarden_detail().getHelp_fee())
				+ Double.valueOf(dataBean.getGarden_detail().getLand_fee())
				+ Double.valueOf(dataBean.getGarden_detail().getFlow_fee());
		//总价
		tv_my_gd_price.setText("￥" + df.format(price));
		//面积
		tv_my_gd_area.setText("面积：" + dataBean.getGarden_detail().getArea()
				+ "亩");
		//租期
		tv_my_gd_time.setText("租期：" + dataBean.getStart_date());
		//种植费
		tv_my_gd_FpFree.setText("种植费：" + "￥"
				+ dataBean.getGarden_detail().getHelp_fee() + "/" + "年");
		//土地租金
		tv_my_gd_rentOfSoil.setText("土地租金："
				+ "￥" + dataBean.getGarden_detail().getLand_fee() + "/" + "年");
		//流量费
		tv_my_gd_trafficFee.setText("流量费："
				+ "￥" + dataBean.getGarden_detail().getFlow_fee() + "/" + "年");
		//主营
		tv_my_gd_main.setText("主营：" + dataBean.getGarden_detail().getMain_food());
		//简介
		tv_my_gd_introduce.setText(dataBean.getGarden_detail().getDiscription());
		// 土地权证
		tv_my_gd_tdqz.setText("土地权证：" + dataBean.getGarden_detail().getLand_warrant());
		//菜园用途
		tv_my_gd_use.setText("菜园用途：" + dataBean.getGarden_detail().getPurpose());
		// 菜园地址
		tv_my_gd_addr.setText("菜园地址：" + dataBean.getGarden_detail().getAddress());
		// 联系人
		tv_my_gd_linkman.setText("联系人：" + dataBean.getGarden_detail().getContact_person());
		// 联系方式
		tv_my_gd_linkWay.setText("联系方式：" + dataBean.getGarden_detail().getContact_phone());
		//租户
		tv_my_gd_tenement.setText("租户：" + dataBean.getNickname());
		//租用面积
		tv_my_gd_area2.setText("租用面积：" + dataBean.getArea() + "亩");
		//选择套餐
		tv_my_gd_setMeal.setText("选择套餐：" + dataBean.getPlant_model_name());
		//产品
		tv_my_gd_product.setText("产品：" + dataBean.getPlant_model_name());
		//成本
		tv_my_gd_cost.setText("成本：￥" + dataBean.getCost());
		//收入
		tv_my_gd_income.setText("收入：￥" + dataBean.getIncome());
		//利润
		tv_my_gd_profit.setText("利润：￥" + dataBean.getProfit());
		//头像
		imageLoader.displayImage(dataBean.getUser_logo(), riv_my_gd_pic,
				optionHead);
		//菜园实拍
		if (dataBean.getGarden_detail().getGarden_pics().size() > 0) {
			// showPicList builds the adapter on the first call and only refreshes it on later
			// calls.
			picList.addAll(dataBean.getGarden_detail().getGarden_pics());
			showPicList();
		}
		//菜园banner
		if (dataBean.getGarden_detail().getGarden_banners().size() > 0) {
			// The banner beans are kept in gardenPics, and only their URL strings go to the Banner
			// as its image list.
			gardenPics.addAll(dataBean.getGarden_detail().getGarden_banners());
			List<String> list = new ArrayList<>();
			for (int i = 0; i < gardenPics.size(); i++) {
				list.add(gardenPics.get(i).getUrl());
			}
			//设置banner样式
			banner.setBannerStyle(2);
			//设置指示器位置
			banner.setIndicatorGravity(7);
			//设置图片加载器
			banner.setImageLoader(new GlideImageLoader());
			//设置banner动画效果
			banner.setBannerAnimation(Transformer.Default);

			//设置自动轮播
			banner.isAutoPlay(true);
			//设置轮播时间
			banner.setDelayTime(3000);
			//设置图片集合
			banner.setImages(list);
			//设置banner点击事件
			banner.setOnBannerListener(new OnBannerListener() {

				// Banner taps are received but do nothing.
				@Override
				public void OnBannerClick(int position) {

				}
			});
			//banner设置方法全部调用完毕时最后调用
			banner.start();
		}





		// States other than the five cases below match nothing, so the layout keeps its default
		// visibility and listeners.
		String state = dataBean.getState();

		switch (state) {
			case "0"://等待付款

			// The running timer for this label is found by the label's hashCode and cancelled
			// first, so an older countdown cannot keep writing into the same TextView.
			CountDownTimer timer = this.countDownCounters.get(tv_my_gd_state.hashCode());
			if (timer != null) {
				timer.cancel();
			}
			try {
				// A negative remaining time starts no countdown. A non-numeric value is caught
				// below, so the rest of this case still runs and only the countdown is skipped.
				if(Long.valueOf(dataBean.getResidual_seconds())>=0) {
					// The countdown runs residual × 1000 ms and ticks every 1000 ms. Example: 125
					// remaining seconds give 125 ticks before onFinish.
					timer = new CountDownTimer(1000 * Long.valueOf(dataBean.getResidual_seconds()), 1000) {
						public void onTick(long millisUntilFinished) {
							// Each tick reads the remaining seconds from dataBean, not from
							// millisUntilFinished, and the last line of onTick decrements that
							// value by one. The bean therefore acts as the counter. Example: 125
							// seconds gives no day or hour, min = 2 and time = 5, so the label
							// reads 02分05秒.
							int time = Integer.valueOf(dataBean.getResidual_seconds());

							int day = 0;
							// At this point time still equals the residual, so each threshold test
							// is the same as testing time itself; each branch divides out one unit
							// and keeps the remainder for the next.
							if (Long.valueOf(dataBean.getResidual_seconds()) >= 24 * 3600) {
								day = time / (24 * 3600);
								time = time % (24 * 3600);
							}

							int hour = 0;
							if (Long.valueOf(dataBean.getResidual_seconds()) >= 3600) {
								hour = time / (3600);
								time = time % (3600);
							}

							int min = 0;
							if (Long.valueOf(dataBean.getResidual_seconds()) >= 60) {
								min = time / (60);
								time = time % (60);
							}

							int sec = 0;
							sec = time;

							String rest = (hour > 9) ? hour + "" : "0" + hour;
							rest = rest + ":" + ((min > 9) ? min + "" : "0" + min);
							rest = rest + ":" + ((sec > 9) ? sec + "" : "0" + sec);
							// Zero-padded to two digits: 5 becomes "05", while 12 stays "12".
							min2 = (min > 9) ? min + "" : "0" + min;
							min2 = min2 + "";
							sec2 = (sec > 9) ? sec + "" : "0" + sec;
							sec2 = sec2 + "";
							// 显示剩余时间
							tv_my_gd_state.setText("订单将于"+(day > 0 ? day+"天" : "")+(day > 0 || hour > 0 ? hour+"小时" : "")+min2+"分"+sec2+"秒后结束");

							// 计算剩余时间
							dataBean.setResidual_seconds((Long.valueOf(dataBean.getResidual_seconds()) - 1) + "");
						}

						// When the countdown ends, the state label is hidden rather than replaced
						// with new text.
						public void onFinish() {
							tv_my_gd_state.setVisibility(View.GONE);
						}
					}.start();

					// The timer is stored under the label's hash so the next setViewData call can
					// find and cancel it.
					countDownCounters.put(tv_my_gd_state.hashCode(), timer);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// The unpaid state shows the bottom bar holding the cancel and pay buttons. It removes
			// the header's click listener, so the garden info screen cannot be opened.
			tv_my_gd_time.setVisibility(View.INVISIBLE);
			ll_my_gd_plant.setVisibility(View.GONE);
			ll_my_gd_growth.setVisibility(View.GONE);
			fl_my_gd_dev.setVisibility(View.GONE);
			ll_my_gd_bottom.setVisibility(View.VISIBLE);
			iv_my_gd_1.setVisibility(View.GONE);
			ll_my_gd_user.setOnClickListener(null);
			tv_my_gd_want.setVisibility(View.GONE);

			break;
		// Under review: neither the payment bar nor the tenant/detail actions are available.
		case "1": // 待审核

			tv_my_gd_state.setText("待审核");
			tv_my_gd_time.setVisibility(View.INVISIBLE);
			ll_my_gd_plant.setVisibility(View.GONE);
			ll_my_gd_growth.setVisibility(View.GONE);
			fl_my_gd_dev.setVisibility(View.GONE);
			ll_my_gd_bottom.setVisibility(View.GONE);
			ll_my_gd_user.setOnClickListener(null);
			iv_my_gd_1.setVisibility(View.GONE);
			tv_my_gd_want.setVisibility(View.GONE);

			break;
		// This is the only state that shows the add-tenant button and the rental period. Together
		// with state "3", it is one of only two states that make ll_my_gd_user clickable.
		case "2": // 审核通过

			tv_my_gd_state.setVisibility(View.GONE);
			tv_my_gd_time.setVisibility(View.VISIBLE);
			ll_my_gd_plant.setVisibility(View.VISIBLE);
			ll_my_gd_growth.setVisibility(View.VISIBLE);
			fl_my_gd_dev.setVisibility(View.VISIBLE);

			ll_my_gd_bottom.setVisibility(View.GONE);
			ll_my_gd_user.setOnClickListener(this);
			iv_my_gd_1.setVisibility(View.VISIBLE);
			tv_my_gd_want.setVisibility(View.VISIBLE);

			break;
		// The state label is shown and the header stays clickable, but the plant, growth and
		// device sections and the bottom bar are hidden.
		case "3": // 未通过

			tv_my_gd_state.setText("未通过");
			tv_my_gd_time.setVisibility(View.INVISIBLE);
			ll_my_gd_plant.setVisibility(View.GONE);
			ll_my_gd_growth.setVisibility(View.GONE);
			fl_my_gd_dev.setVisibility(View.GONE);
			ll_my_gd_bottom.setVisibility(View.GONE);
			ll_my_gd_user.setOnClickListener(this);
			iv_my_gd_1.setVisibility(View.VISIBLE);
			tv_my_gd_want.setVisibility(View.GONE);

			break;
		// A cancelled order hides every action and removes the header click listener.
		case "-1": // 已取消

			tv_my_gd_state.setText("已取消");
			tv_my_gd_time.setVisibility(View.INVISIBLE);
			ll_my_gd_plant.setVisibility(View.GONE);
			ll_my_gd_growth.setVisibility(View.GONE);
			fl_my_gd_dev.setVisibility(View.GONE);
			ll_my_gd_bottom.setVisibility(View.GONE);
			ll_my_gd_user.setOnClickListener(null);
			iv_my_gd_1.setVisibility(View.GONE);
			tv_my_gd_want.setVisibility(View.GONE);

			break;
		}

		// These three blocks run after the switch, so whether the plant, growth and device
		// sections show depends on data presence alone. For example, in state "0" a non-empty
		// plant list still shows its section, overriding the GONE set above.
		if (dataBean.getPlant_situation().size() > 0) {
			plantSituationList.addAll(dataBean.getPlant_situation());
			showPlantSituationList();
			ll_my_gd_plant.setVisibility(View.VISIBLE);
		} else {
			ll_my_gd_plant.setVisibility(View.GONE);
		}

		if (dataBean.getPlant_record().size() > 0) {
			recordList.addAll(dataBean.getPlant_record());
			showPlantRecordList();
			ll_my_gd_growth.setVisibility(View.VISIBLE);
		} else {
			ll_my_gd_growth.setVisibility(View.GONE);
		}

		// Only the device list is null-checked; a null list and an empty list both hide the device
		// section.
		if (dataBean.getDev_list()!=null) {
			if(dataBean.getDev_list().size() > 0) {
				devList.addAll(dataBean.getDev_list());
				showDev();
				fl_my_gd_dev.setVisibility(View.VISIBLE);
			} else {
				fl_my_gd_dev.setVisibility(View.GONE);
			}
		} else {
			fl_my_gd_dev.setVisibility(View.GONE);
		}

		// An invoice object whose id is null hides the invoice button and leaves invoiceBean
		// unset.
		if(dataBean.getOrder_invoice().getId() == null) {
			tv_my_gd_invodice.setVisibility(View.GONE);
		} else {
			tv_my_gd_invodice.setVisibility(View.VISIBLE);
			invoiceBean = dataBean.getOrder_invoice();
		}


	}

	/**
	 * Keyed by a view's hashCode; in this file only tv_my_gd_state is used as a key, so the array
	 * holds at most one timer.
	 */
	private SparseArray<CountDownTimer> countDownCounters = new SparseArray();

	/**
	 * Written on every tick by the countdown in setViewData and then read into the state label.
	 */
	String min2 = "";
	String sec2 = "";

	/**
	 * ll_my_gd_user is left out here on purpose, because setViewData attaches or removes its
	 * listener according to the order state.
	 */
	private void setListener() {
		iv_my_gd_back.setOnClickListener(this);
		iv_my_gd_dh.setOnClickListener(this);
		iv_my_gd_share.setOnClickListener(this);
		iv_my_gd_talk.setOnClickListener(this);
		tv_my_gd_cancel.setOnClickListener(this);
		tv_my_gd_topay.setOnClickListener(this);
		tv_my_gd_more.setOnClickListener(this);
		tv_my_gd_invodice.setOnClickListener(this);
		tv_my_gd_want.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_gd_back:          //返回
			finish();
			break;
		case R.id.iv_my_gd_dh:            //导航
			// The start point comes from stored preferences that default to "". If nothing is
			// stored, Double.valueOf("") throws NumberFormatException, which is caught here, so no
			// navigation starts.
			try {
				String lat = PreferencesUtils.getStringPreferences(
						"currentLat", "currentLat", "");
				String lng = PreferencesUtils.getStringPreferences(
						"currentLng", "currentLng", "");
				Intent intent = new Intent(MyGardenDetailsActivity.this, GPSNaviActivity.class);
				intent.putExtra("startlng", Double.valueOf(lng));
				intent.putExtra("startlat", Double.valueOf(lat));
				intent.putExtra("endlng", Double.valueOf(tenantDetailInfo.getGarden_detail().getLng()));
				intent.putExtra("endlat", Double.valueOf(tenantDetailInfo.getGarden_detail().getLat()));
				startActivity(intent);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;
		case R.id.iv_my_gd_share:         //分享
			showSharePopWin();
			break;
		case R.id.iv_my_gd_talk:          //聊天
			//检测登录状态
			if(!checkLogin()) {
				return;
			}
			if (tenantDetailInfo == null) {
				return;
			}
			
			//用户信息
			UserInfo info = RongUserInfoManager.getInstance().getUserInfo("s_"+tenantDetailInfo.getShop_id());
			if(info==null){
				GetShopInfoBySidTask("s_"+tenantDetailInfo.getShop_id());
				return;
			}
			RongIM.getInstance().startPrivateChat(this, "s_"+tenantDetailInfo.getShop_id(),
					info.getName());
			break;
			//菜园详情
		case R.id.ll_my_gd_user:
			// Only reachable in states "2" and "3", the only ones that attach this listener.
			Intent intent = new Intent(this, TenantGardenInfoActivity.class);
			intent.putExtra("TenantDetailInfo", tenantDetailInfo);
			startActivity(intent);
			break;
		case R.id.tv_my_gd_cancel:        //取消订单
			// Confirming the dialog calls OrderCancelTask with this order id.
			customDialog("是否取消订单?", orderId);
			break;
		//开具发票
		case R.id.tv_my_gd_invodice:      //开具发票
			// The button is only visible when invoiceBean was set, so the bean passed here is
			// non-null.
			Intent sintent = new Intent(MyGardenDetailsActivity.this, InvoiceInfoActivity.class);
			sintent.putExtra("OrderInvoiceBean2", invoiceBean);
			startActivity(sintent);
			break;
		case R.id.tv_my_gd_more:          //更多
			if (tenantDetailInfo == null) {
				return;
			}
			Intent intent2 = new Intent(this, GrowthRecordActivity.class);
			// The cast compiles for any List, but it only succeeds at run time if the record list
			// object is itself Serializable.
			intent2.putExtra("PlantRecordBean", (Serializable)tenantDetailInfo.getPlant_record());
			startActivity(intent2);
			break;
		case R.id.tv_my_gd_topay:         //去付款
			// Payment is made against the trade number from the loaded detail, not against
			// orderId.
			if (tenantDetailInfo == null) {
				return;
			}
			Pop_ToPay(tenantDetailInfo.getTrade_no());
			break;
			//新增租客
		case R.id.tv_my_gd_want:
			//检测登录状态
			if(!checkLogin()) {
				return;
			}
			Intent intent3 = new Intent(MyGardenDetailsActivity.this,ToRentActivity.class);
			intent3.putExtra("TenantDetailInfo",tenantDetailInfo);
			startActivity(intent3);
			break;
		}
	}

	/**
	 * Fetches the shop's name and logo by chat id. On status "200" with data, it caches them in
	 * the chat library's user info, adding "&original=0" to the logo URL, and opens the private
	 * chat. Any other outcome shows a message and opens no chat.
	 */
	private void GetShopInfoBySidTask(final String vendorId) {
		getlDialog().show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", vendorId);
		Log.d("接口", "获取门店名称、Logo===>" + params);
		OkHttpClientManager.postAsyn(
				ApiConfig.getApiPostUrl(ApiConfig.GetShopInfoBySid),
				new ResultCallback<DataResult<GetShopInfoBySidBean>>() {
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
							if(response.getData()!=null) {
								RongIM.getInstance().refreshUserInfoCache(
										new UserInfo(vendorId,
												response.getData().getName(), Uri
												.parse(response.getData().getLogo() + "&original=0")));
								RongIM.getInstance().startPrivateChat(
										MyGardenDetailsActivity.this, vendorId,
										response.getData().getName());
							}
						} else if (response.getStatus().equals("100")) {
							//登录超时
							CustomToast.show(response.getMessage());
							// Status "100" clears the stored token as well as showing the server
							// message.
							PreferencesUtils.setStringPreferences("token", "token", "");
						} else {
							CustomToast.show(response.getMessage());
						}
					}

					@Override
					public void onAfter(String tag) {

					}

					@Override
					public void onBefore(Request request) {

					}


				}, params);
	}

	/**
	 * Loads the order detail and hands it to setViewData. The token is added after the log line,
	 * so the logged map does not contain it. A null data object on status "200" leaves the screen
	 * unfilled.
	 */
	private void TenantDetailTask(String id) {
		getlDialog().show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", id);
		Log.d("接口", "获取菜园订单详情接口===>" + params);
		params.put("token", getToken());
		OkHttpClientManager.postAsyn(
				ApiConfig.getApiPostUrl(ApiConfig.TenantDetail),
				new ResultCallback<DataResult<TenantDetailInfo>>() {
					@Override
					public void onError(Request request, Exception e) {
						getlDialog().dismiss();
					}

					@Override
					public void onResponse(DataResult<TenantDetailInfo> response) {
						getlDialog().dismiss();
						if(response == null){
							CustomToast.show(getString(R.string.no_network));
							return;
						} else if(response.getStatus().equals("200")) { // 请求成功，处理业务逻辑

							TenantDetailInfo dataBean = response.getData();
							if(dataBean==null){
								return;
							}
							setViewData(dataBean);
						} else if(response.getStatus().equals("100")) { //登录超时
							CustomToast.show(response.getMessage());
							PreferencesUtils.setStringPreferences("token", "token", "");
						} else { // 提交失败，提示

							CustomToast.show(response.getMessage());
							// Status "301" closes the screen after showing the message; other
							// failure codes keep it open.
							if(response.getStatus().equals("301")){
								finish();
							}

						}
					}

					@Override
					public void onAfter(String tag) {

					}

					@Override
					public void onBefore(Request request) {

					}


				}, params);
	}

	/**
	 * Creates the adapter on the first call, bound to plantSituationList. Later calls only tell it
	 * the same list has changed. Each row shows product name, count, cycle and yield.
	 */
	private void showPlantSituationList() {

		if (plantSituationAdapter == null) {
			plantSituationAdapter = new CommonAdapter<TenantDetailInfo.PlantSituationBean>(
					this, plantSituationList, R.layout.item_gd_plant) {
				@Override
				public void convert(ViewHolder mholder, TenantDetailInfo.PlantSituationBean dataBean) {
					mholder.setText(R.id.tv_gd_plant1, dataBean.getPlant_product_name());
					mholder.setText(R.id.tv_gd_plant2, dataBean.getPlant_num());
					mholder.setText(R.id.tv_gd_plant3, dataBean.getCycle());
					mholder.setText(R.id.tv_gd_plant4, dataBean.getTurnout());

				}
			};
			mylv_my_gd_plant.setAdapter(plantSituationAdapter);
		} else {
			plantSituationAdapter.onDateChange(plantSituationList);
		}

	}

	/**
	 * Same build-once pattern as the plant list. Each growth record row shows title, date, content
	 * and a round image.
	 */
	private void showPlantRecordList() {

		if (recordAdapter == null) {
			recordAdapter = new CommonAdapter<TenantDetailInfo.PlantRecordBean>(
					this, recordList, R.layout.item_growthrecord) {
				@Override
				public void convert(ViewHolder mholder, TenantDetailInfo.PlantRecordBean dataBean) {
					mholder.setText(R.id.tv_growth_title, dataBean.getTitle());
					mholder.setText(R.id.tv_growth_date, dataBean.getCreate_time());
					mholder.setText(R.id.tv_growth_content,dataBean.getContent());
					imageLoader.displayImage(dataBean.getLogo(),
							(RoundImageView) mholder.getView(R.id.riv_growth_pic),
							options);
				}
			};
			mylv_my_gd_growthRecord.setAdapter(recordAdapter);
		} else {
			recordAdapter.onDateChange(recordList);
		}

	}

	/**
	 * The popup, and the listeners that capture trade_no, are only created on the first call.
	 * Later calls reuse them, so payments always go with the trade number from the first opening.
	 * setAlpha and dismissListener are not defined in this class.
	 */
	private void Pop_ToPay(final String trade_no) {
		View topView = LayoutInflater.from(this).inflate(R.layout.pop_topay,
				null);
		ImageView iv_topay_back = (ImageView) topView
				.findViewById(R.id.iv_topay_back);
		final ImageView iv_topay_zfb = (ImageView) topView
				.findViewById(R.id.iv_topay_zfb);
		final ImageView iv_topay_wechat = (ImageView) topView
				.findViewById(R.id.iv_topay_wechat);
		final TextView tv_topay_ok = (TextView) topView
				.findViewById(R.id.tv_topay_ok);
		if (pop_topay == null) {
			pop_topay = new PopupWindow(topView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, false);
			pop_topay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_trans));
			pop_topay.setOutsideTouchable(true);
			pop_topay.setAnimationStyle(R.style.PopupAnimation);
			pop_topay.setFocusable(true);
			pop_topay.setOnDismissListener(dismissListener);

			iv_topay_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pop_topay.dismiss();
				}
			});
			iv_topay_zfb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting a method swaps the two check images so that exactly one looks
					// selected.
					payTool = 2;
					iv_topay_zfb.setImageResource(R.drawable.xuanze);
					iv_topay_wechat.setImageResource(R.drawable.xuanze_);
				}
			});
			iv_topay_wechat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					payTool = 3;
					iv_topay_wechat.setImageResource(R.drawable.xuanze);
					iv_topay_zfb.setImageResource(R.drawable.xuanze_);
				}
			});
			// With payTool still -1 a message asks for a choice and the popup stays open.
			// Otherwise the matching sign request is sent and the popup closes at once, without
			// waiting for the response.
			tv_topay_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 2 支付宝，3 微信
					if (payTool < 0) { // 无支付方式
						CustomToast.show("请选择支付方式！");
					} else {
						if (payTool == 2) {
							payAlipaySignTask(trade_no);
						} else if (payTool == 3) {
							PayWxpayTask(trade_no);
						}
						pop_topay.dismiss();
					}
				}
			});
		}
		this.setAlpha(0.5f);
		pop_topay.showAtLocation(ll_my_gd_bottom, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * -1 until the user picks a method. The popup is reused, so the previous choice and its check
	 * images stay in place across openings.
	 */
	private int payTool = -1;

	/**
	 * Formats amounts with exactly two decimals, for example 312.5 as "312.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * 支付宝统一下单
	 */
	private void payAlipaySignTask(String trade_no) {
		getlDialog().show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("trade_no", trade_no);

		Log.d("接口", "支付宝统一下单===>" + params);
		OkHttpClientManager.postAsyn(
				ApiConfig.getApiPostUrl(ApiConfig.payAlipaySign),
				new ResultCallback<DataResult<AlipaySignInfo>>() {
					@Override
					public void onError(Request request, Exception e) {
						getlDialog().dismiss();
					}

					@Override
					public void onResponse(DataResult<AlipaySignInfo> response) {
						getlDialog().dismiss();
						if(response == null){
							CustomToast.show(getString(R.string.no_network));
							return;
						} else if(response.getStatus().equals("200")) { // 请求成功，处理业务逻辑
							// The sign string goes straight to the payment SDK; a successful
							// payment closes this screen in AliPay's success callback.
							AliPay(response.getData().getSign());
						} else if(response.getStatus().equals("100")) { //登录超时
							CustomToast.show(response.getMessage());
							PreferencesUtils.setStringPreferences("token", "token", "");
						} else { // 提交失败，提示
							CustomToast.show(response.getMessage());
						}
					}

					@Override
					public void onAfter(String tag) {

					}

					@Override
					public void onBefore(Request request) {

					}


				}, params);
	}

	/**
	 * 微信统一下单
	 */
	private void PayWxpayTask(String trade_no) {
		// The client check comes before the request, so no server call is made when the app is
		// missing.
		if (!CommonUtils.isWechatInstalled(context)) {
			CustomToast.show("未检测到微信客户端，请先安装");
			return;
		}
		getlDialog().show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("trade_no", trade_no);
		Log.d("接口", "微信支付统一下单===>" + params);
		OkHttpClientManager.postAsyn(
				ApiConfig.getApiPostUrl(ApiConfig.PayWxpay),
				new ResultCallback<DataResult<PayWxpayInfo>>() {
					@Override
					public void onError(Request request, Exception e) {
						getlDialog().dismiss();
					}

					@Override
					public void onResponse(DataResult<PayWxpayInfo> response) {
						getlDialog().dismiss();
						if(response == null){
							CustomToast.show(getString(R.string.no_network));
							return;
						} else if(response.getStatus().equals("200")) { // 请求成功，处理业务逻辑
							PayWxpayInfo dataBean = response.getData();
							if(dataBean!=null){
								// WXPay.pay receives the whole server response; no result callback
								// is handled in this method.
								WXPay.pay(MyGardenDetailsActivity.this, dataBean);
							}
						} else if(response.getStatus().equals("100")) { //登录超时
							CustomToast.show(response.getMessage());
							PreferencesUtils.setStringPreferences("token", "token", "");
						} else { // 提交失败，提示
							CustomToast.show(response.getMessage());
						}
					}

					@Override
					public void onAfter(String tag) {

					}

					@Override
					public void onBefore(Request request) {

					}


				}, params);
	}

	/**
	 * Starts the Alipay SDK with the signed string. On success it shows a toast and closes the
	 * screen; a failure does nothing.
	 */
	private void AliPay(String orderinfo) {
		new AliPay(MyGardenDetailsActivity.this, new AliPay.CallBack() {
			@Override
			public void success() {
				CustomToast.show("支付成功");
				finish();
			}

			@Override
			public void fail() {
			}
		}).pay(orderinfo);
	}

	/**
	 * Builds a confirmation dialog from a custom layout with the given message; only the OK button
	 * triggers the cancel request.
	 */
	private void customDialog(String string, final String orderId) {
		final AlertDialog builder = new AlertDialog.Builder(this).create();
		View customView = LayoutInflater.from(this).inflate(R.layout.dialog,
				null);

		TextView tv_dialog_content = (TextView) customView
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(string);

		final TextView tv_dialog_ok = (TextView) customView
				.findViewById(R.id.tv_dialog_ok);
		final TextView tv_dialog_cancel = (TextView) customView
				.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				OrderCancelTask(orderId);
			}
		});
		tv_dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});

		// The custom view is set on the window after show(), because show() installs the
		// AlertDialog's own layout and this call then replaces it. setCancelable(false) means only
		// the two buttons can close the dialog.
		builder.show();
		builder.setCancelable(false);
		builder.getWindow().setContentView(customView);
	}

	/**
	 * Cancels the order and closes the screen on status "200". Every other status, including
	 * "100", only shows the server message.
	 */
	private void OrderCancelTask(String id) {
		getlDialog().show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", id);
		params.put("order_type", "0");
		Log.d("接口", "取消（菜园/菜品）订单接口===>" + params);
		params.put("token", getToken());
		OkHttpClientManager.postAsyn(
				ApiConfig.getApiPostUrl(ApiConfig.OrderCancel),
				new ResultCallback<DataResult<String>>() {
					@Override
					public void onError(Request request, Exception e) {
						getlDialog().dismiss();
					}

					@Override
					public void onResponse(DataResult<String> response) {
						getlDialog().dismiss();
						if(response == null){
							CustomToast.show(getString(R.string.no_network));
							return;
						} else if(response.getStatus().equals("200")) { // 请求成功，处理业务逻辑
							finish();
						}  else { // 提交失败，提示
							CustomToast.show(response.getMessage());
						}
					}

					@Override
					public void onAfter(String tag) {

					}

					@Override
					public void onBefore(Request request) {

					}


				}, params);
	}

	/**
	 * Each device cell requests that device's stream URL when tapped. horizontal_layout runs on
	 * every call so the grid width follows the current device count.
	 */
	private void showDev() {
		if (devAdapter == null) {
			devAdapter = new CommonAdapter<TenantDetailInfo.DevListBean>(this,
					devList, R.layout.item_dev) {
				@Override
				public void convert(ViewHolder mholder, final TenantDetailInfo.DevListBean item) {
					mholder.setText(R.id.tv_zb_title, item.getDev_name());
					mholder.getConvertView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DevGetVideoUrlTask(item.getId());

						}
					});
				}
			};
			nsgv_dvi.setAdapter(devAdapter);
		} else {
			devAdapter.onDateChange(devList);
		}
		horizontal_layout();
	}

	/**
	 * Sizes the grid so that three cells fill the screen width and every device gets its own
	 * column. Example: a 1080 px wide screen with 4 devices gives 360 px columns and a 1440 px
	 * wide grid, wider than the screen, in a single row.
	 */
	public void horizontal_layout() {

		int size = devList.size();
		// 得到显示屏幕对象
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// 获得屏幕的宽度
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		int singsize = screenWidth / 3;
		// 使用LayoutParams设置宽高
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				singsize * size, LinearLayout.LayoutParams.MATCH_PARENT);
		// 应用设置在该gv即gridview
		nsgv_dvi.setLayoutParams(params);
		// 每列的大小
		nsgv_dvi.setColumnWidth(singsize);
		// 设置显示的空隙
		nsgv_dvi.setHorizontalSpacing(8);
		// 设置为不可伸缩
		nsgv_dvi.setStretchMode(GridView.NO_STRETCH);
		// 设置列数
		nsgv_dvi.setNumColumns(size);

	}

	/**
	 * Requests a live stream URL for one device of this garden. A non-empty URL opens the player
	 * with a camera bean marked online and with empty id and name; an empty URL shows the offline
	 * message.
	 */
	private void DevGetVideoUrlTask(String id) {
		getlDialog().show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("goods_garden_id", tenantDetailInfo.getGarden_detail().getId());
		Log.d("接口", "获取直播视频地址接口===>" + params);
		params.put("token", getToken());
		OkHttpClientManager.postAsyn(
				ApiConfig.getApiPostUrl(ApiConfig.DevGetVideoUrl),
				new ResultCallback<DataResult<DevGetVideoUrlInfo>>() {
					@Override
					public void onError(Request request, Exception e) {
						getlDialog().dismiss();
					}

					@Override
					public void onResponse(DataResult<DevGetVideoUrlInfo> response) {
						getlDialog().dismiss();
						if(response == null){
							CustomToast.show(getString(R.string.no_network));
							return;
						} else if(response.getStatus().equals("200")) { // 请求成功，处理业务逻辑

							Intent intent = new Intent(MyGardenDetailsActivity.this, RealTimeVideoPlayerActivity.class);
							if (!StringUtils.isEmpty(response.getData().getUrl())) {
								CameraBean cameraBean = new CameraBean();
								cameraBean.setPlayUrl(response.getData().getUrl());
								cameraBean.setDevID("");
								cameraBean.setDevName("");
								cameraBean.setOnlineFlag(true);
								intent.putExtra("camera_bean", cameraBean);
								startActivity(intent);
							} else {
								CustomToast.show("设备离线");
							}
						}  else { // 提交失败，提示
							CustomToast.show(response.getMessage());
						}
					}

					@Override
					public void onAfter(String tag) {

					}

					@Override
					public void onBefore(Request request) {

					}


				}, params);
	}

	/**
	 * The popup and its buttons are built only once. Each opening dims the activity window to half
	 * opacity, and the dismiss listener restores it. QQ and QZone check for the QQ client first;
	 * the two WeChat entries do not check for their client.
	 */
	protected void showSharePopWin() {
		if (pw_share == null) {
			LayoutInflater lay = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.pop_share, null);
			pw_share = new PopupWindow(v, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			share_qq = (LinearLayout) v.findViewById(R.id.ll_share_QQ);
			share_qzone = (LinearLayout) v.findViewById(R.id.ll_share_qzone);
			share_wechat = (LinearLayout) v.findViewById(R.id.ll_share_weichat);
			share_wechatmoment = (LinearLayout) v
					.findViewById(R.id.ll_share_pengyouquan);
			share_logout = (TextView) v.findViewById(R.id.tv_pop_cancel);

			share_qq.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtils.isQQClientAvailable(MyGardenDetailsActivity.this)) {
						CustomToast.show("未检测到QQ，请先安装QQ客户端");
						return;
					}
					showShare(QQ.NAME);
				}
			});
			share_qzone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtils.isQQClientAvailable(MyGardenDetailsActivity.this)) {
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
		pw_share.setAnimationStyle(R.style.PopupAnimation);
		pw_share.setTouchable(true);
		pw_share.setFocusable(true);
		pw_share.setOutsideTouchable(true);
		View rootview = findViewById(R.id.iv_my_gd_share);
		pw_share.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

		final Window window = getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.5f;
		window.setAttributes(lp);

		pw_share.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				window.setAttributes(lp);
			}
		});
	}

	// 调用分享
	private void showShare(String platform) {
		// Shares the configured title, text and URL to one chosen platform with the saved icon
		// file as its image. The result callbacks are empty, so success and failure are not
		// reported. The share popup is closed right after the share starts.
		OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.setTitle(ApiConfig.ShareTitle);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(ApiConfig.ShareUrl);
		// text是分享文本
		oks.setText(ApiConfig.ShareContent);
		// 分享的本地图片路径
		oks.setImagePath(imagePath);
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(ApiConfig.ShareUrl);
		oks.setPlatform(platform);
		// 令编辑页面显示为Dialog模式
		oks.setSilent(false);
		oks
				.setCallback(new PlatformActionListener() {

					@Override
					public void onError(Platform paramPlatform, int paramInt,
										Throwable paramThrowable) {
					}

					@Override
					public void onComplete(Platform paramPlatform, int paramInt,
										   HashMap<String, Object> paramHashMap) {

					}

					@Override
					public void onCancel(Platform paramPlatform, int paramInt) {
					}
				});
		oks.show(this);
		pw_share.dismiss();
	}

	/**
	 * Path of the JPEG written by saveShareIcon; stays null if writing failed, and showShare
	 * passes it on unchanged.
	 */
	private String imagePath;
	/**
	 * Replaces shareicon.jpg at the root of external storage with the launcher icon encoded as
	 * JPEG at quality 100. Any exception is only printed and leaves imagePath unset.
	 */
	private void saveShareIcon() {
		File f = new File(Environment.getExternalStorageDirectory(),
				"shareicon.jpg");
		if (f.exists()) {
			f.delete();
		}
		try {
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			try {
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_launcher);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			imagePath = f.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	/**
	 * Same build-once pattern as the other lists; each row loads one garden picture by URL.
	 */
	private void showPicList() {
		if (picAdapter == null) {
			picAdapter = new CommonAdapter<TenantDetailInfo.GardenPicsBean>(
					this, picList, R.layout.item_pic2) {
				@Override
				public void convert(ViewHolder mholder, TenantDetailInfo.GardenPicsBean dataBean) {
					ImageView iv_map_pic = (ImageView) mholder
							.getView(R.id.iv_pic2);
					imageLoader.displayImage(dataBean.getUrl(), iv_map_pic,
							options);
					if (dataBean.getType().equals(1)) {
						mholder.getConvertView().setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
					}
				}
			};
			lv_my_gd_garden.setAdapter(picAdapter);
		} else {
			picAdapter.onDateChange(picList);
		}
	}

	/**
	 * Keeps the banner beans from the detail response; setViewData copies their URLs into the list
	 * given to the Banner.
	 */
	private List<TenantDetailInfo.GardenPicsBean> gardenPics = new ArrayList<>();
}
