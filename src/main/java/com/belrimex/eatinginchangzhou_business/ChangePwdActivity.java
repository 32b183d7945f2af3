/*
 * Collects the current password and a new one typed twice, checks them locally, then posts them
 * with the token to the password-update endpoint. On success the stored token is blanked and
 * LoginActivity opens, so the user must log in again with the new password.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private EditText ed_change_Pwd;
	private EditText ed_change_newPwd;
	private EditText ed_change_confirmPwd;
	private TextView tv_change_ok;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		initView();
	}

	private void initView() {
		setTitle("修改密码");
		setBack();
		ed_change_Pwd = (EditText) findViewById(R.id.ed_change_Pwd);
		ed_change_newPwd = (EditText) findViewById(R.id.ed_change_newPwd);
		ed_change_confirmPwd = (EditText) findViewById(R.id.ed_change_confirmPwd);
		tv_change_ok = (TextView) findViewById(R.id.tv_change_ok);
		// The activity is its own click listener, and onClick dispatches on the view id.
		tv_change_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_change_ok:
			submit();
			break;
		}
	}

	private void submit() {
		// Each field is trimmed, so outer spaces never reach the server and a field of only spaces
		// counts as empty. The checks run in order and stop at the first failure.
		String oldPwd = ed_change_Pwd.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd)) {
			CustomToast.show("请输入原密码");
			return;
		}
		String newPwd = ed_change_newPwd.getText().toString().trim();
		if (TextUtils.isEmpty(newPwd)) {
			CustomToast.show("请输入新密码");
			return;
		}
		String confirmPwd = ed_change_confirmPwd.getText().toString().trim();
		if (TextUtils.isEmpty(confirmPwd)) {
			CustomToast.show("请再次确认密码");
			return;
		}
		// A mismatch shows the same prompt as an empty confirmation field.
		if (!confirmPwd.equals(newPwd)) {
			CustomToast.show("请再次确认密码");
			return;
		}
		UpdatePwdTask(oldPwd, newPwd);
	}

	private void UpdatePwdTask(String oldPwd, String newPwd) {
		getlDialog().show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("password", oldPwd);
		params.put("new_password", newPwd);
		Log.d("接口", "修改密码接口===>" + params.keySet());
		OkHttpClientManager.postAsyn(
				ApiConfig.getApiPostUrl(ApiConfig.UpdatePwd),
				new OkHttpClientManager.ResultCallback<DataResult<String>>() {

					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onError(Request request, Exception e) {
						getlDialog().dismiss();
						CustomToast.show(getString(R.string.no_network));
					}

					@Override
					public void onResponse(DataResult<String> result) {
						getlDialog().dismiss();
						// A null parsed result is treated as a network problem and shows the
						// no_network string.
						if(result==null){
							CustomToast.show(getString(R.string.no_network));
							return;
						}
						// On 200 the token is cleared before LoginActivity starts, and this screen
						// finishes so back does not return to it. Status 100 only clears the token
						// and stays here.
						if (result.getStatus().equals("200")) {
							CustomToast.show(result.getMessage());
							PreferencesUtils.setStringPreferences("token",
									"token", "");
							Intent intent = new Intent(ChangePwdActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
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
}
