/*
 * Checks the share popup on the shop, goods and garden detail pages, and the screen that shows a
 * message handed over from WeChat. Each test builds a detail activity against the local shop
 * server. sharePopup waits until the page's name view has text, taps the share icon and returns
 * the popup's content view. shared() then reads the last message logged under the OnekeyShare tag
 * to see which platform, title and link a share was given. The initializer brings the servers up
 * before any activity is built, login() stores a token and Id before each test, and settle()
 * afterwards drains pending HTTP calls.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.eatinginchangzhou_business.wxapi.WXEntryActivity;
import com.belrimex.util.PreferencesUtils;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cameraserver.CameraServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Waits until OkHttp's dispatcher has no running or queued calls and the main looper has
     * handled their replies.
     */
    @After
    public void settle() {
        Shop.settle();
    }

    {
        // An instance initializer runs when each test instance is constructed, ahead of @Before
        // and the test, so the servers are listening before any page requests data.
        Shop.server();
        // The garden page asks the camera platform; it must run before the camera client first reads its address.
        CameraServer.startOnce();
    }

    /** Signed in, so no reply that lands after a test can log a later one out. */
    @Before
    public void login() {
        PreferencesUtils.setStringPreferences("token", "token", "token-user-1");
        PreferencesUtils.setStringPreferences("Id", "Id", "1");
    }

    /** Waits for the page's loaded name, taps its share icon and gives the popup's view. */
    private static View sharePopup(Activity page, int loadedName, int share) {
        // The title and link checked later come from the page's loaded data, so the tap waits for
        // the name view to fill; Shop.until idles the main looper so the HTTP reply is delivered,
        // and fails after 15 seconds.
        Shop.until(() -> ((TextView) page.findViewById(loadedName)).getText().length() > 0);
        page.findViewById(share).performClick();
        // Robolectric records the most recently shown popup on the application shadow; the
        // assertion proves that the tap on the share icon opened it.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** What the share stand-in was handed last. */
    private static String shared() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnekeyShare");
        // Returns an empty string when nothing has been logged, so a test can assert that a tap
        // shared nothing.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void shareShopToWechatButQqMissing() {
        // No package for QQ is registered in this test, so the QQ entry must refuse with a toast.
        FarmDetailsActivity shop = Robolectric.buildActivity(FarmDetailsActivity.class, new Intent().putExtra("shopId", "1")).setup().get();
        View popup = sharePopup(shop, R.id.tv_book_farmName, R.id.iv_book_zf);
        popup.findViewById(R.id.ll_share_QQ).performClick();
        assertEquals("未检测到QQ，请先安装QQ客户端", Shop.toast());
        popup.findViewById(R.id.ll_share_qzone).performClick();
        // The Qzone entry logs no share in this state either.
        assertEquals("", shared());
        popup.findViewById(R.id.ll_share_weichat).performClick();
        assertTrue(shared(), shared().startsWith("would share to Wechat after editing: title=常州绿野农庄, titleUrl=http://share.vendor.example/cz_eat/share/shop.html?id=1"));
        // A successful platform choice also dismisses the popup.
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void shareGoodsToQqWhenInstalled() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a package with QQ's package name is what lets the QQ entry go ahead here,
        // unlike the refusal in the shop test.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        GreensDetailsActivity goods = Robolectric.buildActivity(GreensDetailsActivity.class, new Intent().putExtra("goodsId", "201")).setup().get();
        sharePopup(goods, R.id.tv_green_name, R.id.iv_green_share).findViewById(R.id.ll_share_QQ).performClick();
        assertTrue(shared(), shared().startsWith("would share to QQ after editing: title=奶油草莓, titleUrl=http://share.vendor.example/cz_eat/share/cp_detail.html?id=201"));
    }

    @Test
    public void shareGardenToMoments() {
        GardenDetailsActivity garden = Robolectric.buildActivity(GardenDetailsActivity.class, new Intent().putExtra("gardenId", "1")).setup().get();
        sharePopup(garden, R.id.tv_gd_name, R.id.iv_gd_share).findViewById(R.id.ll_share_pengyouquan).performClick();
        assertTrue(shared(), shared().startsWith("would share to WechatMoments after editing: title=绿野一号菜园, titleUrl=http://share.vendor.example/cz_eat/share/cy_detail.html?id=1"));
    }

    @Test
    public void wechatEntryShowsTheAppExtendMessage() {
        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "shop?id=1";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(ext);
        Bundle extras = new Bundle();
        // toBundle writes the request into extras the way WeChat would pass it, so WXEntryActivity
        // receives a ShowMessageFromWX request carrying the app-extend object.
        req.toBundle(extras);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup();
        // The entry screen toasts the extInfo of the app-extend object.
        assertEquals("shop?id=1", Shop.toast());
    }
}
