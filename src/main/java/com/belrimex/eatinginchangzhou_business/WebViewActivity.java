/*
 * Shows a titled web page in a WebView and can divert link clicks to the small garden screen.
 * getData reads the title, the url and the isNeedClick flag from the intent. setView applies the
 * zoom and layout settings, loads the url through MyWebViewClient and makes the back key walk the
 * WebView history before leaving.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrimex.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    String titleName = "";
    String url = "";
    /**
     * Read once in getData and false by default; when true, every in-page navigation opens
     * SmallGradenActivity instead of loading.
     */
    private boolean isNeedClick;
    private WebView web_view;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getData();
        setView();
    }

    private void getData(){
        if(getIntent().getStringExtra("title")!=null){
            titleName=getIntent().getStringExtra("title");
        }
        if(getIntent().getStringExtra("url")!=null){
            url = getIntent().getStringExtra("url");
        }
        isNeedClick=getIntent().getBooleanExtra("isNeedClick",false);
    }

    private void setView(){
        setTitle(titleName);
        setBack();
        web_view = (WebView)findViewById(R.id.web_view);
        // A failure while configuring or loading is only printed; the back-key handler below is
        // still installed.
        try{
            //启动javascript
             web_view.getSettings().setJavaScriptEnabled(true);
            //支持缩放
            web_view.getSettings().setSupportZoom(true); // 支持缩放
            //初始设置缩放比例
            web_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            //显示缩放按钮
            web_view.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
            web_view.getSettings().setDisplayZoomControls(false);// 不显示屏幕上的缩放按钮
             web_view.getSettings().setUseWideViewPort(false);
            //调整所有页面合适屏幕宽度
             web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            web_view.getSettings().setLoadWithOverviewMode(true);
            //不使用默认浏览器，使用当前的webview打开网址
            web_view.setWebViewClient(new MyWebViewClient());
            //加载需要显示的网页
             web_view.loadUrl(url);
        }catch (Exception e){
            e.printStackTrace();
        }
        web_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true only after goBack keeps the activity open while pages remain in
                // history.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (web_view.canGoBack()) {
                        web_view.goBack();// 返回前一个页面
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // True consumes the navigation and starts the new screen without extras; false lets
            // the WebView load the link in place.
            if (isNeedClick){
                Intent intent=new Intent(WebViewActivity.this, SmallGradenActivity.class);
                startActivity(intent);
                return true;
            }else {
                return false;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //页面加载完成后启用javascript
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }
}
