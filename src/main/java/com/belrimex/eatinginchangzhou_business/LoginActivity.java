/*
 * Handles phone-and-password login and links to registration and password recovery. onCreate wires
 * the two input fields and three click targets to onClick. onClick validates the input and calls
 * LoginTask, which posts to the Login endpoint asynchronously. On success the token and user id
 * are saved and the screen closes; on failure the user stays here with a toast. A loading dialog
 * covers the request from start to callback.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.BaseConstants;
import com.belrimex.model.DataResult;
import com.belrimex.model.LoginInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：手机号与密码换取 token，保存后关闭；可去注册（先看注册协议）或找回密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_login_phone;
    private EditText et_login_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");
        setBack();
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        findViewById(R.id.tv_login_login).setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
        findViewById(R.id.tv_login_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_login:
                // Trimming makes a field of only spaces count as empty, so no request is sent;
                // phone is checked before password, so with both empty only the phone toast shows.
                String phone = et_login_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    CustomToast.show("请输入手机号码");
                    return;
                }
                String pwd = et_login_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    CustomToast.show("请输入密码");
                    return;
                }
                LoginTask(phone, pwd);
                break;
            case R.id.tv_login_register:
                // Neither the register nor the forget-password link closes this screen, so
                // pressing back from either returns here.
                startActivity(new Intent(this, RegistrationAgreementActivity.class));
                break;
            case R.id.tv_login_forget:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
        }
    }

    /**
     * The dialog shown here is dismissed first in both callbacks, so every path ends with it
     * closed. Phone and password travel under the keys phone and password.
     */
    private void LoginTask(String phone, String password) {
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.Login), new OkHttpClientManager.ResultCallback<DataResult<LoginInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                CustomToast.show(getString(R.string.no_network));
            }

            @Override
            public void onResponse(DataResult<LoginInfo> response) {
                getlDialog().dismiss();
                // Only the status string "200" counts as success; any other status shows the
                // server's message and leaves the fields filled for another try.
                if (response.getStatus().equals("200")) {
                    // Token and id are written before finish() closes the screen; each constant
                    // serves both as the preferences name and as the key inside it.
                    PreferencesUtils.setStringPreferences(BaseConstants.SharedPreferences_token, BaseConstants.SharedPreferences_token, response.getData().getToken());
                    PreferencesUtils.setStringPreferences(BaseConstants.SharedPreferences_Id, BaseConstants.SharedPreferences_Id, response.getData().getId());
                    finish();
                } else {
                    CustomToast.show(response.getMessage());
                }
            }
        }, params);
    }
}
