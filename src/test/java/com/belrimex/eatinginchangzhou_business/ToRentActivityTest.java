/*
 * Covers renting a garden through its page and renewing an approved rental from its order page,
 * under a shadowed map. Gardens helpers log a user in with a given balance, pick a garden and read
 * that user's orders back from the server store. rent() opens the garden page, taps the rent
 * button, builds ToRentActivity from the intent it started, waits until the model list, cost and
 * balance are shown, then settles. The assertions check the server-side order, garden state and
 * balance that the app's requests changed.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Renting a garden from its page, and renewing a rental from its order. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.amap.api.maps", shadows = ShadowAMap.class)
public class ToRentActivityTest {

    static {
        // Starts the server once, when the class loads.
        Shop.server();
    }

    @After
    public void settle() {
        Shop.settle();
    }

    /** The rent screen as the garden's page opens it (logged in). */
    private static ToRentActivity rent(JsonObject garden) {
        GardenDetailsActivity details = GardenDetailsActivityTest.open(garden.get("id").getAsString());
        details.findViewById(R.id.tv_gd_want).performClick();
        // Building the screen from the intent the garden page started keeps its extras exactly as
        // the app passes them.
        ToRentActivity activity = Robolectric.buildActivity(ToRentActivity.class, Shop.started(details)).setup().get();
        AbsListView models = activity.findViewById(R.id.mylv_rent);
        // The list, cost and balance arrive in replies; settling afterwards keeps late replies
        // from overwriting what the test then does on the screen.
        Shop.until(() -> models.getAdapter() != null && text(activity, R.id.tv_rent_cost).startsWith("￥")
                && !text(activity, R.id.tv_rent_balance).isEmpty());
        Shop.settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view also reaches the title bar's text.
        return Gardens.text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void rentPaidByBalanceWithInvoiceTakesTheGarden() {
        JsonObject user = Gardens.login("100.00");
        JsonObject garden = Gardens.garden();
        ToRentActivity activity = rent(garden);
        assertEquals("我要租地", text(activity, R.id.titlebar_connent));
        assertEquals("0.4亩", text(activity, R.id.tv_rent_area));
        assertEquals("￥80.00", text(activity, R.id.tv_rent_price));
        assertEquals("￥100.00", text(activity, R.id.tv_rent_balance));
        assertEquals("时令蔬菜套餐", text(activity, R.id.tv_rent_cp));
        // The default package costs 800; the yearly price shown above is 80.
        assertEquals("￥800.00", text(activity, R.id.tv_rent_cost));

        AbsListView models = activity.findViewById(R.id.mylv_rent);
        Gardens.row(models, R.id.tv_model_name, "有机瓜果套餐").findViewById(R.id.iv_model_select).performClick();
        Shop.until(() -> text(activity, R.id.tv_rent_cp).equals("有机瓜果套餐"));
        assertEquals("￥1200.00", text(activity, R.id.tv_rent_cost));
        assertEquals("￥3200.00", text(activity, R.id.tv_rent_income));
        // Profit is income minus cost: 3200 − 1200 = 2000 for the fruit package.
        assertEquals("￥2000.00", text(activity, R.id.tv_rent_profit));

        activity.findViewById(R.id.tv_rent_invoice).performClick();
        Intent invoiceRequest = Shop.started(activity);
        InvoiceInformationActivity invoice = Robolectric.buildActivity(InvoiceInformationActivity.class, invoiceRequest).setup().get();
        invoice.findViewById(R.id.iv_invoice_company).performClick();
        ((EditText) invoice.findViewById(R.id.et_invoice_company)).setText("常州菜园公司");
        ((EditText) invoice.findViewById(R.id.et_invoice_sbh)).setText("91320400TEST");
        invoice.findViewById(R.id.tv_invoice_confirm).performClick();
        ShadowActivity shadowInvoice = Shadows.shadowOf(invoice);
        // Robolectric does not deliver activity results on its own, so the invoice screen's result
        // code and data are fed back with the original request intent.
        Shadows.shadowOf(activity).receiveResult(invoiceRequest, shadowInvoice.getResultCode(), shadowInvoice.getResultIntent());
        assertEquals("单位", text(activity, R.id.tv_rent_invoice));

        activity.findViewById(R.id.cb_rent_balance).performClick();
        // A balance of 100 covers the price of 80, so selecting balance hides the Alipay row.
        Shop.until(() -> activity.findViewById(R.id.ll_rent_zfb).getVisibility() == View.INVISIBLE);
        activity.findViewById(R.id.tv_rent_confirm).performClick();
        Shop.until(activity::isFinishing);
        assertEquals("支付成功", Shop.toast());
        JsonObject order = Gardens.orders(user).get(0);
        assertEquals("1", order.get("state").getAsString());
        assertEquals("2", order.get("o_plant_model_id").getAsString());
        assertEquals("常州菜园公司", order.getAsJsonObject("order_invoice").get("shop_name").getAsString());
        assertEquals("3", garden.get("state").getAsString());
        // The balance left is 100 − 80 = 20, the order is paid (state 1) and the garden is taken
        // (state 3).
        assertEquals("20.00", user.get("balance").getAsString());
    }

    @Test
    public void noPayMethodIsRefusedBeforeAnyOrder() {
        JsonObject user = Gardens.login("0.00");
        ToRentActivity activity = rent(Gardens.garden());
        activity.findViewById(R.id.tv_rent_confirm).performClick();
        assertEquals("请选择支付方式", Shop.toast());
        // With zero balance, selecting balance alone still counts as no pay method, and no order
        // is created.
        activity.findViewById(R.id.cb_rent_balance).performClick();
        activity.findViewById(R.id.tv_rent_confirm).performClick();
        assertEquals("请选择支付方式", Shop.toast());
        assertTrue(Gardens.orders(user).isEmpty());
    }

    @Test
    public void balanceShortOfThePriceLeavesTheRestToPayByAlipay() {
        JsonObject user = Gardens.login("30.00");
        JsonObject garden = Gardens.garden();
        ToRentActivity activity = rent(garden);
        activity.findViewById(R.id.cb_rent_balance).performClick();
        // Zero-length idle lets the checkbox's posted work run before visibility is read.
        Shop.pass(Duration.ZERO);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_rent_zfb).getVisibility());
        activity.findViewById(R.id.iv_rent_zfb).performClick();
        activity.findViewById(R.id.tv_rent_confirm).performClick();
        Shop.until(() -> !Gardens.orders(user).isEmpty());
        JsonObject order = Gardens.orders(user).get(0);
        assertEquals("0", order.get("state").getAsString());
        // The balance of 30 is used first, leaving 80 − 30 = 50 for Alipay; the order stays unpaid
        // (state 0) and the garden is held at state 1.
        assertEquals("50.00", order.get("price_pay").getAsString());
        assertEquals("0.00", user.get("balance").getAsString());
        assertEquals("1", garden.get("state").getAsString());
    }

    @Test
    public void gardenTakenMeanwhileIsRefused() {
        Gardens.login("0.00");
        JsonObject garden = Gardens.garden();
        ToRentActivity activity = rent(garden);
        // The garden is marked taken on the server after the page has loaded, so only the confirm
        // request finds it rented.
        garden.addProperty("state", "3");
        activity.findViewById(R.id.iv_rent_zfb).performClick();
        activity.findViewById(R.id.tv_rent_confirm).performClick();
        Shop.until(() -> "该菜园已被认养".equals(Shop.toast()));
    }

    @Test
    public void renewalFromAnApprovedRentalAddsTheNextYear() {
        JsonObject user = Gardens.login("0.00");
        JsonObject garden = Gardens.garden();
        garden.addProperty("state", "3");
        // An approved order (state 2) on an already-taken garden is what makes the order page
        // offer renewal.
        JsonObject approved = Gardens.order(user, garden, "2", "2027-02-28");
        MyGardenDetailsActivity details = Robolectric.buildActivity(MyGardenDetailsActivity.class,
                new Intent().putExtra("orderId", approved.get("id").getAsString())).setup().get();
        View renew = details.findViewById(R.id.tv_my_gd_want);
        // The renew button only becomes visible once the order's data has loaded.
        Shop.until(() -> renew.getVisibility() == View.VISIBLE);
        renew.performClick();
        ToRentActivity activity = Robolectric.buildActivity(ToRentActivity.class, Shop.started(details)).setup().get();
        assertEquals("我要续租", text(activity, R.id.titlebar_connent));
        assertEquals("￥80.00", text(activity, R.id.tv_rent_price));
        Shop.until(() -> text(activity, R.id.tv_rent_cost).equals("￥800.00"));
        activity.findViewById(R.id.iv_rent_zfb).performClick();
        activity.findViewById(R.id.tv_rent_confirm).performClick();
        Shop.until(() -> Gardens.orders(user).size() == 2);
        List<JsonObject> orders = Gardens.orders(user);
        assertEquals("0", orders.get(1).get("state").getAsString());
        // The renewal is a second, unpaid order whose start date is one year after the date given
        // to the approved order.
        assertEquals("2028-02-28", orders.get(1).get("start_date").getAsString());
    }
}
