/*
 * Runs the splash screen: it shows a start picture cached from an earlier launch, fetches a new
 * one for next time, and checks the network and app version on every resume. checkUpdate compares
 * the server's latest version code with the installed one and posts a message to handler: for a
 * newer version it stops the countdown and shows the update dialog, otherwise, or when the check
 * fails, it starts countdownRunnable after two seconds. The countdown ticks once a second on
 * startHandle and calls ChooseStart, which opens MainActivity, forwards any deep-link id and host,
 * and closes the splash. Update details are
 * kept in static fields that checkUpdate writes and customDialog reads.
 */
package com.belrimex.eatinginchangzhou_business;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.GetSystemInfo;
import com.belrimex.model.StartPicInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.NetworkUtils;
import com.belrimex.util.PermissionUtil;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.StringUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 开屏页
 */
public class StartActivity extends BaseActivity {

    private ImageView fl_start_pic;
    private ImageView tv_next;
    /**
     * Static, so these values outlive this activity instance and are read later by customDialog's
     * buttons.
     */
    private static String updateUrl = "";
    private static String isForce = "0";
    private static boolean isUpdate;                //是否有更新
    private static String updateContent = "";
    private Handler startHandle = new Handler();
    /**
     * Countdown seconds; the first tick runs right after posting and each later tick runs one
     * second apart, so from 3 the screen advances about two seconds after the countdown starts.
     */
    private int time = 3;
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Ticks: 3→2 and 2→1 show the skip button and re-post; 1→0 hides it and opens the main
            // screen. A skip tap sets time to 0, so the next tick makes it -1 and also ends the
            // countdown.
            time--;
            if (time > 0) {
                tv_next.setVisibility(View.VISIBLE);
                startHandle.postDelayed(this, 1 * 1000);
            } else {
                tv_next.setVisibility(View.GONE);
                ChooseStart();
            }
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0://有更新
                    // Stops any countdown already posted so the app does not move on while the
                    // update dialog is open.
                    startHandle.removeCallbacks(countdownRunnable);
                    customDialog(updateContent);
                    break;
                case 1://无更新
                    // Waits two seconds, then starts the countdown on startHandle, where the
                    // case-0 branch and onPause can remove it. A wait or countdown that an
                    // earlier resume posted is dropped first, so only one runs.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            startHandle.post(countdownRunnable);
                        }
                    };
                    startHandle.removeCallbacksAndMessages(null);
                    startHandle.postDelayed(runnable, 2000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        fl_start_pic = (ImageView) findViewById(R.id.iv_start_pic);
        tv_next = (ImageView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only changes the counter; the skip takes effect at the next countdown tick.
                time = 0;
            }
        });
        // Asks for coarse location at startup through PermissionUtil.
        PermissionUtil.requestPermissionWithCheck(StartActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, 0, "1");
        // Reads the start picture stored by getStartPic on an earlier launch, so the image shown
        // now is the previous server one; nothing is loaded when none is stored.
        String start_pic = PreferencesUtils.getStringPreferences("", "", null);
        if (!StringUtils.isEmpty(start_pic)){
            Glide.with(this).load(start_pic).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(fl_start_pic);
        }
        getStartPic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after returning from the network settings screen the network is
        // checked again and, if available, the update check runs.
        if (!NetworkUtils.isNetworkAvailable()) {
            customDialog_NoNetWork("当前没有网络，是否去设置网络？");
        } else {
            //自动更新
            checkUpdate(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The next onResume checks again and starts a new wait and countdown.
        startHandle.removeCallbacksAndMessages(null);
    }

    private void ChooseStart() {
        Intent intent = new Intent();
        boolean isFirst = PreferencesUtils.getBoolean(this, "isfirstopensoft", true);
        intent.setClass(this, MainActivity.class);


        // A launch from a link carries its host and "id" query value to MainActivity; a normal
        // launch passes empty strings, so both extras are always present.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String noStr = uri.getQueryParameter("id");
            String platform = uri.getHost();

            intent.putExtra("id", noStr);
            intent.putExtra("host", platform);
        } else {
            intent.putExtra("id", "");
            intent.putExtra("host", "");
        }
        startActivity(intent);
        finish();
    }

    public void checkUpdate(final Context context) {
        Map<String, String> params = new HashMap<>();
        Log.d("接口", "APP版本获取接口===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.url + ApiConfig.GetSystemInfo, new OkHttpClientManager.ResultCallback<DataResult<GetSystemInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(DataResult<GetSystemInfo> response) {
                // Only status "200" with data decides between update and countdown; other statuses
                // show the message and go on to the countdown, as a failed request does.
                if (response.getStatus().equals("200")) {

                    if (response.getData() != null) {
                        GetSystemInfo.UserAndroidUpdateInfoBean up = response.getData().getUser_android_update_info();
                        PackageInfo pinfo = null;
                        try {
                            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                            Log.d("ver", "Ver==>" + up.getLastVerCode());
                            Log.d("ver", "versionCode==>" + pinfo.versionCode);
                            // The server's version code is parsed as a double and compared with
                            // the installed versionCode, e.g. "12" against 11 posts message 0 and
                            // stores the url, text and force flag for the dialog.
                            if (Double.valueOf(up.getLastVerCode()) > pinfo.versionCode) {
                                updateUrl = up.getApkUrl();
                                updateContent = up.getUpdateContent();
                                isForce = up.getForce();
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (Exception e) {
                            // If anything in the try throws, no message is posted, so this
                            // response starts neither the dialog nor the countdown.
                            e.printStackTrace();
                        }
                    }
                } else {
                    CustomToast.show(response.getMessage());
                    handler.sendEmptyMessage(1);
                }

            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter(String data) {

            }
        }, params);
    }

    /**
     * 版本更新dialog
     */
    private void customDialog(String upGradeStr) {

        final AlertDialog builder = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);

        TextView tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_content.setText(upGradeStr);

        final TextView tv_ok = (TextView) view.findViewById(R.id.tv_dialog_ok);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        final TextView tv_xu = (TextView) view.findViewById(R.id.tv_dialog_1);

        // A force flag of "1" hides the cancel option, leaving only the update button.
        if (isForce.equals("1")) {
            tv_cancel.setVisibility(View.GONE);
            tv_xu.setVisibility(View.INVISIBLE);
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
            tv_xu.setVisibility(View.VISIBLE);
        }

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // The update link opens in whatever app handles ACTION_VIEW; with no url a toast
                // is shown instead. This button does not continue to the main screen.
                if (updateUrl != null && !updateUrl.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                    startActivity(intent);
                } else {
                    CustomToast.show(getResources().getString(R.string.no_updateurl));
                }

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Declining an optional update goes straight to the main screen without the
                // countdown.
                ChooseStart();
            }
        });

        builder.show();
        // Back and outside taps cannot dismiss the dialog; only its buttons close it.
        builder.setCancelable(false);
        //关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
        Window window = builder.getWindow();
        window.setContentView(view);
    }

    private void customDialog_NoNetWork(String content) {
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);

        TextView tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_content.setText(content);

        TextView tv_ok = (TextView) view.findViewById(R.id.tv_dialog_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Opens the wireless settings; coming back triggers onResume, which checks the
                // network again.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; no update check or countdown is started.
                builder.dismiss();
            }
        });

        builder.show();
        builder.setCancelable(false);
        //关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
        Window window = builder.getWindow();
        window.setContentView(view);
    }
    private void getStartPic() {
        Map<String, String> params = new HashMap<>();
        OkHttpClientManager.postAsyn(ApiConfig.url + ApiConfig.StartPic, new OkHttpClientManager.ResultCallback<DataResult<StartPicInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(DataResult<StartPicInfo> response) {
                if (response.getStatus().equals("200") && response.getData() != null){
                    // Stores the new start picture address for the next launch; it is not shown
                    // now.
                    PreferencesUtils.setStringPreferences("", "", response.getData().getApp_user_start_page());
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter(String data) {

            }
        }, params);
    }
}
