/*
 * Lets a user reset a forgotten password by phone number. Tapping the code button checks the
 * phone, starts a 60-second countdown that disables the button, and posts an SMS request. Tapping
 * OK checks the phone, code, password and confirmation, then posts the reset request. The
 * countdown runs on a Timer thread that sends each remaining second to a main-thread Handler,
 * which relabels the button and re-enables it at zero. Both requests show the shared loading
 * dialog before posting and dismiss it in every callback, and a failed SMS response stops the
 * countdown early through cancleTimer.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.belrimex.util.CommonUtils;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Phone, verification code, new password and confirmation inputs are read fresh from these
     * views on every click rather than cached.
     */
    private EditText ed_fotget_phone,ed_fotget_yzm,ed_fotget_pwd,ed_fotget_confirmPwd;
    private TextView tv_fotget_getyzm;
    protected TextView tv_fotget_ok;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);

        initView();
    }

    private void initView() {
        setTitle("忘记密码");
        setBack();
        ed_fotget_phone = (EditText) findViewById(R.id.ed_fotget_phone);
        tv_fotget_getyzm = (TextView) findViewById(R.id.tv_fotget_getyzm);
        ed_fotget_yzm = (EditText) findViewById(R.id.ed_fotget_yzm);
        ed_fotget_pwd = (EditText) findViewById(R.id.ed_fotget_pwd);
        ed_fotget_confirmPwd = (EditText) findViewById(R.id.ed_fotget_confirmPwd);
        tv_fotget_ok = (TextView) findViewById(R.id.tv_fotget_ok);

        tv_fotget_getyzm.setOnClickListener(this);
        tv_fotget_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_fotget_getyzm:
                // The emptiness and format checks use the untrimmed text, while the SMS request
                // below sends the trimmed text.
                if (ed_fotget_phone.getText().toString().isEmpty()){
                    CustomToast.show("请输入手机号码");
                    return;
                }else if (!CommonUtils.checkPhoneNo(ed_fotget_phone.getText().toString())){
                    CustomToast.show("请输入正确的手机号码");
                    return;
                }
                //开始倒计时
                startCount();
                tv_fotget_getyzm.setBackgroundResource(R.drawable.btn_bg_gray1);
                tv_fotget_getyzm.setTextColor(getResources().getColor(R.color.white));
                // Disabling the button stops a second tap from starting another Timer while one is
                // counting; the Handler at zero or cancleTimer re-enables it.
                tv_fotget_getyzm.setClickable(false);
                //发送短信接口
                SmserTask(ed_fotget_phone.getText().toString().trim());
                break;
            case R.id.tv_fotget_ok:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in the order phone, code, password, confirmation, and stop at the first failure
     * with a toast. All values are trimmed, so a password made only of spaces counts as empty.
     */
    private void submit() {
        String phone = ed_fotget_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            CustomToast.show("请输入手机号码");
            return;
        }
        String icode = ed_fotget_yzm.getText().toString().trim();
        if (TextUtils.isEmpty(icode)){
            CustomToast.show("请输入验证码");
            return;
        }
        String pwd = ed_fotget_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)){
            CustomToast.show("请输入密码");
            return;
        }
        String confirm_pwd = ed_fotget_confirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(confirm_pwd)){
            CustomToast.show("请再次确认密码");
            return;
        }
        // A mismatch shows the same prompt as an empty confirmation. For example, "abc" against
        // "abd" asks the user to confirm again.
        if (!pwd.equals(confirm_pwd)){
            CustomToast.show("请再次确认密码");
            return;
        }
        ForgotPwdTask(phone,pwd,icode);
    }

    /**
     * Seconds left, reset in startCount and decremented on the Timer thread; the Handler gets its
     * own copy through msg.what.
     */
    private int count;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Starting at 60 with zero delay and a 1000 ms period, the task sends 60, 59, …, 0, which is
     * 61 messages over about 60 seconds. On the next tick it sees -1 and cancels the Timer.
     */
    public void startCount() {
        count = 60;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (count < 0) {
                    timer.cancel();
                } else {
                    // Timer tasks run off the main thread, so no view is touched here. The value
                    // travels to the Handler, which runs on the thread that created it.
                    Message msg = new Message();
                    msg.what = count;
                    handler.sendMessage(msg);
                    count--;
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Stops the countdown early and restores the button the same way the Handler does at zero. The
     * timer must already have been created by startCount before this runs.
     */
    private void cancleTimer() {
        timer.cancel();
        tv_fotget_getyzm.setText("获取验证码");
        tv_fotget_getyzm.setBackgroundResource(R.drawable.dd_an);
        tv_fotget_getyzm.setTextColor(getResources().getColor(R.color.white));
        tv_fotget_getyzm.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = msg.what;
            // Any positive value shows "N 秒", so msg.what 45 shows "45 秒". The final 0 message
            // restores the idle label, background and clickability.
            if (count > 0) {
                tv_fotget_getyzm.setText(count + " 秒");
            } else {
                tv_fotget_getyzm.setText("获取验证码");
                tv_fotget_getyzm.setBackgroundResource(R.drawable.dd_an);
                tv_fotget_getyzm.setTextColor(getResources().getColor(R.color.white));
                tv_fotget_getyzm.setClickable(true);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts the trimmed phone to the Smser endpoint. Status "200" only shows the server message
     * and lets the countdown continue. Status "100" also stores an empty token. Any other status
     * shows the message and stops the countdown. A network error shows a toast and stops the
     * countdown.
     */
    private void SmserTask(String mobile) {
        getlDialog().show();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", mobile);
        Log.d("接口", "忘记密码发送短信===>"+params);

        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.Smser), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onBefore(com.squareup.okhttp.Request request) {

            }

            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {
                getlDialog().dismiss();
                CustomToast.show(getString(R.string.no_network));
                cancleTimer();
            }

            @Override
            public void onResponse(DataResult<String> data) {
                getlDialog().dismiss();
                // A null result is reported as no network.
                if (data == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (data.getStatus().equals("200")) {   //成功
                    CustomToast.show(data.getMessage());
                } else if (data.getStatus().equals("100")) {
                    CustomToast.show(data.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(ForgetPwdActivity.this,data.getMessage());
                    cancleTimer();
                }
            }

            @Override
            public void onAfter(String s) {

            }
        }, params);
    }

    /**
     * Posts phone, password and code to the ForgotPwd endpoint. Only status "200" stores an empty
     * token and closes the screen. Status "100" stores an empty token but stays on the screen, and
     * any other status only shows the message.
     */
    private void ForgotPwdTask(String phone, String pwd,String icode) {
        getlDialog().show();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("code", icode);

        // 不记录密码
        Log.d("接口", "忘记密码接口===>phone=" + phone);

        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.ForgotPwd), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onBefore(com.squareup.okhttp.Request request) {

            }

            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {
                getlDialog().dismiss();
                CustomToast.show(getString(R.string.no_network));
            }

            @Override
            public void onResponse(DataResult<String> data) {
                getlDialog().dismiss();
                if (data == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (data.getStatus().equals("200")) {   //成功
                    CustomToast.show(data.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                    finish();
                } else if (data.getStatus().equals("100")) {
                    CustomToast.show(data.getMessage());
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(data.getMessage());
                }
            }

            @Override
            public void onAfter(String s) {

            }
        }, params);
    }
}
