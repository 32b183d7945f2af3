/*
 * Robolectric tests for the 我的 tab of MainActivity. They cover the user header and order-count
 * badges, the screen each entry opens, which entries send a logged-out user to LoginActivity, and
 * the logout that follows a token the server does not know. Users are created and logged in
 * through Accounts, orders are inserted straight into server.store, and openTab() builds the
 * activity and clicks rb_main_my. opened() clicks a view and turns the resulting intent into its
 * class name plus any "pos" extra, so one string comparison checks both.
 */
package com.belrimex.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.eatinginchangzhou_business.Accounts;
import com.belrimex.eatinginchangzhou_business.AddressListActivity;
import com.belrimex.eatinginchangzhou_business.ContentActivity;
import com.belrimex.eatinginchangzhou_business.DemandHallActivity;
import com.belrimex.eatinginchangzhou_business.LoginActivity;
import com.belrimex.eatinginchangzhou_business.MainActivity;
import com.belrimex.eatinginchangzhou_business.MyCommunityActivity;
import com.belrimex.eatinginchangzhou_business.MyCouponsActivity;
import com.belrimex.eatinginchangzhou_business.MyFavoriteActivity;
import com.belrimex.eatinginchangzhou_business.MyGardenActivity;
import com.belrimex.eatinginchangzhou_business.MyOrderActivity;
import com.belrimex.eatinginchangzhou_business.MyRedemptionActivity;
import com.belrimex.eatinginchangzhou_business.NewsActivity;
import com.belrimex.eatinginchangzhou_business.PersonInfoActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.eatinginchangzhou_business.RongYunListActivity;
import com.belrimex.eatinginchangzhou_business.SettingActivity;
import com.belrimex.eatinginchangzhou_business.Shop;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @After
    public void settle() {
        Shop.settle();
    }

    /**
     * Created once per test instance. Its store receives the orders, and its base URL prefixes the
     * avatar address.
     */
    private final ShopServer server = Shop.server();

    /** MainActivity on its 我的 tab. */
    private MainActivity openTab() {
        // Built without an explicit Intent, unlike the other tab tests. A 100 ms pass follows the
        // tab click before the activity is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_my).performClick();
        Shop.pass(java.time.Duration.ofMillis(100));
        return main;
    }

    private static TextView text(MainActivity main, int id) {
        return (TextView) main.findViewById(id);
    }

    /**
     * Links the order to the user through the user's "id" as a string. If the user object has no
     * "id", get returns null and getAsString throws.
     */
    private void order(JsonObject user, String state) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", user.get("id").getAsString());
        o.addProperty("state", state);
        server.store.insert("orders", o);
    }

    private static String opened(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Intent next = Shop.started(main);
        // The space and the int "pos" extra are appended only when the intent has that extra.
        // Screens opened without a position compare by class name alone, while MyOrderActivity
        // results end in their tab number.
        return next.getComponent().getClassName() + (next.hasExtra("pos") ? " " + next.getIntExtra("pos", -1) : "");
    }

    @Test
    public void headerAndOrderBadgesOfTheUser() {
        JsonObject user = Accounts.newUser("pw");
        user.addProperty("logo", server.base + "/files/avatar.png");
        // Seven orders in five states. The three badges asserted below total six, so one of these
        // orders is counted under none of them.
        for (String state : new String[]{"0", "0", "0", "1", "4", "5", "-1"}) {
            order(user, state);
        }
        Accounts.logIn(user);
        MainActivity main = openTab();
        // Both conditions must hold before the counts are read: the dfk badge is visible and the
        // nickname matches the logged-in user's.
        Shop.until(() -> text(main, R.id.tv_my_dfk).getVisibility() == View.VISIBLE
                && user.get("nickname").getAsString().equals(text(main, R.id.tv_my_nickName).getText().toString()));
        assertEquals("3", text(main, R.id.tv_my_dfk).getText().toString());
        assertEquals("2", text(main, R.id.tv_my_dsh).getText().toString());
        assertEquals("1", text(main, R.id.tv_my_dpj).getText().toString());
        assertEquals(View.VISIBLE, text(main, R.id.tv_my_dsh).getVisibility());
        assertEquals(View.VISIBLE, text(main, R.id.tv_my_dpj).getVisibility());
        ImageView head = (ImageView) main.findViewById(R.id.riv_my_head);
        // The avatar counts as loaded once its drawable has an intrinsic width of 96, the width
        // the file under server.base/files/avatar.png is expected to produce.
        Shop.until(() -> {
            Drawable d = head.getDrawable();
            return d != null && d.getIntrinsicWidth() == 96;
        });
    }

    @Test
    public void eachEntryOpensItsScreen() {
        Accounts.logIn(Accounts.newUser("pw"));
        MainActivity main = openTab();
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.iv_my_setting));
        assertEquals(RongYunListActivity.class.getName(), opened(main, R.id.iv_my_talk));
        assertEquals(PersonInfoActivity.class.getName(), opened(main, R.id.riv_my_head));
        // The three status entries open MyOrderActivity with pos 1, 2 and 3, and the all-orders
        // entry opens it with pos 0.
        assertEquals(MyOrderActivity.class.getName() + " 1", opened(main, R.id.ll_my_dfk));
        assertEquals(MyOrderActivity.class.getName() + " 2", opened(main, R.id.ll_my_dsh));
        assertEquals(MyOrderActivity.class.getName() + " 3", opened(main, R.id.ll_my_dpj));
        assertEquals(MyOrderActivity.class.getName() + " 0", opened(main, R.id.ll_my_all));
        assertEquals(NewsActivity.class.getName(), opened(main, R.id.ll_my_news));
        assertEquals(MyFavoriteActivity.class.getName(), opened(main, R.id.ll_my_collect));
        assertEquals(MyGardenActivity.class.getName(), opened(main, R.id.ll_my_caiyuan));
        assertEquals(MyCommunityActivity.class.getName(), opened(main, R.id.ll_my_bbs));
        assertEquals(DemandHallActivity.class.getName(), opened(main, R.id.ll_my_caigou));
        assertEquals(MyCouponsActivity.class.getName(), opened(main, R.id.ll_my_coupons));
        assertEquals(AddressListActivity.class.getName(), opened(main, R.id.ll_my_address));
        assertEquals(MyRedemptionActivity.class.getName(), opened(main, R.id.ll_my_Redemption));
        assertEquals(ContentActivity.class.getName(), opened(main, R.id.ll_my_content));
    }

    @Test
    public void loggedOutTheGuardedEntriesOpenLogin() {
        MainActivity main = openTab();
        // Logged out, the nickname reads "请登录". Favourites, orders and the nickname itself lead to
        // LoginActivity, while ll_my_content still opens ContentActivity.
        Shop.until(() -> "请登录".equals(text(main, R.id.tv_my_nickName).getText().toString()));
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.ll_my_collect));
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.ll_my_dfk));
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.tv_my_nickName));
        assertEquals(ContentActivity.class.getName(), opened(main, R.id.ll_my_content));
    }

    @Test
    public void aTokenTheServerDoesNotKnowLogsTheAppOut() {
        // A token that no user on the server holds. The wait needs both the toast text and an
        // empty stored token, and afterwards even the news entry leads to login.
        PreferencesUtils.setStringPreferences("token", "token", "token-nobody");
        MainActivity main = openTab();
        Shop.until(() -> "登录已失效，请重新登录".equals(Shop.toast()) && Accounts.token().isEmpty());
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.ll_my_news));
    }
}
