/*
 * Shows the registration agreement page from ApiConfig.Agreement in an in-app WebView with
 * JavaScript and pinch zoom enabled. The user can go back or continue to RegisterActivity. The
 * next button starts RegisterActivity without finishing this screen, so Back from the form returns
 * to the agreement. That intent carries no extra, so thirdOpenId stays empty there.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;

public class RegistrationAgreementActivity extends BaseActivity {

    private WebView web_view;
    private TextView tv_xy_next;
    private ImageView iv_xy_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview2);
        setView();
    }

    private void setView(){
        web_view = (WebView) findViewById(R.id.web_view);
        tv_xy_next = (TextView) findViewById(R.id.tv_xy_next);
        iv_xy_back = (ImageView) findViewById(R.id.iv_xy_back);

        WebSettings webSettings = web_view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置此属性，可任意比例缩放
        webSettings.setSupportZoom(true);
        //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        //隐藏webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(false); // 不使用宽视口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 适应内容大小
        webSettings.setLoadWithOverviewMode(true); // 适应屏幕
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(ApiConfig.Agreement);

        iv_xy_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_xy_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap on the next button starts another RegisterActivity, because this screen
                // stays on the back stack.
                Intent intent = new Intent(RegistrationAgreementActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }
}
