/*
 * Builds the order-confirmation screen for a cart that may span several shops, then places the
 * order and hands off to the chosen payment path. onCreate reads the serialized shop list and the
 * order price from the launching intent. For each shop it fires a logistics-fee request and a
 * coupon-count request; each reply writes into that shop's entry of shopsList by index, recomputes
 * the total and redraws the list. Address, delivery method, delivery time, invoice and gift-card
 * balance fill shared fields that OrderBatchPlaceTask reads when the pay button is pressed. The
 * server's trade number then goes to the balance, card, Alipay or WeChat branch chosen by payTool,
 * and most outcomes open MyOrderActivity and finish this screen.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.ailpay.AliPay;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.eatinginchangzhou_business.wxapi.WXPay;
import com.belrimex.model.AddrListInfo;
import com.belrimex.model.AlipaySignInfo;
import com.belrimex.model.CouponListInfo;
import com.belrimex.model.DataResult;
import com.belrimex.model.DeliveryTimeListInfo;
import com.belrimex.model.GoodsFoodDetailInfo;
import com.belrimex.model.OrderBatchPlaceInfo;
import com.belrimex.model.OrderPayInfo;
import com.belrimex.model.PayWxpayInfo;
import com.belrimex.model.ShopDetailInfo;
import com.belrimex.model.ShopLogisticFeeInfo;
import com.belrimex.model.UserGiftCardInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.MyListView;
import com.belrimex.view.PickerView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static handle to the live instance. It is set in onCreate and cleared in onDestroy only
	 * while it still points at this instance, so destroying an older copy never blanks a newer
	 * one.
	 */
	public static ConfirmOrderActivity context;
	private TextView tv_confirm_receiver, tv_confirm_phone, tv_confirm_address, tv_confirm_community,tv_confirm_bs, tv_confirm_totalPrice,
			tv_confirm_num,tv_confirm_toPay,tv_confirm_noaddress,tv_confirm_balance,tv_confirm_payWay,tv_confirm_bs2,tv_confirm_time,tv_confirm_invoice;
	private ImageView iv_confirm_toChoose,iv_confirm_zfb,iv_confirm_wechat,iv_confirm_yhk;
	private MyListView mlv_confirm;
	private CommonAdapter<OrderPayInfo> shopsAdapter;
	private CommonAdapter<OrderPayInfo.OrderPayInfo2> goodsAdapter;
	private GoodsFoodDetailInfo goodsFoodInfo;
	Handler handler;
	private LinearLayout ll_confirm_address,ll_confirm_zfb,ll_confirm_weChat;
	private CheckBox cb_confirm_balance;
	/**
	 * Payment choice: -1 none chosen, 0 gift-card balance covers the whole order, 1 bank card, 2
	 * Alipay, 3 WeChat. OrderBatchPlaceTask switches on it after the order is placed.
	 */
	private int payTool = -1;
	OrderPayInfo orderInfo = new OrderPayInfo();
	OrderPayInfo.OrderPayInfo2 orderInfo2 = new OrderPayInfo.OrderPayInfo2();
	/**
	 * One entry per shop, replaced by the intent's list in getData. Async callbacks write fees,
	 * coupon counts, coupon choices and remarks into it by position, and the whole list is
	 * serialized as goods_info_json at payment time.
	 */
	private ArrayList<OrderPayInfo> shopsList = new ArrayList<>();
	private ArrayList<OrderPayInfo.OrderPayInfo2> goodsList = new ArrayList<>();
	private List<ShopDetailInfo.LevelListBean.FoodListBean> productList = new ArrayList<>();
	/**
	 * Formats every money amount with two decimals, e.g. 12.5 becomes "12.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * shopId and goods_json are scratch fields, overwritten for each shop just before its request
	 * is built. contactPerson and contactPhone come from the chosen address.
	 */
	private String goodsNum1 = "",shopId = "",shopRole = "",shopName="",contactPerson="",contactPhone="",goods_json = "",goods_info_json = "";
	/**
	 * orderPrice is the goods total passed in the intent. totalPrice is orderPrice plus all shops'
	 * logistics fees minus all applied coupon amounts.
	 */
	double orderPrice = 0,totalPrice = 0;
	private double LogisticFee = 0;
	/**
	 * Set to 1 when the gift-card balance checkbox is ticked and 0 otherwise; it is sent as
	 * is_use_gift_card_money.
	 */
	private int isBalance = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmorder);
		context = this;
		initView();
		setListener();
		// getData must run after initView because its callbacks write into the views; the address
		// request runs alongside it.
		getData();
		AddrListTask();//获取地址列表
		// The delivery-method picker reads typeList, and OrderBatchPlaceTask treats index 0 as
		// base-station self-pickup, so the order of these two entries matters.
		typeList.add("基站自提 ");
		typeList.add("配送到家 ");
	}

	@Override
	protected void onDestroy() {
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}

	private void initView() {
		setTitle("确认订单");
		setBack();

		tv_confirm_receiver = (TextView) findViewById(R.id.tv_confirm_receiver);
		tv_confirm_phone = (TextView) findViewById(R.id.tv_confirm_phone);
		tv_confirm_address = (TextView) findViewById(R.id.tv_confirm_address);
		tv_confirm_community = (TextView) findViewById(R.id.tv_confirm_community);
		tv_confirm_bs = (TextView) findViewById(R.id.tv_confirm_bs);
		iv_confirm_toChoose = (ImageView) findViewById(R.id.iv_confirm_toChoose);
		mlv_confirm = (MyListView) findViewById(R.id.mlv_confirm);
		iv_confirm_zfb = (ImageView) findViewById(R.id.iv_confirm_zfb);
		iv_confirm_wechat = (ImageView) findViewById(R.id.iv_confirm_wechat);
		iv_confirm_yhk = (ImageView) findViewById(R.id.iv_confirm_yhk);
		tv_confirm_num = (TextView) findViewById(R.id.tv_confirm_num);
		tv_confirm_totalPrice = (TextView) findViewById(R.id.tv_confirm_totalPrice);
		tv_confirm_toPay = (TextView) findViewById(R.id.tv_confirm_toPay);
		ll_confirm_address = (LinearLayout) findViewById(R.id.ll_confirm_address);
		ll_confirm_zfb = (LinearLayout) findViewById(R.id.ll_confirm_zfb);
		ll_confirm_weChat = (LinearLayout) findViewById(R.id.ll_confirm_weChat);
		tv_confirm_noaddress = (TextView) findViewById(R.id.tv_confirm_noaddress);
		tv_confirm_balance = (TextView) findViewById(R.id.tv_confirm_balance);
		cb_confirm_balance = (CheckBox) findViewById(R.id.cb_confirm_balance);
		tv_confirm_payWay = (TextView) findViewById(R.id.tv_confirm_payWay);
		tv_confirm_bs2 = (TextView) findViewById(R.id.tv_confirm_bs2);
		tv_confirm_time = (TextView) findViewById(R.id.tv_confirm_time);
		tv_confirm_invoice = (TextView) findViewById(R.id.tv_confirm_invoice);
	}

	private void getData() {
		// Defaults to 0 when the extra is missing; totalPrice would then count only fees minus
		// coupons.
		orderPrice = getIntent().getDoubleExtra("orderPrice",0);
		Log.d("77","orderPrice==="+orderPrice);
		if (getIntent().getSerializableExtra("shopsList") != null) {
			shopsList.clear();
			// The list object is replaced, not filled, so the clear above only empties the
			// previous list.
			shopsList = (ArrayList<OrderPayInfo>) getIntent().getSerializableExtra("shopsList");
			// shopId and goods_json are copied into the request map synchronously inside
			// ShopLogisticFeeTask, so overwriting them on the next pass does not change a request
			// already built. The index i lets the reply update the right shop.
			for (int i = 0; i < shopsList.size(); i++) {
				goods_json = new Gson().toJson(shopsList.get(i).getGoods_list());
				Log.d("77",  "goods_json===>" + goods_json);
				shopId = shopsList.get(i).getShop_id();
				ShopLogisticFeeTask(i);//获取物流费用
			}
			for (int i = 0; i < shopsList.size(); i++) {
				shopId = shopsList.get(i).getShop_id();
				double goodsPrice = 0;
				// Shop subtotal is the sum of price × quantity. For example, items 8.00×2 and
				// 5.50×1 give 21.5, which is passed as the string "21.5".
				for (int j = 0; j < shopsList.get(i).getGoods_list().size(); j++) {
					goodsPrice += Double.valueOf(shopsList.get(i).getGoods_list().get(j).getGoodsPrice()) * Double.valueOf(shopsList.get(i).getGoods_list().get(j).getNum());
				}
				CouponNewListTask(i,goodsPrice + "");//获取店铺优惠券列表
			}
		}
	}

	/**
	 * 日志中不输出 token
	 */
	private static HashMap<String, String> withoutToken(HashMap<String, String> map) {
		// Works on a copy, so the real request map keeps the token and only the logged copy drops
		// it.
		HashMap<String, String> copy = new HashMap<>(map);
		copy.remove("token");
		return copy;
	}

	/**
	 * 计算购买菜品所需支付的物流费用接口
	 */
	private void ShopLogisticFeeTask(final int num) {
		// The loading dialog is shown here and dismissed in both onError and onResponse.
		getlDialog().show();
		HashMap<String, String> map = new HashMap<>();
		map.put("shop_id", shopId);
		map.put("goods_json", goods_json);
		Log.d("接口", "计算购买菜品所需支付的物流费用接口===>" + map);
		OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.ShopLogisticFee),
				new OkHttpClientManager.ResultCallback<DataResult<ShopLogisticFeeInfo>>() {
					@Override
					public void onError(Request request, Exception e) {
						getlDialog().dismiss();
					}

					@Override
					public void onResponse(DataResult<ShopLogisticFeeInfo> response) {
						getlDialog().dismiss();
						if (response == null) {
							CustomToast.show(getString(R.string.no_network));
							return;
						}
						if (response.getStatus().equals("200")) {
							if (response.getData() == null)
								return;
							// The field keeps only the latest reply; the per-shop value stored
							// below is what gets summed.
							LogisticFee = response.getData().getLogistic_fee();
							Log.d("123", "LogisticFee===>" + LogisticFee);
							Log.d("123", "num===>" + num);
							// num is the shop index captured when the request was made, so replies
							// that arrive out of order still land on their own shop.
							shopsList.get(num).setLogisticFee(LogisticFee + "");
							int goodsNum = 0;
							// The item count is recomputed over all shops on every reply, e.g.
							// quantities 2, 1 and 3 show "6".
							for (int i = 0; i < shopsList.size(); i++) {
								for (int j = 0; j < shopsList.get(i).getGoods_list().size(); j++) {
									goodsNum += Integer.valueOf(shopsList.get(i).getGoods_list().get(j).getNum());
								}
							}
							double feePrice = 0,peiPrice = 0;
							// Sums each shop's applied coupon and logistics fee; both are stored
							// as strings and parsed here.
							for (int i = 0; i < shopsList.size(); i++) {
								feePrice += Double.valueOf(shopsList.get(i).getUser_coupon_price());
								peiPrice += Double.valueOf(shopsList.get(i).getLogisticFee());
							}
							Log.d("77","feePrice==="+feePrice);
							Log.d("77","peiPrice==="+peiPrice);
							tv_confirm_num.setText(goodsNum + "");
							// Example: orderPrice 50.00, fees 5 and 3, and one coupon of 10 give
							// 50 + 8 - 10 = 48.00.
							totalPrice = orderPrice + peiPrice - feePrice;
							tv_confirm_totalPrice.setText(df.format(totalPrice));
							// The first call creates the adapter; later calls only push the
							// updated list.
							showShopsList();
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
				}, map);
	}

	private void setListener() {
		iv_confirm_toChoose.setOnClickListener(this);
		iv_confirm_zfb.setOnClickListener(this);
		iv_confirm_wechat.setOnClickListener(this);
		iv_confirm_yhk.setOnClickListener(this);
		tv_confirm_toPay.setOnClickListener(this);
		tv_confirm_noaddress.setOnClickListener(this);
		cb_confirm_balance.setOnClickListener(this);
		tv_confirm_payWay.setOnClickListener(this);
		tv_confirm_time.setOnClickListener(this);
		tv_confirm_invoice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_confirm_payWay://支付方式
				showTypePop();
				break;
			case R.id.tv_confirm_time://派送时间
				showTimePop();
				break;
			case R.id.tv_confirm_invoice://发票信息
				Intent intent = new Intent(this, InvoiceInformationActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("personalName", personalName);
				intent.putExtra("company", company);
				intent.putExtra("sbh", sbh);
				intent.putExtra("infoType", 1);
				startActivityForResult(intent, 333);
				break;
			case R.id.iv_confirm_toChoose://地址选择
				Intent intent1 = new Intent(this, AddressListActivity.class);
				intent1.putExtra("chooseAddress", 1);
				startActivityForResult(intent1, 111);
				break;
			case R.id.cb_confirm_balance://余额选择
				// If the balance covers the total, payTool becomes 0 and the Alipay and WeChat
				// rows are hidden. Otherwise an already chosen positive method is kept and the
				// remainder is shown, e.g. a total of 48.00 and a balance of 30.00 leave 18.00.
				if (cb_confirm_balance.isChecked()){
					isBalance = 1;
					if (balance >= totalPrice){
						payTool = 0;
						handler1.sendEmptyMessage(2);
						tv_confirm_toPay.setText("还需支付:￥0.00");
					}else {
						if (payTool > 0){
							payTool = payTool;
						}else {
							payTool = -1;
						}
						handler1.sendEmptyMessage(1);
						tv_confirm_toPay.setText("还需支付：￥" + df.format(totalPrice - balance));
					}
				}else {
					// Unticking keeps any chosen method, restores the payment rows and resets the
					// button label.
					isBalance = 0;
					if (payTool > 0){
						payTool = payTool;
					}else {
						payTool = -1;
					}
					handler1.sendEmptyMessage(1);
					tv_confirm_toPay.setText("确认并支付");
				}
				break;
			case R.id.tv_confirm_noaddress:
				Intent intent3 = new Intent(this, AddressListActivity.class);
				intent3.putExtra("chooseAddress", 1);
				startActivityForResult(intent3, 111);
				break;
			case R.id.iv_confirm_zfb://支付宝支付
				// Each payment icon sets its payTool code, marks itself selected and marks the
				// other two unselected.
				payTool = 2;
				iv_confirm_zfb.setImageResource(R.drawable.xuanze);
				iv_confirm_wechat.setImageResource(R.drawable.xuanze_);
				iv_confirm_yhk.setImageResource(R.drawable.xuanze_);
				break;
			case R.id.iv_confirm_wechat://微信支付
				payTool = 3;
				iv_confirm_wechat.setImageResource(R.drawable.xuanze);
				iv_confirm_yhk.setImageResource(R.drawable.xuanze_);
				iv_confirm_zfb.setImageResource(R.drawable.xuanze_);
				break;
			case R.id.iv_confirm_yhk://银行卡支付
				payTool = 1;
				iv_confirm_yhk.setImageResource(R.drawable.xuanze);
				iv_confirm_wechat.setImageResource(R.drawable.xuanze_);
				iv_confirm_zfb.setImageResource(R.drawable.xuanze_);
				break;
			case R.id.tv_confirm_toPay://确认支付
				// Catches the case where no method is chosen and the balance does not cover the
				// total.
				if (payTool < 0) {
					CustomToast.show("请选择支付方式");
					return;
				}
				// Disabled to block repeated submits; OrderBatchPlaceTask re-enables it on the
				// failure paths that stay on this screen.
				tv_confirm_toPay.setEnabled(false);
				// Snapshot of all shops, with remarks, fees and coupons as they stand at this
				// moment.
				goods_info_json = new Gson().toJson(shopsList);
				OrderBatchPlaceTask(baseStationId, contactPerson, contactPhone);//菜品订单批量下单接口
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code set by the child activity: 111 for address, 222 for coupon,
		// 333 for invoice.
		switch (resultCode) {
			case 111://从地址列表选择地址
				// When no address extra comes back, the address list is requested from the server
				// again.
				if (data.getSerializableExtra("addressListInfo") != null) {
					addressListInfo = (AddrListInfo) data.getSerializableExtra("addressListInfo");
					addressId = addressListInfo.getId();
					ll_confirm_address.setVisibility(View.VISIBLE);
					tv_confirm_noaddress.setVisibility(View.GONE);
					contactPerson = addressListInfo.getContact_person();
					contactPhone = addressListInfo.getContact_phone();
					tv_confirm_receiver.setText("收货人：" + addressListInfo.getContact_person());
					tv_confirm_phone.setText(addressListInfo.getContact_phone());
					tv_confirm_address.setText(addressListInfo.getAddress());
					tv_confirm_community.setText(addressListInfo.getCommunity().getName());
					communityId = addressListInfo.getCommunity().getId();
					tv_confirm_bs.setText(addressListInfo.getBaseStation().getName());
					tv_confirm_bs2.setText("基站点：" + addressListInfo.getBaseStation().getName());
					// A null station id is kept as "" so OrderBatchPlaceTask can reject
					// self-pickup with isEmpty.
					if (addressListInfo.getBaseStation().getId() == null) {
						baseStationId = "";
					} else {
						baseStationId = addressListInfo.getBaseStation().getId();
					}
					tv_confirm_toPay.setClickable(true);
					tv_confirm_toPay.setBackgroundColor(getResources().getColor(R.color.green3));
				} else {
					AddrListTask();
				}
				break;
			case 222://从优惠券列表传值
				if (data.getSerializableExtra("CouponListInfo") != null) {
					// pos is the row index the coupon screen received from the row click, so the
					// coupon goes to that shop; it defaults to 0.
					int pos = data.getIntExtra("pos",0);
					Log.d("99","pos==44=>"+pos);
					couponListInfo = (CouponListInfo) data.getSerializableExtra("CouponListInfo");
					couponPrice = couponListInfo.getDiscount_money();
					couponId = couponListInfo.getId();
					shopsList.get(pos).setUser_coupon_price(couponPrice);
					shopsList.get(pos).setUser_coupon_id(couponId);
					// handler is the one created in the adapter's convert; message 0 refreshes the
					// list and recomputes totalPrice.
					handler.sendEmptyMessage(0);
				}
				break;
			case 333://从发票信息传值
				// Type 1 keeps personalName and type 2 keeps company and sbh. Any other value
				// leaves the label and fields unchanged, and null extras keep the earlier values.
				invoiceType = data.getIntExtra("type", 0);
				if (invoiceType == 1){
					tv_confirm_invoice.setText("个人");
					if (data.getStringExtra("name") != null){
						personalName = data.getStringExtra("name");
					}
				}else if (invoiceType == 2){
					tv_confirm_invoice.setText("单位");
					if (data.getStringExtra("company") != null){
						company = data.getStringExtra("company");
					}
					if (data.getStringExtra("sbh") != null){
						sbh = data.getStringExtra("sbh");
					}
				}
				break;
		}
	}

	private void showShopsList() {
		// The adapter is created once over shopsList. Both the fee callback and the coupon-count
		// callback call this method, and later calls only hand over the list again.
		if (shopsAdapter == null) {
			shopsAdapter = new CommonAdapter<OrderPayInfo>(this, shopsList, R.layout.item_confirmorder) {
				@Override
				public void convert(final ViewHolder helper, OrderPayInfo item) {
					helper.setText(R.id.tv_confirm2_name, item.getShopName());
					helper.setText(R.id.tv_confirm2_sign, item.getShopSign());
					helper.setText(R.id.tv_confirm2_coupon2, item.getUser_coupon_price());
					// A zero coupon amount shows the coupon-count text and hides the amount; a
					// non-zero amount shows "-￥" followed by the amount.
					if (Double.valueOf(item.getUser_coupon_price()) == 0){
						if (item.getCouponNums().equals("0")){
							helper.setText(R.id.tv_confirm2_coupon1, "暂无优惠券可用");
						}else {
							helper.setText(R.id.tv_confirm2_coupon1, "有"+item.getCouponNums()+"张优惠券可用");
						}
						helper.getView(R.id.tv_confirm2_coupon2).setVisibility(View.GONE);
					}else {
						helper.setText(R.id.tv_confirm2_coupon1, "-￥");
						helper.getView(R.id.tv_confirm2_coupon2).setVisibility(View.VISIBLE);
					}
					final EditText et_remark = helper.getView(R.id.et_confirm_liuyan);
					// The fee string is parsed and reformatted, e.g. "5" shows "￥5.00".
					helper.setText(R.id.tv_confirm2_fee, "￥" + df.format(Double.valueOf(item.getLogisticFee())));//物流费
					MyListView mlv_confirm2 = helper.getView(R.id.mylv_confirm2);
					// Each row gets its own nested goods adapter built from that shop's goods
					// list.
					ShowGoodsList(mlv_confirm2, item.getGoods_list());//商品列表
					helper.getView(R.id.ll_confirm2_coupon).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {//选择优惠券
							Intent intent = new Intent(ConfirmOrderActivity.this, MyCouponsNewActivity.class);
							// helper.getPosition() is read at click time, so the row's current
							// index picks the shop whose subtotal and id go to the coupon screen.
							OrderPayInfo shop = shopsList.get(helper.getPosition());
							double goodsPrice = 0;
							for (OrderPayInfo.OrderPayInfo2 goods : shop.getGoods_list()) {
								goodsPrice += Double.valueOf(goods.getGoodsPrice()) * Double.valueOf(goods.getNum());
							}
							intent.putExtra("totalPrice", goodsPrice);
							intent.putExtra("shopId", shop.getShop_id());
							intent.putExtra("pos",helper.getPosition());
							Log.d("99","pos==11=>"+helper.getPosition());
							startActivityForResult(intent, 222);
						}
					});
					// Recreated on every row bind, so the field holds the handler from the most
					// recently bound row. Its notifyDataSetChanged is the enclosing adapter's.
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 0){
								notifyDataSetChanged();
								double feePrice = 0,peiPrice = 0;
								// Same sum as in ShopLogisticFeeTask, rerun after a coupon
								// changes.
								for (int i = 0; i < shopsList.size(); i++) {
									feePrice += Double.valueOf(shopsList.get(i).getUser_coupon_price());
									peiPrice += Double.valueOf(shopsList.get(i).getLogisticFee());
								}
								Log.d("77","feePrice==11="+feePrice);
								Log.d("77","peiPrice==11="+peiPrice);
								totalPrice = orderPrice + peiPrice - feePrice;
								tv_confirm_totalPrice.setText(df.format(totalPrice));
							}
						}
					};
					et_remark.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// Each edit stores the trimmed remark on the row's shop, so it is
							// included when shopsList is serialized for the order.
							shopsList.get(helper.getPosition()).setRemark(et_remark.getText().toString().trim());
						}
					});
					// Both requests are issued on every row bind, not once per screen.
					DeliveryTimeListTask();
					UserGiftCardTask();//获取用户礼品卡余额
				}
			};
			mlv_confirm.setAdapter(shopsAdapter);
		} else {
			shopsAdapter.onDateChange(shopsList);
		}
	}

	private void ShowGoodsList(MyListView main, ArrayList<OrderPayInfo.OrderPayInfo2> list) {
		// goodsAdapter is overwritten on each call; each nested list view keeps its own adapter
		// through setAdapter.
		goodsAdapter = new CommonAdapter<OrderPayInfo.OrderPayInfo2>(this, list, R.layout.item_confirmorder1) {
			@Override
			public void convert(ViewHolder helper, OrderPayInfo.OrderPayInfo2 item) {
				imageLoader.displayImage(item.getGoodsPic(),(ImageView)helper.getView(R.id.iv_confirm1_pic), options);
				helper.setText(R.id.tv_confirm1_name, item.getGoodsName());
				helper.setText(R.id.tv_confirm1_price, item.getGoodsPrice());
				helper.setText(R.id.tv_confirm1_num, item.getNum());
			}
		};
		main.setAdapter(goodsAdapter);
	}

	/**
	 * 菜品订单批量下单接口
	 */
	private void OrderBatchPlaceTask(String baseStationId, String contactPerson, String contactPhone) {
		// Only text equal to the first typeList entry maps to "0" (self-pickup); any other label
		// text maps to "1".
		String sendMethod = tv_confirm_payWay.getText().toString().equals(typeList.get(0)) ? "0" : "1";
		// Self-pickup needs a base-station id from the chosen address.
		if (sendMethod.equals("0") && baseStationId.isEmpty()) {
			CustomToast.show("请选择含有基站点的地址");
			return;
		}
		getlDialog().show();
		HashMap<String, String> map = new HashMap<>();
		map.put("token", getToken());
		map.put("send_method", sendMethod);
		map.put("base_station_id", baseStationId);
		map.put("address", tv_confirm_address.getText().toString().trim());
		// Fixed coordinates are sent with every order, whatever address is chosen.
		map.put("lng", "119.95");
		map.put("lat", "31.79");
		map.put("contact_person", contactPerson);
		map.put("contact_phone", contactPhone);
		// The time label's text is sent as shown.
		map.put("delivery_time", tv_confirm_time.getText().toString().trim());
		map.put("is_use_gift_card_money",isBalance + "");
		map.put("invoice_type", invoiceType + "");
		map.put("name", personalName);
		map.put("shop_name", company);
		map.put("shop_code", sbh);
		map.put("goods_info_json", goods_info_json);
		Log.d("接口", "菜品订单批量下单接口===>" + withoutToken(map));
		OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderBatchPlace),
				new OkHttpClientManager.ResultCallback<DataResult<OrderBatchPlaceInfo>>() {
					@Override
					public void onError(Request request, Exception e) {
						// A network error still opens the order list at pos 0 and closes this
						// screen.
						getlDialog().dismiss();
						CustomToast.show(getString(R.string.no_network));
						Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
						intent.putExtra("pos", 0);
						startActivity(intent);
						finish();
					}

					@Override
					public void onResponse(DataResult<OrderBatchPlaceInfo> response) {
						getlDialog().dismiss();
						if (response == null) {
							tv_confirm_toPay.setEnabled(true);
							CustomToast.show(getString(R.string.no_network));
							return;
						}
						if (response.getStatus().equals("200")) {
							if (response.getData() == null) {
								tv_confirm_toPay.setEnabled(true);
								return;
							}
							String tradeNo = response.getData().getTrade_no();
							String pricePayable = response.getData().getPrice_payable();
							// Only values 0 to 3 are handled. 0 means the balance covered the
							// order, so no further payment call is made.
							switch (payTool) {
								case 0:
									CustomToast.show("支付成功");
									Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
									intent.putExtra("pos", 2);
									startActivity(intent);
									finish();
									break;
								case 1:
									PayTestBackTask(tradeNo, payTool, pricePayable);
									break;
								case 2:
									payAlipaySignTask(tradeNo);
									break;
								case 3:
									PayWxpayTask(tradeNo);
									break;
							}
						} else if (response.getStatus().equals("100")) {
							tv_confirm_toPay.setEnabled(true);
							CustomToast.show(response.getMessage());
							PreferencesUtils.setStringPreferences("token", "token", "");
						} else {
							tv_confirm_toPay.setEnabled(true);
							CustomToast.show(response.getMessage());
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
	 * 支付宝支付
	 */
	private void AliPay(String sign) {
		// Success opens the order list at pos 2 and failure at pos 1; either way this screen
		// finishes.
		AliPay mAliPay= new AliPay(ConfirmOrderActivity.this, new AliPay.CallBack() {
			@Override
			public void success() {
				Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
				intent.putExtra("pos", 2);
				startActivity(intent);
				finish();
			}

			@Override
			public void fail() {
				Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
				intent.putExtra("pos", 1);
				startActivity(intent);
				finish();
			}
		});
		mAliPay.pay(sign);
	}

	private void AddrListTask() {
		HashMap<String, String> map = new HashMap<>();
		map.put("token",getToken());
		Log.d("接口", "地址列表接口===>" + withoutToken(map));
		OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.AddrList),
				new OkHttpClientManager.ResultCallback<DataResult<ArrayList<AddrListInfo>>>() {
					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(DataResult<ArrayList<AddrListInfo>> response) {
						if (response == null)
							return;
						if (response.getStatus().equals("200")) {
							if (response.getData() == null)
								return;
							// The first address in the reply becomes the default and enables the
							// pay button. An empty list disables the button and shows the
							// no-address prompt.
							if (response.getData().size() > 0){
								// addAll appends, so index 0 stays the first address ever loaded
								// into addressList.
								addressList.addAll(response.getData());
								AddrListInfo addressListInfo = addressList.get(0);
								addressId = addressListInfo.getId();
								ll_confirm_address.setVisibility(View.VISIBLE);
								ll_confirm_address.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(ConfirmOrderActivity.this, AddressListActivity.class);
										intent.putExtra("chooseAddress", 1);
										startActivityForResult(intent, 111);
									}
								});
								tv_confirm_noaddress.setVisibility(View.GONE);
								contactPerson = addressListInfo.getContact_person();
								contactPhone = addressListInfo.getContact_phone();
								tv_confirm_receiver.setText("收货人：" + addressListInfo.getContact_person());
								tv_confirm_phone.setText(addressListInfo.getContact_phone());
								tv_confirm_address.setText(addressListInfo.getAddress());
								tv_confirm_community.setText(addressListInfo.getCommunity().getName());
								communityId = addressListInfo.getCommunity().getId();
								tv_confirm_bs.setText(addressListInfo.getBaseStation().getName());
								tv_confirm_bs2.setText("基站点：" + addressListInfo.getBaseStation().getName());
								if (addressListInfo.getBaseStation().getId() == null) {
									baseStationId = "";
								} else {
									baseStationId = addressListInfo.getBaseStation().getId();
								}
								tv_confirm_toPay.setClickable(true);
								tv_confirm_toPay.setBackgroundColor(getResources().getColor(R.color.green3));
							}else {
								tv_confirm_toPay.setClickable(false);
								tv_confirm_toPay.setBackgroundColor(getResources().getColor(R.color.text_gray));
								ll_confirm_address.setVisibility(View.GONE);
								tv_confirm_noaddress.setVisibility(View.VISIBLE);
							}
						} else if (response.getStatus().equals("100")) {
							CustomToast.show(response.getMessage());
							PreferencesUtils.setStringPreferences("token", "token", "");
						} else {
							// Any status other than 200 or 100 is treated like an empty address
							// list.
							tv_confirm_toPay.setClickable(false);
							tv_confirm_toPay.setBackgroundColor(getResources().getColor(R.color.text_gray));
							ll_confirm_address.setVisibility(View.GONE);
							tv_confirm_noaddress.setVisibility(View.VISIBLE);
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
	 * API测试用-支付回调接口
	 */
	private void PayTestBackTask(String tradeNo, int payTool, String pricePayable) {
		// Reports the card payment with the trade number, method code and payable price. Every
		// outcome opens the order list and finishes; only status "200" opens it at pos 2.
		getlDialog().show();
		HashMap<String, String> map = new HashMap<>();
		map.put("trade_no", tradeNo);
		map.put("paid_method", payTool + "");
		map.put("price", pricePayable);
		Log.d("接口", "API测试用-支付回调接口===>" + map);
		OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.PayTestBack),
				new OkHttpClientManager.ResultCallback<DataResult<String>>() {
					@Override
					public void onError(Request request, Exception e) {
						getlDialog().dismiss();
						CustomToast.show(getString(R.string.no_network));
						Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
						intent.putExtra("pos", 0);
						startActivity(intent);
						finish();
					}

					@Override
					public void onResponse(DataResult<String> response) {
						getlDialog().dismiss();
						if (response == null) {
							CustomToast.show(getString(R.string.no_network));
							Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
							intent.putExtra("pos", 0);
							startActivity(intent);
							finish();
							return;
						}
						if (response.getStatus().equals("200")) {
							CustomToast.show(response.getMessage());
							Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
							intent.putExtra("pos", 2);
							startActivity(intent);
							finish();
						} else if (response.getStatus().equals("100")) {
							CustomToast.show(response.getMessage());
							PreferencesUtils.setStringPreferences("token", "token", "");
							Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
							intent.putExtra("pos", 0);
							startActivity(intent);
							finish();
						} else {
							CustomToast.show(response.getMessage());
							Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
							intent.putExtra("pos", 0);
							startActivity(intent);
							finish();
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
	 * 支付宝统一下单接口
	 */
	private void payAlipaySignTask(String tradeNo) {
		// Asks the server for a signed order string for this trade and passes it to AliPay. Every
		// failure opens the order list at pos 1.
		getlDialog().show();
		HashMap<String, String> map = new HashMap<>();
		map.put("trade_no", tradeNo);
		Log.d("接口", "支付宝统一下单===>" + map);
		OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.payAlipaySign),
				new OkHttpClientManager.ResultCallback<DataResult<AlipaySignInfo>>() {
					@Override
					public void onError(Request request, Exception e) {
						getlDialog().dismiss();
						CustomToast.show(getString(R.string.no_network));
						Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
						intent.putExtra("pos", 1);
						startActivity(intent);
						finish();
					}

					@Override
					public void onResponse(DataResult<AlipaySignInfo> response) {
						getlDialog().dismiss();
						if (response == null) {
							CustomToast.show(getString(R.string.no_network));
							Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
							intent.putExtra("pos", 1);
							startActivity(intent);
							finish();
							return;
						}
						if (response.getStatus().equals("200")) {
							AlipaySignInfo info = response.getData();
							AliPay(info.getSign());
						} else if (response.getStatus().equals("100")) {
							CustomToast.show(response.getMessage());
							PreferencesUtils.setStringPreferences("token", "token", "");
							Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
							intent.putExtra("pos", 1);
							startActivity(intent);
							finish();
						} else {
							CustomToast.show(response.getMessage());
							Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
							intent.putExtra("pos", 1);
							startActivity(intent);
							finish();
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
	 * 微信支付统一下单接口
	 */
	private void PayWxpayTask(String tradeNo) {
		// Checked before any request: without WeChat installed the method returns and the screen
		// stays open.
		if (!CommonUtils.isWechatInstalled(ConfirmOrderActivity.this)){
			CustomToast.show("未检测到微信客户端，请先安装");
			return;
		}
		getlDialog().show();
		HashMap<String, String> map = new HashMap<>();
		map.put("trade_no", tradeNo);
		Log.d("接口", "微信支付统一下单===>" + map);
		OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.PayWxpay),
				new OkHttpClientManager.ResultCallback<DataResult<PayWxpayInfo>>() {
					@Override
					public void onError(Request request, Exception e) {
						getlDialog().dismiss();
						CustomToast.show(getString(R.string.no_network));
						finish();
					}

					@Override
					public void onResponse(DataResult<PayWxpayInfo> response) {
						getlDialog().dismiss();
						if (response == null) {
							CustomToast.show(getString(R.string.no_network));
							finish();
							return;
						}
						if (response.getStatus().equals("200")) {
							PayWxpayInfo info = response.getData();
							if (info != null){
								// finish runs right after the payment is launched, so the payment
								// result is not handled on this screen.
								WXPay.pay(ConfirmOrderActivity.this, info);
							}
							finish();
						} else if (response.getStatus().equals("100")) {
							CustomToast.show(response.getMessage());
							PreferencesUtils.setStringPreferences("token", "token", "");
							finish();
						} else {
							CustomToast.show(response.getMessage());
							finish();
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
	 * 获取送达时间段列表接口
	 */
	private ArrayList<DeliveryTimeListInfo> timeList = new ArrayList<>();
	private String timeStr = "";
	private void DeliveryTimeListTask() {
		HashMap<String, String> map = new HashMap<>();
		// This request carries no parameters.
		Log.d("接口", "获取送达时间段列表接口===>" + map);
		OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.DeliveryTimeList),
				new OkHttpClientManager.ResultCallback<DataResult<ArrayList<DeliveryTimeListInfo>>>() {
					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(DataResult<ArrayList<DeliveryTimeListInfo>> response) {
						if (response == null)
							return;
						if (response.getStatus().equals("200")) {
							if (response.getData() == null)
								return;
							timeList.clear();
							timeList.addAll(response.getData());
							// A cached time popup that is not on screen is dropped, so the next
							// showTimePop rebuilds it from the new list. A popup that is showing
							// keeps its old entries.
							if (popTime != null && !popTime.isShowing()) {
								popTime = null;
							}
						} else if (response.getStatus().equals("100")) {
							PreferencesUtils.setStringPreferences("token", "token", "");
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

	private PopupWindow popTime;
	private ArrayList<String> list = new ArrayList<>();

	private void showTimePop() {
		// With no times loaded, the list is requested again and the user has to tap again.
		if (timeList.isEmpty()) {
			CustomToast.show("暂无可选送达时间");
			DeliveryTimeListTask();
			return;
		}
		// A new view is inflated on every call. It becomes the popup content only when the popup
		// is first built; otherwise it only serves as the anchor for showAtLocation.
		View view = LayoutInflater.from(this).inflate(R.layout.s_pop_list, null);
		if (popTime == null) {
			PickerView pv_list = (PickerView) view.findViewById(R.id.pv_list);
			popTime = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			popTime.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_trans));
			popTime.setOutsideTouchable(true);
			popTime.setAnimationStyle(R.style.popwin_anim_style);
			popTime.setFocusable(true);
			popTime.setOnDismissListener(dismissListener);
			list.clear();
			for (int i = 0; i < timeList.size(); i++) {
				list.add(timeList.get(i).getTime_period());
			}
			pv_list.setData(list);
			// The default is the middle entry, e.g. 5 periods give index 2. If the picker is never
			// moved, confirm writes this value.
			timeStr = list.get(list.size() / 2);
			pv_list.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					timeStr = text;
				}
			});
			Button btn_dcancel = (Button) view.findViewById(R.id.btn_dcancel);
			btn_dcancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popTime.dismiss();
				}
			});
			Button btn_dconfirm = (Button) view.findViewById(R.id.btn_dconfirm);
			btn_dconfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only confirm copies the selection to the label; cancel and outside taps
					// leave it unchanged.
					tv_confirm_time.setText(timeStr);
					popTime.dismiss();
				}
			});
		}
		setAlpha(0.5f);
		popTime.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private PopupWindow popType;
	private String typeStr = "";
	/**
	 * Filled in onCreate; index 0 is self-pickup and index 1 is home delivery.
	 */
	private ArrayList<String> typeList = new ArrayList<>();
	private void showTypePop() {
		View view = LayoutInflater.from(this).inflate(R.layout.s_pop_list, null);
		if (popType == null) {
			PickerView pv_list = (PickerView) view.findViewById(R.id.pv_list);
			popType = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			popType.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_trans));
			popType.setOutsideTouchable(true);
			popType.setAnimationStyle(R.style.popwin_anim_style);
			popType.setFocusable(true);
			popType.setOnDismissListener(dismissListener);
			pv_list.setData(typeList);
			// With two entries, size/2 is 1, so the default selection is the second entry, home
			// delivery.
			typeStr = typeList.get(typeList.size() / 2);
			pv_list.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					typeStr = text;
				}
			});
			Button btn_dcancel = (Button) view.findViewById(R.id.btn_dcancel);
			btn_dcancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popType.dismiss();
				}
			});
			Button btn_dconfirm = (Button) view.findViewById(R.id.btn_dconfirm);
			btn_dconfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_confirm_payWay.setText(typeStr);
					popType.dismiss();
				}
			});
		}
		setAlpha(0.5f);
		popType.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 获取用户礼品卡余额
	 */
	double balance = 0;
	/**
	 * Message 1 shows the Alipay and WeChat rows. Message 2 hides them and clears their selected
	 * icons; INVISIBLE keeps their space in the layout, and the bank-card row is never hidden
	 * here.
	 */
	Handler handler1=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					ll_confirm_weChat.setVisibility(View.VISIBLE);
					ll_confirm_zfb.setVisibility(View.VISIBLE);
					break;
				case 2:
					ll_confirm_weChat.setVisibility(View.INVISIBLE);
					ll_confirm_zfb.setVisibility(View.INVISIBLE);
					iv_confirm_wechat.setImageResource(R.drawable.xuanze_);
					iv_confirm_zfb.setImageResource(R.drawable.xuanze_);
					break;
			}
		}
	};
	private void UserGiftCardTask() {
		HashMap<String, String> map = new HashMap<>();
		map.put("token", getToken());
		map.put("page",page+"");
		map.put("page_size",pageSize+"");
		Log.d("接口", "提货券列表接口===>" + withoutToken(map));
		OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.UserGiftCard),
				new OkHttpClientManager.ResultCallback<DataResult<UserGiftCardInfo>>() {
					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(DataResult<UserGiftCardInfo> response) {
						if (response == null)
							return;

						if (response.getStatus().equals("200")) {
							if (response.getData() == null)
								return;
							balance = response.getData().getGift_card_money();
							tv_confirm_balance.setText("￥" + df.format(balance));
							// Ticks the balance box on every successful reply and applies the same
							// rule as the checkbox handler, compared against totalPrice at that
							// moment.
							cb_confirm_balance.setChecked(true);
							isBalance = 1;
							if (balance >= totalPrice){
								payTool = 0;
								handler1.sendEmptyMessage(2);
								tv_confirm_toPay.setText("还需支付:￥0.00");
							}else {
								if (payTool > 0){
									payTool = payTool;
								}else {
									payTool = -1;
								}
								handler1.sendEmptyMessage(1);
								tv_confirm_toPay.setText("还需支付：￥" + df.format(totalPrice - balance));
							}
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
	 * 获取优惠券列表接口（确认订单）
	 */
	private void CouponNewListTask(final int num,String totalPrice) {
		getlDialog().show();
		HashMap<String, String> map = new HashMap<>();
		map.put("token",getToken());
		map.put("shop_id",shopId);
		// totalPrice here is the parameter, the shop's goods subtotal, not the field.
		map.put("total_price",totalPrice);
		map.put("page",page+"");
		map.put("page_size",pageSize+"");
		Log.d("接口", "获取优惠券列表接口（确认订单）===>" + withoutToken(map));
		OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.CouponNewList),
				new OkHttpClientManager.ResultCallback<DataResult<ArrayList<CouponListInfo>>>() {
					@Override
					public void onError(Request request, Exception e) {
						getlDialog().dismiss();
					}

					@Override
					public void onResponse(DataResult<ArrayList<CouponListInfo>> response) {
						getlDialog().dismiss();
						if (response == null) {
							CustomToast.show(getString(R.string.no_network));
							return;
						}
						if (response.getStatus().equals("200")) {
							if (response.getData() == null)
								return;
							// The reply's total count is taken as the number of usable coupons and
							// stored on shop num for the row text.
							couponNum = response.getTotalval();
							Log.d("123", "num===>" + num);
							shopsList.get(num).setCouponNums(couponNum + "");
							showShopsList();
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
				}, map);
	}

	AddrListInfo addressListInfo;
	CouponListInfo couponListInfo;
	/**
	 * Hold the most recently picked coupon; the per-shop copies in shopsList are what the order
	 * sends.
	 */
	private String couponPrice = "0",couponId = "";
	private String personalName="",company = "",sbh = "";
	private int invoiceType = 0;//发票类型：0-不需要，1-个人，2-单位
	private ArrayList<AddrListInfo> addressList = new ArrayList<>();
	private String addressId = "",communityId = "",baseStationId = "";
	private String couponNum = "";

}
