/*
 * Drives a phone-number sign-up screen: the user asks for an SMS code, picks a community from a
 * popup picker, and submits phone, code, password and community to the register endpoint. A Timer
 * counts down 60 seconds and posts each remaining second to the main-thread handler, which shows
 * the countdown on the get-code button and re-enables it at zero. A failed send stops the
 * countdown early through cancleTimer. onCreate fetches the community list once into
 * communityList, the picker reads it when first built, and its confirm button maps the chosen name
 * back to communityId, which submit later sends. A successful registration opens LoginActivity and
 * closes this screen.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.CommunityListInfo;
import com.belrimex.model.DataResult;
import com.belrimex.model.LoginInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.PickerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText ed_reg_phone, ed_reg_yzm, ed_reg_pwd, ed_reg_confirmPwd;
    private TextView tv_reg_getyzm, tv_reg_select, tv_reg_register;

    private PopupWindow popCommunity;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the resend countdown. startCount sets it to 60, and the Timer thread lowers
     * it by one after each message is posted.
     */
    private int count;

    /**
     * Filled by CommunityListTask's success callback and never cleared, so each successful fetch
     * appends to it. Both the picker labels and the confirm handler's name-to-id lookup read it.
     */
    private ArrayList<CommunityListInfo> communityList = new ArrayList<>();

    private ImageView iv_reg_back;

    /**
     * Sent as third_open_id at registration. It stays empty unless the launching intent carries a
     * thirdOpenId extra.
     */
    private String thirdOpenId = "";
    /**
     * Set only when the picker's confirm button matches a name in communityList. If the user never
     * confirms, submit sends it as empty o_community_id.
     */
    private String communityId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        // Fetches right away with an empty district_id so the list is usually loaded before the
        // picker opens. If the popup is opened before the response arrives, the picker is built
        // with no entries and is not rebuilt later.
        CommunityListTask("");
    }

    private void initView() {
        iv_reg_back = (ImageView) findViewById(R.id.iv_reg_back);
        ed_reg_phone = (EditText) findViewById(R.id.ed_reg_phone);
        tv_reg_getyzm = (TextView) findViewById(R.id.tv_reg_getyzm);
        ed_reg_yzm = (EditText) findViewById(R.id.ed_reg_yzm);
        ed_reg_pwd = (EditText) findViewById(R.id.ed_reg_pwd);
        ed_reg_confirmPwd = (EditText) findViewById(R.id.ed_reg_confirmPwd);
        tv_reg_select = (TextView) findViewById(R.id.tv_reg_select);
        tv_reg_register = (TextView) findViewById(R.id.tv_reg_register);
        iv_reg_back.setOnClickListener(this);
        tv_reg_getyzm.setOnClickListener(this);
        tv_reg_select.setOnClickListener(this);
        tv_reg_register.setOnClickListener(this);

        // Read only when present, so thirdOpenId is never null and always goes into the request as
        // a string.
        if (getIntent().getStringExtra("thirdOpenId") != null) {
            thirdOpenId = getIntent().getStringExtra("thirdOpenId");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_reg_back:
                finish();
                break;
            case R.id.tv_reg_getyzm:
                // Only emptiness and length are checked, so any 11 characters pass. A 10-digit
                // entry shows the error toast instead.
                if (ed_reg_phone.getText().toString().isEmpty()) {
                    CustomToast.show("请输入手机号码");
                } else if (ed_reg_phone.getText().toString().length() != 11) {
                    CustomToast.show("请输入正确的手机号码");
                } else {
                    // The countdown starts and the button is greyed and made unclickable before
                    // the request goes out, so repeated taps cannot send several codes. The
                    // handler's zero case or cancleTimer later undoes this.
                    startCount();
                    tv_reg_getyzm.setBackgroundResource(R.drawable.btn_bg_gray1);
                    tv_reg_getyzm.setTextColor(getResources().getColor(R.color.white));
                    tv_reg_getyzm.setClickable(false);
                    SendYzmTask(ed_reg_phone.getText().toString().trim());
                }
                break;
            case R.id.tv_reg_select:
                hintKbTwo();
                showCommunityPop();
                break;
            case R.id.tv_reg_register:
                submit();
                break;
        }
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast. The confirm password
     * must equal the password after both are trimmed. The community name is read, but only
     * communityId is passed on.
     */
    private void submit() {
        // validate
        String phone = ed_reg_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        String code = ed_reg_yzm.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        String password = ed_reg_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        String confirmPassword = ed_reg_confirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(this, "请确认密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // A mismatch shows the same prompt as an empty confirmation field.
        if (!password.equals(confirmPassword)) {
            Toast.makeText(this, "请确认密码", Toast.LENGTH_SHORT).show();
            return;
        }

        String communityName = tv_reg_select.getText().toString().trim();

        RegisterTask(phone, password, code, communityId);
    }

    /**
     * Posts the phone to the SMS endpoint while the loading dialog shows, and every callback path
     * dismisses the dialog. On a network error it shows a toast and stops the countdown.
     */
    private void SendYzmTask(String phone) {
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);

        Log.d("接口", "注册发送短信===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.RegSmser),
                new OkHttpClientManager.ResultCallback<DataResult<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        getlDialog().dismiss();
                        CustomToast.show(getString(R.string.no_network));
                        cancleTimer();
                    }

                    @Override
                    public void onResponse(DataResult<String> response) {
                        getlDialog().dismiss();
                        if (response == null) {
                            CustomToast.show(getString(R.string.no_network));
                        } else {
                            // Status "200" only shows the server message. Status "100" also clears
                            // the stored token preference. Any other status counts as a failed
                            // send and resets the button at once.
                            if (response.getStatus().equals("200")) {
                                CustomToast.show(response.getMessage());
                            } else if (response.getStatus().equals("100")) {
                                CustomToast.show(response.getMessage());
                                PreferencesUtils.setStringPreferences("token", "token", "");
                            } else {
                                CustomToast.show(RegisterActivity.this, response.getMessage());
                                cancleTimer();
                            }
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
     * Runs the task immediately and then every 1000 ms on a background Timer thread. Starting from
     * 60 it posts 61 messages, 60 down to 0, and cancels the timer on the next tick when count is
     * -1. The task only sends messages and never touches views, because it runs off the main
     * thread.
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
                    Message message = new Message();
                    message.what = count;
                    handler.sendMessage(message);
                    count--;
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Created as a field initializer, so it binds to the looper of the thread that builds the
     * activity, which is the main thread. Messages from the Timer thread are therefore applied to
     * the views there. msg.what carries the seconds left: positive values show "N 秒", and 0
     * restores the button's text, colours and clickability.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 0){
                tv_reg_getyzm.setText(msg.what + " 秒");
            }else{
                tv_reg_getyzm.setText("获取验证码");
                tv_reg_getyzm.setBackgroundResource(R.drawable.btn_bg_white);
                tv_reg_getyzm.setTextColor(getResources().getColor(R.color.green));
                tv_reg_getyzm.setClickable(true);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stops the countdown and restores the button at once, the same way the handler's zero case
     * does. It expects startCount to have run first, because timer is only created there.
     */
    private void cancleTimer(){
        timer.cancel();
        tv_reg_getyzm.setText("获取验证码");
        tv_reg_getyzm.setBackgroundResource(R.drawable.btn_bg_white);
        tv_reg_getyzm.setTextColor(getResources().getColor(R.color.green));
        tv_reg_getyzm.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Passes parent_id as district_id. On status 200 with data, it appends the entries to
     * communityList. Null data or any failure leaves the list unchanged.
     */
    private void CommunityListTask(String parent_id) {
        getlDialog().show();

        Map<String, String> params = new HashMap<>();
        params.put("district_id", parent_id);

        Log.d("接口", "社区列表接口===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.CommunityList),
                new OkHttpClientManager.ResultCallback<DataResult<ArrayList<CommunityListInfo>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        getlDialog().dismiss();

                    }

                    @Override
                    public void onResponse(DataResult<ArrayList<CommunityListInfo>> response) {
                        getlDialog().dismiss();
                        if (response == null) {
                            CustomToast.show(getString(R.string.no_network));
                        } else {
                            if (response.getStatus().equals("200")) {
                                if (response.getData() == null) {
                                    return;
                                }
                                communityList.addAll(response.getData());
                            } else if (response.getStatus().equals("100")) {
                                CustomToast.show(response.getMessage());
                                PreferencesUtils.setStringPreferences("token", "token", "");
                            } else {
                                CustomToast.show(response.getMessage());
                            }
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
     * Name currently under the picker's selection. It starts as the middle entry, follows
     * onSelect, and is copied into the label on confirm.
     */
    private String communityStr = "";
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Inflates a fresh view on each call but builds and wires the popup only the first time. Later
     * calls reuse that popup, so community data that arrives afterwards never reaches the picker.
     * The freshly inflated view then serves only as the anchor for showAtLocation.
     */
    private void showCommunityPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_pop_list, null);
        if (null == popCommunity) {
            PickerView pvList = (PickerView) view.findViewById(R.id.pv_list);
            popCommunity = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popCommunity.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_trans));
            // 设置popupwindow以外可以点击
            popCommunity.setOutsideTouchable(true);
            popCommunity.setAnimationStyle(R.style.popwin_anim_style);
            popCommunity.setFocusable(true);
            popCommunity.setOnDismissListener(dismissListener);
            list.clear();
            for (int i = 0; i < communityList.size(); i++) {
                list.add(communityList.get(i).getName());
            }
            pvList.setData(list);
            if (!list.isEmpty()) {
                // Defaults to the middle item: with 5 names, 5 / 2 gives index 2. Confirming
                // without scrolling therefore picks the third name.
                communityStr = list.get(list.size() / 2);
            }
            pvList.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {
                    communityStr = text;
                }
            });

            Button btnCancel = (Button) view.findViewById(R.id.btn_dcancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popCommunity.dismiss();
                }
            });
            Button btnConfirm = (Button) view.findViewById(R.id.btn_dconfirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_reg_select.setText(communityStr);
                    tv_reg_select.setTextColor(getResources().getColor(R.color.white));
                    // The loop runs through the whole list without breaking, so if names repeat,
                    // the last match wins. If no name matches, communityId keeps its earlier
                    // value.
                    for (int i = 0; i < communityList.size(); i++){
                        if (communityStr.equals(communityList.get(i).getName())){
                            communityId = communityList.get(i).getId();
                        }
                    }
                    Log.d("你妈妈","communityStr==>"+communityStr+",communityId===>"+communityId);
                    popCommunity.dismiss();
                }
            });
        }
        // Dims the window, then shows the popup at the bottom of the screen at full width and
        // content height.
        setAlpha(0.5f);
        popCommunity.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Posts the form together with the intent's thirdOpenId and the JPush registration ID as
     * reg_id. On status 200 with data, it shows the message, opens LoginActivity and finishes, so
     * Back does not return to this form.
     */
    private void RegisterTask(String phone, String password, String code, String o_community_id){
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        params.put("o_community_id", o_community_id);
        params.put("third_open_id", thirdOpenId);
        params.put("reg_id", JPushInterface.getRegistrationID(this));

        // log the request without the password
        Map<String, String> logParams = new HashMap<>(params);
        // Only the copy loses the key, so params still carries the password that is posted.
        logParams.remove("password");
        Log.d("接口", "用户注册接口===>" + logParams);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.Register),
                new OkHttpClientManager.ResultCallback<DataResult<LoginInfo>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        getlDialog().dismiss();
                        CustomToast.show(getString(R.string.no_network));
                    }

                    @Override
                    public void onResponse(DataResult<LoginInfo> response) {
                        getlDialog().dismiss();
                        if (response == null) {
                            CustomToast.show(getString(R.string.no_network));
                        } else {
                            if (response.getStatus().equals("200")) {
                                // Status 200 with null data returns silently: no toast appears and
                                // the screen stays open.
                                if (response.getData() == null) {
                                    return;
                                }
                                CustomToast.show(response.getMessage());
                                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (response.getStatus().equals("100")) {
                                CustomToast.show(response.getMessage());
                                PreferencesUtils.setStringPreferences("token", "token", "");
                            } else {
                                CustomToast.show(response.getMessage());
                            }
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
}
