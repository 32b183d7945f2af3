/*
 * Opens a page in an in-app WebView and turns link clicks inside it into native screens. getData
 * reads the title and url extras, falling back to empty strings. setView configures zoom and a
 * single-column layout, loads the url, then installs a client that intercepts every in-page
 * navigation. Links mentioning shop open the farm details screen and links mentioning goods open
 * the goods details screen, both with an id taken from the link. The back key steps through the
 * WebView history first.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrimex.base.BaseActivity;
import com.belrimex.util.StringUtils;

public class WebView1Activity extends BaseActivity {
    String titleName = "";
    String url = "";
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
    }

    private void setView(){
        setTitle(titleName);
        setBack();
        web_view = (WebView)findViewById(R.id.web_view);
        // Settings and the first load share one try block, so any exception here is printed and
        // the client and key handlers below are still installed.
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
            web_view.setWebViewClient(new WebViewClient());
            //加载需要显示的网页
            web_view.loadUrl(url);
        }catch (Exception e){
            e.printStackTrace();
        }
        // This client replaces the plain WebViewClient set above, so it handles every navigation
        // after the initial load.
        web_view.setWebViewClient(new WebViewClient(){
            //拦截页面内链接，跳转到店铺或商品详情
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("web", "链内url====>" + url);
                if(url!=null&&!url.isEmpty()){
                    // The id is taken from the link with StringUtils.getAfterString using the
                    // marker "id=", and is logged before use.
                    String id = StringUtils.getAfterString(url,"id=");
                    Log.d("web", "id====>" + id);
                    // The shop test runs first, so a link containing both shop and goods opens the
                    // farm screen.
                    if(url.contains("shop")){
                        Intent intent = new Intent(WebView1Activity.this, FarmDetailsActivity.class);
                        intent.putExtra("shopId", id);
                        startActivity(intent);
                    }else if(url.contains("goods")){
                        Intent intent = new Intent(WebView1Activity.this, GreensDetailsActivity.class);
                        intent.putExtra("goodsId", id);
                        startActivity(intent);
                    }

                }
                // Always returns true, so the WebView never loads an in-page link itself; links
                // matching neither keyword do nothing.
                return true;
            }
        });
        web_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only while the WebView has history; otherwise returning false
                // lets the activity handle it and close.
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
}
