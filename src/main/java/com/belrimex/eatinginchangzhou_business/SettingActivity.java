/*
 * Settings screen with five actions: dial the service number, change the password, clear the
 * cache, open the about page and log out. initView shows the installed version name and routes all
 * five clickable views to the single onClick switch. Logging out goes through a confirmation
 * dialog whose confirm button calls LogoutTask. LogoutTask posts the token and, on any response,
 * clears the stored token, resets ApiConfig.id, opens the login screen and closes this one.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.manger.AppCacheManager;
import com.belrimex.model.DataResult;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置菜单界面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_set_servicePhone, tv_set_clean, tv_set_logout, tv_set_ver;
	private ImageView iv_set_changePwd, iv_set_aboutUs;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initView();
	}

	private void initView() {
		setBack();
		setTitle("设置");
		tv_set_servicePhone = (TextView) findViewById(R.id.tv_set_servicePhone);
		iv_set_changePwd = (ImageView) findViewById(R.id.iv_set_changePwd);
		tv_set_clean = (TextView) findViewById(R.id.tv_set_clean);
		iv_set_aboutUs = (ImageView) findViewById(R.id.iv_set_aboutUs);
		tv_set_ver = (TextView) findViewById(R.id.tv_set_ver);
		tv_set_logout = (TextView) findViewById(R.id.tv_set_logout);
//		获取版本号
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// versionName is read from the package manager for this app's own package, prefixed
			// with "V" and followed by a space.
			tv_set_ver.setText("V" + packageInfo.versionName + " ");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		tv_set_servicePhone.setOnClickListener(this);
		iv_set_changePwd.setOnClickListener(this);
		tv_set_clean.setOnClickListener(this);
		tv_set_logout.setOnClickListener(this);
		iv_set_aboutUs.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.tv_set_servicePhone:
				intent = new Intent(Intent.ACTION_DIAL);
				// The number dialled is whatever text the service phone view shows, trimmed.
				// ACTION_DIAL only opens the dialer with that number filled in; no call is placed.
				intent.setData(Uri.parse("tel:" + tv_set_servicePhone.getText().toString().trim()));
				startActivity(intent);
				break;
			case R.id.iv_set_changePwd:
				// Returns without opening the password screen when checkLogin() is false.
				if (!checkLogin()) {
					return;
				}
				startActivity(new Intent(SettingActivity.this, ChangePwdActivity.class));
				break;
			case R.id.tv_set_clean:
				// After clearing, the label is refreshed with the new total cache size; if reading
				// that size throws, the label keeps its old text.
				AppCacheManager.clearAllCache(this);
				CustomToast.show("清除成功");
				try {
					tv_set_clean.setText(AppCacheManager.getTotalCacheSize(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_set_logout:
				customDialog_logout();
				break;
			case R.id.iv_set_aboutUs:
				intent = new Intent(SettingActivity.this, WebViewActivity.class);
				intent.putExtra("url", ApiConfig.AboutUs);
				intent.putExtra("title", "关于我们");
				startActivity(intent);
				break;
		}
	}

	private void customDialog_logout() {
		// AlertDialog with a custom layout. tv_logout_cancel only closes it, while tv_logout_no
		// closes it and starts the logout request.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View root = LayoutInflater.from(this).inflate(R.layout.dialog_logout, null);

		TextView tv_logout_cancel = (TextView) root.findViewById(R.id.tv_logout_cancel);
		TextView tv_logout_no = (TextView) root.findViewById(R.id.tv_logout_no);

		tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_logout_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LogoutTask();
			}
		});

		// show() comes before setting the window content because the dialog installs its own
		// content when shown; a layout set earlier would be replaced.
		dialog.show();
		dialog.setCancelable(true);
		dialog.getWindow().setContentView(root);
	}


	/**
	 * onError only dismisses the progress dialog, so the user stays on this screen and the stored
	 * token is kept.
	 */
	private void LogoutTask() {
		getlDialog().show();
		Map<String, String> params = new HashMap<>();
		params.put("token", getToken());
		Log.d("接口", "登出接口===>");
		OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.Logout), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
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
			public void onResponse(DataResult<String> result) {
				getlDialog().dismiss();
				// Runs for every response, whatever its status, including a null result.
				PreferencesUtils.setStringPreferences("token", "token", "");

				Intent intent;
				intent = new Intent(SettingActivity.this, LoginActivity.class);
				ApiConfig.id = 0;
				startActivity(intent);
				finish();
			}
		}, params);
	}
}
