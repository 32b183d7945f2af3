/*
 * Robolectric tests of the rentals screen and a rental's detail page. They cover tabs grouped by
 * order state, the unpaid countdown and pay-method popup, and cancelling with the return of the
 * balance used. They also cover an approved rental's plants, records, tenant and invoice screens,
 * and the handling of an unknown token or an unknown order. The Gardens helpers log in a buyer,
 * create gardens and orders, and find rows and texts. Screens a tap starts are built from the
 * started intent itself, so they receive exactly the extras the detail page sends.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.belrimex.model.TenantDetailInfo;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My gardens: the rentals by state and a rental's page. */
@RunWith(RobolectricTestRunner.class)
public class MyGardenActivityTest {

    static {
        // Starts the shop server when the class loads.
        Shop.server();
    }

    @After
    public void settle() {
        Shop.settle();
    }

    private static MyGardenDetailsActivity rental(String orderId) {
        // Opens a rental's detail screen for the given order id.
        return Robolectric.buildActivity(MyGardenDetailsActivity.class, new Intent().putExtra("orderId", orderId)).setup().get();
    }

    private static String text(MyGardenDetailsActivity activity, int id) {
        return Gardens.text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void fourTabsListTheRentalsByStateAndOpenOne() {
        JsonObject user = Gardens.login("0.00");
        // Creates one garden and one order per state; approved ends up holding the last order,
        // whose state is "2".
        String[] states = {"0", "1", "-1", "3", "2"};
        JsonObject[] gardens = new JsonObject[states.length];
        JsonObject approved = null;
        for (int i = 0; i < states.length; i++) {
            gardens[i] = Gardens.garden();
            approved = Gardens.order(user, gardens[i], states[i], "2027-04-01");
        }
        MyGardenActivity activity = Robolectric.buildActivity(MyGardenActivity.class).setup().get();
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        assertEquals(4, tabs.size());
        AbsListView[] grids = new AbsListView[4];
        for (Fragment tab : tabs) {
            // Each grid is stored at the index of its tab's num argument, so fragment order does
            // not matter.
            grids[tab.getArguments().getInt("num")] = tab.getView().findViewById(R.id.gv);
        }
        Shop.until(() -> grids[0].getAdapter() != null && grids[1].getAdapter() != null
                && grids[2].getAdapter() != null && grids[3].getAdapter() != null);
        // The five orders fall into four tabs; tab 2 holds two of them, among them the state "3"
        // order.
        int[] counts = {1, 1, 2, 1};
        for (int tab = 0; tab < 4; tab++) {
            assertEquals(counts[tab], grids[tab].getAdapter().getCount());
        }
        Gardens.row(grids[0], R.id.tv_mygarden_name, gardens[0].get("name").getAsString());
        Gardens.row(grids[2], R.id.tv_mygarden_name, gardens[3].get("name").getAsString());
        // The state "2" order appears on tab 3, and its row leads to the approved order's page.
        View row = Gardens.row(grids[3], R.id.tv_mygarden_name, gardens[4].get("name").getAsString());
        assertEquals("￥80.00", Gardens.text(row, R.id.tv_mygarden_price));
        row.performClick();
        Intent next = Shop.started(activity);
        assertEquals(MyGardenDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(approved.get("id").getAsString(), next.getStringExtra("orderId"));
    }

    @Test
    public void rentalToPayCountsDownAsksForAPayMethodAndEnds() {
        JsonObject user = Gardens.login("0.00");
        JsonObject order = Gardens.order(user, Gardens.garden(), "0", "2027-04-01");
        // The deadline is in Unix seconds, 125 seconds ahead, so the countdown starts at 2 minutes
        // 5 seconds and reads "订单将于02分…".
        order.addProperty("pay_deadline", System.currentTimeMillis() / 1000 + 125);
        MyGardenDetailsActivity activity = rental(order.get("id").getAsString());
        Shop.until(() -> text(activity, R.id.tv_my_gd_state).startsWith("订单将于02分"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_my_gd_bottom).getVisibility());
        assertEquals("订单：" + order.get("trade_no").getAsString(), text(activity, R.id.tv_my_gd_orderNum));

        activity.findViewById(R.id.tv_my_gd_topay).performClick();
        // The pay button shows a popup window with the payment choices.
        PopupWindow pay = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pay.getContentView().findViewById(R.id.tv_topay_ok).performClick();
        // Confirming before choosing a method is refused with a toast and keeps the popup open.
        assertEquals("请选择支付方式！", Shop.toast());
        pay.getContentView().findViewById(R.id.iv_topay_zfb).performClick();
        pay.getContentView().findViewById(R.id.tv_topay_ok).performClick();
        assertFalse(pay.isShowing());

        // 130 seconds passes the 125-second deadline, after which the state line is hidden.
        Shop.pass(Duration.ofSeconds(130));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_my_gd_state).getVisibility());
    }

    @Test
    public void cancellingARentalToPayGivesBackTheBalanceItUsed() {
        JsonObject user = Gardens.login("0.00");
        JsonObject order = Gardens.order(user, Gardens.garden(), "0", "2027-04-01");
        // The order records 30.00 of balance used; the buyer starts at 0.00, so cancelling must
        // bring the balance to 30.00 and set the state to "-1".
        order.addProperty("gift_money", "30.00");
        MyGardenDetailsActivity activity = rental(order.get("id").getAsString());
        Shop.until(() -> text(activity, R.id.tv_my_gd_state).startsWith("订单将于"));
        activity.findViewById(R.id.tv_my_gd_cancel).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_dialog_ok).performClick();
        Shop.until(activity::isFinishing);
        assertEquals("-1", order.get("state").getAsString());
        assertEquals("30.00", user.get("balance").getAsString());
    }

    @Test
    public void approvedRentalShowsPlantingRecordsTenantAndInvoice() {
        // Uses the token of the existing user with order "3", so this test needs no setup of its
        // own.
        PreferencesUtils.setStringPreferences("token", "token", "token-user-1");
        MyGardenDetailsActivity activity = rental("3");
        AbsListView plants = activity.findViewById(R.id.mylv_my_gd_plant);
        Shop.until(() -> plants.getAdapter() != null);
        assertEquals("湖塘驿站一号菜园", text(activity, R.id.tv_my_gd_name));
        assertEquals("租期：2027-02-28", text(activity, R.id.tv_my_gd_time));
        assertEquals("成本：￥1200.00", text(activity, R.id.tv_my_gd_cost));
        assertEquals(3, plants.getAdapter().getCount());
        AbsListView records = activity.findViewById(R.id.mylv_my_gd_growthRecord);
        // The detail page shows four growth records.
        assertEquals(4, records.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_my_gd_bottom).getVisibility());

        activity.findViewById(R.id.tv_my_gd_more).performClick();
        // The growth record screen shows the same four records.
        GrowthRecordActivity growth = Robolectric.buildActivity(GrowthRecordActivity.class, Shop.started(activity)).setup().get();
        AbsListView all = growth.findViewById(R.id.lv);
        assertEquals(4, all.getAdapter().getCount());
        Gardens.row(all, R.id.tv_growth_title, "出苗");

        activity.findViewById(R.id.ll_my_gd_user).performClick();
        Intent tenantIntent = Shop.started(activity);
        // The tenant screen receives the order as a serialized TenantDetailInfo extra.
        assertEquals("G202603010003", ((TenantDetailInfo) tenantIntent.getSerializableExtra("TenantDetailInfo")).getTrade_no());
        TenantGardenInfoActivity tenant = Robolectric.buildActivity(TenantGardenInfoActivity.class, tenantIntent).setup().get();
        assertEquals("租期：2027-02-28前截止", Gardens.text(tenant.getWindow().getDecorView(), R.id.tv_tdi_time));
        AbsListView goods = tenant.findViewById(R.id.mylv_tdi);
        Shop.until(() -> goods.getAdapter() != null);
        assertEquals(2, goods.getAdapter().getCount());

        activity.findViewById(R.id.tv_my_gd_invodice).performClick();
        InvoiceInfoActivity invoice = Robolectric.buildActivity(InvoiceInfoActivity.class, Shop.started(activity)).setup().get();
        assertEquals("单位", Gardens.text(invoice.getWindow().getDecorView(), R.id.tv_info_tt));
        assertEquals("常州绿色餐饮有限公司", Gardens.text(invoice.getWindow().getDecorView(), R.id.tv_info_company));
    }

    @Test
    public void unknownLoginIsForgotten() {
        // A token the server does not know must be cleared from the preferences once the screen
        // loads.
        PreferencesUtils.setStringPreferences("token", "token", "token-gone");
        Robolectric.buildActivity(MyGardenActivity.class).setup();
        Shop.until(() -> PreferencesUtils.getStringPreferences("token", "token", "").isEmpty());
    }

    @Test
    public void unknownRentalSaysSoAndCloses() {
        PreferencesUtils.setStringPreferences("token", "token", "token-user-1");
        // No order "99" exists, so the screen shows "订单不存在" and closes.
        MyGardenDetailsActivity activity = rental("99");
        Shop.until(activity::isFinishing);
        assertEquals("订单不存在", Shop.toast());
        assertTrue(activity.isFinishing());
    }
}
