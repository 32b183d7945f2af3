/*
 * Android runs onCreate once per process before any activity starts, so JPush, ImageLoader and
 * ShareSDK are set up in every process of the app, while RongIM is limited by the process-name
 * check.
 */
package com.belrimex.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.sharesdk.framework.ShareSDK;
import io.rong.imkit.RongIM;

/**
 * 应用入口：保存全局 Context，初始化推送、图片加载、融云和 ShareSDK
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        JPushInterface.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        //融云只在主进程初始化
        if (getApplicationInfo().packageName.equals(BaseActivity.getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);
        }
        ShareSDK.initSDK(this);
    }
}
