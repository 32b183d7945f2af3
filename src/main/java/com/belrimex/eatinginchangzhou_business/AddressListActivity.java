/*
 * Shows the user's delivery addresses in a pull-to-refresh list where they can add, edit, delete
 * or mark an address as default, or tap one to send it back to the calling screen. Every change is
 * a server call that carries the stored token. On success the list reloads through refresh(),
 * which sets page to 1 so AddrListTask replaces the rows instead of appending. addressList is
 * shared by the network callback, the adapter and the row click handlers, so row positions index
 * into the list as it was last loaded.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.AddrListInfo;
import com.belrimex.model.DataResult;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressListActivity extends BaseActivity {

	/**
	 * The adapter receives this list by reference; callbacks change it in place and then hand it
	 * to the adapter through showHotList.
	 */
	private ArrayList<AddrListInfo> addressList = new ArrayList<AddrListInfo>();
	private CommonAdapter<AddrListInfo> addressAdapter;
	private ListView lv;

	private SwipeRefreshLayout srl;
	private TextView tv_addr_add;
	private AddrListInfo addressInfo;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseaddress);

		initView();
		// The first load runs after initView, because its callback uses srl and lv.
		AddrListTask();
	}

	private void initView() {
		setTitle("收货地址");
		setBack();
		lv = (ListView) findViewById(R.id.lv_address);
		srl = (SwipeRefreshLayout) findViewById(R.id.srl);
		tv_addr_add = (TextView) findViewById(R.id.tv_addr_add);
		srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		tv_addr_add.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!checkLogin())
					return;
				Intent intent = new Intent(AddressListActivity.this,
						AddAddressActivity.class);
				// Request code 500. onActivityResult reloads the list when the add or edit screen
				// returns result code 500.
				startActivityForResult(intent, 500);
			}
		});
	}

	private void refresh() {
		// The work runs on the UI thread through the view's queue. Setting page to 1 makes the
		// next response clear the list before adding rows.
		srl.post(new Runnable() {
			@Override
			public void run() {
				srl.setRefreshing(true);
				page = 1;
				AddrListTask();
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any returning screen that sets result 500 triggers a
		// reload.
		if (resultCode == 500) {
			refresh();
		}
	}

	private void AddrListTask() {
		// Both the loading dialog and the swipe spinner are dismissed in onError and in
		// onResponse, so both end states clear them.
		getlDialog().show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		Log.d("接口", "地址列表接口===>" + params.keySet());
		OkHttpClientManager
				.postAsyn(
						ApiConfig.getApiPostUrl(ApiConfig.AddrList),
						new OkHttpClientManager.ResultCallback<DataResult<ArrayList<AddrListInfo>>>() {

							@Override
							public void onBefore(Request request) {
							}

							@Override
							public void onError(Request request, Exception e) {
								getlDialog().dismiss();
								srl.setRefreshing(false);
							}

							@Override
							public void onResponse(
									DataResult<ArrayList<AddrListInfo>> result) {
								getlDialog().dismiss();
								srl.setRefreshing(false);
								// Status 200 means success. Status 100 shows the message and
								// blanks the stored token. Any other status only shows the server
								// message.
								if (result.getStatus().equals("200")) {
									// A null data field leaves the current list and the adapter
									// unchanged.
									if (result.getData() == null) {
										return;
									}
									// When page is 1 the old rows are dropped first; any other
									// page appends. For example, on page 2 with 3 stored rows and
									// 4 returned, the list holds 7 rows.
									if (page == 1) {
										addressList.clear();
									}
									addressList.addAll(result.getData());

									// The adapter is built on the first non-empty load and told
									// of every later load, an emptied list included.
									if (addressList.size() > 0 || addressAdapter != null) {
										showHotList();
									}
								} else if (result.getStatus().equals("100")) {
									CustomToast.show(result.getMessage());
									PreferencesUtils.setStringPreferences(
											"token", "token", "");
								}else {
									CustomToast.show(result.getMessage());
								}

							}

							@Override
							public void onAfter(String string) {
							}
						}, params);
	}

	private void showHotList() {
		// The adapter is created once, on the first non-empty load, and bound to addressList;
		// later loads only call onDateChange with the same list.
		if (addressAdapter == null) {
			addressAdapter = new CommonAdapter<AddrListInfo>(this,
					addressList, R.layout.item_chooseaddress) {

				@Override
				public void convert(final ViewHolder helper,
						final AddrListInfo item) {

					helper.setText(R.id.tv_choose_name,
							item.getContact_person());
					helper.setText(R.id.tv_choose_phone,
							item.getContact_phone());
					helper.setText(R.id.tv_choose_address, "地址："
							+ item.getAddress());
					helper.setText(R.id.tv_choose_community, item
							.getCommunity().getName());
					helper.setText(R.id.tv_choose_bs, item.getBaseStation()
							.getName());

					final TextView tv_default = (TextView) helper
							.getView(R.id.tv_choose_default);
					// Both check-mark drawables get explicit bounds because setCompoundDrawables
					// draws each drawable at the bounds already set on it.
					Drawable drawable = getResources().getDrawable(
							R.drawable.gou);
					Drawable drawable1 = getResources().getDrawable(
							R.drawable.gou_);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
							drawable1.getMinimumHeight());

					// An Is_default value of "1" shows the gou icon with green text; any other
					// value shows gou_ with black1 text.
					if (item.getIs_default().equals("1")) {
						tv_default.setCompoundDrawables(drawable, null, null,
								null);
						tv_default.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						tv_default.setCompoundDrawables(drawable1, null, null,
								null);
						tv_default.setTextColor(getResources().getColor(
								R.color.black1));
					}
					tv_default
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Tapping the marker always calls SetDefaultTask, even on the
									// current default; a successful call reloads the list.
									SetDefaultTask(item.getId());
								}
							});

					helper.getView(R.id.tv_choose_edit).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// The index is read from the holder when the click happens.
									// The address goes to AddAddressActivity as the addressInfo
									// extra, with an edit title.
									int pos = helper.getPosition();
									addressInfo = addressList.get(pos);
									Intent intent = new Intent(
											AddressListActivity.this,
											AddAddressActivity.class);
									intent.putExtra("titleName", "编辑收货地址");
									intent.putExtra("addressInfo", addressInfo);
									startActivityForResult(intent, 500);
								}
							});
					helper.getView(R.id.tv_choose_del).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Deleting asks for confirmation first; only the OK button
									// calls AddrDelTask.
									customDialog_IsDel("是否删除该收货地址",
											item.getId(), helper.getPosition());
								}
							});
					helper.getConvertView().setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// The caller receives this intent in onActivityResult with
									// result code 111, and the chosen address travels as the
									// addressListInfo extra.
									int pos = helper.getPosition();
									AddrListInfo addrListInfo = addressList
											.get(pos);
									Intent intent = new Intent(
											AddressListActivity.this,
											ConfirmOrderActivity.class);
									intent.putExtra("addressListInfo",
											addrListInfo);
									setResult(111, intent);
									finish();
								}
							});
				}
			};
			lv.setAdapter(addressAdapter);
		} else {
			addressAdapter.onDateChange(addressList);
		}
	}

	private void SetDefaultTask(String addressId) {
		getlDialog().show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", addressId);
		params.put("token", getToken());
		Log.d("接口", "设置默认地址接口===>" + params.keySet());
		OkHttpClientManager.postAsyn(
				ApiConfig.getApiPostUrl(ApiConfig.SetDefault),
				new OkHttpClientManager.ResultCallback<DataResult<String>>() {

					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onError(Request request, Exception e) {
						getlDialog().dismiss();

					}

					@Override
					public void onResponse(DataResult<String> result) {
						getlDialog().dismiss();
						// A successful call shows the server message and reloads, so the default
						// marker moves to the new address.
						if (result.getStatus().equals("200")) {
							CustomToast.show(result.getMessage());
							refresh();
						} else if (result.getStatus().equals("100")) {
							CustomToast.show(result.getMessage());
							PreferencesUtils.setStringPreferences("token",
									"token", "");
						}else {
							CustomToast.show(result.getMessage());
						}
					}

					@Override
					public void onAfter(String string) {
					}
				}, params);
	}

	private void customDialog_IsDel(String title, final String id, final int pos) {

		// The dialog is created empty; its custom layout is inflated separately and attached after
		// it is shown.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		TextView tv_dialog_content = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(title);
		TextView tv_dialog_ok = (TextView) view.findViewById(R.id.tv_dialog_ok);
		TextView tv_dialog_cancel = (TextView) view
				.findViewById(R.id.tv_dialog_cancel);

		tv_dialog_ok.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AddrDelTask(id, pos);
			}
		});
		tv_dialog_cancel
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
		// The dialog cannot be cancelled with back or an outside tap; only OK or cancel close it.
		dialog.setCancelable(false);
		// The view is installed on the window after show(), because showing an AlertDialog builds
		// its default content, which would replace a view set earlier.
		dialog.getWindow().setContentView(view);
	}

	private void AddrDelTask(String addressId, final int pos) {
		getlDialog().show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", addressId);
		params.put("token", getToken());
		Log.d("接口", "删除地址接口===>" + params.keySet());
		OkHttpClientManager.postAsyn(
				ApiConfig.getApiPostUrl(ApiConfig.AddrDel),
				new OkHttpClientManager.ResultCallback<DataResult<String>>() {

					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onError(Request request, Exception e) {
						getlDialog().dismiss();
					}

					@Override
					public void onResponse(DataResult<String> result) {
						getlDialog().dismiss();
						// On success the list reloads from page 1 instead of removing the row
						// locally. Unlike the other calls, status 100 here only shows the message
						// and does not clear the token.
						if (result.getStatus().equals("200")) {
							refresh();
						} else {
							CustomToast.show(result.getMessage());
						}
					}

					@Override
					public void onAfter(String string) {
					}
				}, params);
	}
}
