/*
 * Tests what a buyer does to orders, both from MyOrderActivity's tabbed lists and from
 * OrderDetailsActivity: cancelling and deleting, confirming receipt, viewing logistics, paying
 * again, copying the order number and opening invoices. Before each test Orders.login makes a new
 * buyer, so only that test's orders appear. Each test copies seed orders for that buyer, opens the
 * list with a pos extra matching the tab it reads, and waits for rows with Orders.list. It then
 * clicks row or detail buttons and answers confirmation dialogs found through ShadowDialog,
 * skipping the loading dialog. Outcomes are checked on the server's order rows, on started Intents
 * and on toasts.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.model.OrderListInfo;
import com.belrimex.view.LoadingDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the buyer does to an order, from the list of my orders and from the order's own screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {

    /**
     * JUnit runs this after every test, including failing ones.
     */
    @After
    public void settle() {
        Shop.settle();
    }

    /**
     * Replaced before each test, so orders created by one test never show in another's lists.
     */
    private Orders buyer;

    @Before
    public void login() {
        buyer = Orders.login();
    }

    private static MyOrderActivity open(int pos) {
        // Every test opens with the same index it later passes to Orders.list as the tab.
        return Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("pos", pos)).setup().get();
    }

    /** The order screen as a tap on row i of the list opens it. */
    private static OrderDetailsActivity detail(MyOrderActivity list, ListView lv, int i) {
        // The click must start the details screen. That exact Intent then builds the screen, so it
        // gets the extras the list put in.
        Orders.row(lv, i).performClick();
        Intent next = Shop.started(list);
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OrderDetailsActivity.class, next).setup().get();
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
    }

    /** The last dialog shown other than the loading one. */
    private static Dialog dialog() {
        // Walks back from the newest shown dialog. It requires at least one non-loading dialog to
        // have been shown; otherwise the index falls below zero and get throws.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; ; i--) {
            if (!(shown.get(i) instanceof LoadingDialog)) {
                return shown.get(i);
            }
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Answers the dialog that asks first, with 确定. */
    private static void confirm(String question) {
        // The question is checked before the click, so a click never answers a dialog other than
        // the expected one.
        assertEquals(question, text(dialog(), R.id.tv_dialog_content));
        dialog().findViewById(R.id.tv_dialog_ok).performClick();
    }

    private String logistic(JsonObject order) {
        // The logistics page address the app should load: server base, the order id as
        // o_order_shop_id, and this buyer's token.
        return Orders.server.base + "/web/logistic.html?o_order_shop_id=" + order.get("id").getAsString()
                + "&token=" + buyer.token;
    }

    @Test
    public void cancelUnpaidAndDeleteClosedFromListAndDetail() {
        // Four orders for this buyer, two of them unpaid copies of 801 placed two minutes and one
        // minute ago. The all tab, 0, must show all four before anything is tapped.
        JsonObject closed = buyer.order("807");
        JsonObject unpaidB = buyer.unpaid(2);
        JsonObject unpaidA = buyer.unpaid(1);
        JsonObject cancelled = buyer.order("808");
        MyOrderActivity list = open(0);
        ListView all = Orders.list(list, 0, 4);

        // Rows are found by trade number because their place in the list depends on dates.
        // Cancelling first waits for state -1 on the server, then for the list to show the
        // cancelled label.
        tap(Orders.row(all, unpaidA), R.id.tv_order_cancel);
        confirm("是否取消订单?");
        Shop.until(() -> buyer.row(unpaidA.get("id").getAsString()).get("state").getAsString().equals("-1"));
        // The list is looked up again so the wait reads the list as refreshed after the cancel.
        ListView refreshed = Orders.list(list, 0, 4);
        Shop.until(() -> text(Orders.row(refreshed, unpaidA), R.id.tv_order_state).equals("已取消"));

        tap(Orders.row(refreshed, closed), R.id.tv_order_delete);
        confirm("是否删除订单?");
        // Deleting removes the order from the store, so byId gives null.
        Shop.until(() -> buyer.row(closed.get("id").getAsString()) == null);

        // Tab 1 now holds only unpaidB, so row 0 is that order. Cancelling it from details must
        // finish the details screen and set state -1 on the server.
        OrderDetailsActivity unpaid = detail(list, Orders.list(list, 1, 1), 0);
        assertEquals("待付款", ((TextView) unpaid.findViewById(R.id.tv_od_orderState)).getText().toString());
        unpaid.findViewById(R.id.tv_od_cancel).performClick();
        confirm("是否取消订单?");
        Shop.until(unpaid::isFinishing);
        assertEquals("-1", buyer.row(unpaidB.get("id").getAsString()).get("state").getAsString());

        // Three orders remain on the all tab. For the cancelled order, details hide the cancel
        // button but still offer delete, which finishes the screen and removes the order from the
        // store.
        ListView now = Orders.list(list, 0, 3);
        Shop.until(() -> now.getAdapter().getCount() == 3);
        Orders.row(now, cancelled).performClick();
        OrderDetailsActivity gone = Robolectric.buildActivity(OrderDetailsActivity.class, Shop.started(list)).setup().get();
        assertEquals(View.GONE, gone.findViewById(R.id.tv_od_cancel).getVisibility());
        gone.findViewById(R.id.tv_od_delete).performClick();
        confirm("是否删除订单?");
        Shop.until(gone::isFinishing);
        assertNull(buyer.row(cancelled.get("id").getAsString()));
    }

    @Test
    public void confirmReceiptAsksToReview() {
        // Three orders on tab 2. Confirming one from the list sets server state 5 and replaces the
        // question with a prompt to review. Accepting the prompt starts PostEvaluationActivity
        // carrying that order's bean.
        JsonObject station = buyer.order("804");
        JsonObject later = buyer.order("803");
        JsonObject shipped = buyer.order("803");
        MyOrderActivity list = open(2);
        ListView waiting = Orders.list(list, 2, 3);

        tap(Orders.row(waiting, shipped), R.id.tv_order_confirem);
        confirm("是否确认收货?");
        Shop.until(() -> text(dialog(), R.id.tv_dialog_content).equals("确认收货成功，去评价"));
        assertEquals("5", buyer.row(shipped.get("id").getAsString()).get("state").getAsString());
        confirm("确认收货成功，去评价");
        Intent review = Shop.started(list);
        assertEquals(PostEvaluationActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(shipped.get("id").getAsString(),
                ((OrderListInfo.OrderListBean) review.getSerializableExtra("OrderListBean")).getId());

        // With one order confirmed, tab 2 drops to two rows. Declining the review prompt must
        // leave the list open.
        ListView two = Orders.list(list, 2, 2);
        Shop.until(() -> two.getAdapter().getCount() == 2);
        tap(Orders.row(two, later), R.id.tv_order_confirem);
        confirm("是否确认收货?");
        Shop.until(() -> text(dialog(), R.id.tv_dialog_content).equals("确认收货成功，去评价"));
        dialog().findViewById(R.id.tv_dialog_cancel).performClick();
        assertFalse(list.isFinishing());

        // The last waiting order is confirmed from its details. Accepting the prompt starts the
        // review screen and also finishes the details screen.
        ListView left = Orders.list(list, 2, 1);
        Shop.until(() -> left.getAdapter().getCount() == 1);
        OrderDetailsActivity detail = detail(list, left, 0);
        detail.findViewById(R.id.tv_od_confirm).performClick();
        confirm("是否确认收货?");
        Shop.until(() -> text(dialog(), R.id.tv_dialog_content).equals("确认收货成功，去评价"));
        confirm("确认收货成功，去评价");
        assertEquals(PostEvaluationActivity.class.getName(), Shop.started(detail).getComponent().getClassName());
        assertTrue(detail.isFinishing());
        assertEquals("5", buyer.row(station.get("id").getAsString()).get("state").getAsString());
    }

    @Test
    public void refusalShowsTheServersWord() {
        // The row is bound before the server row changes to state 5, so the confirmation the app
        // sends is refused. The test waits for the server's message as a toast, and the question
        // dialog stays the latest non-loading dialog.
        JsonObject shipped = buyer.order("803");
        MyOrderActivity list = open(2);
        View row = Orders.row(Orders.list(list, 2, 1), 0);
        shipped.addProperty("state", "5"); // received meanwhile, on another phone
        tap(row, R.id.tv_order_confirem);
        confirm("是否确认收货?");
        Shop.until(() -> "订单当前状态不可确认收货".equals(Shop.toast()));
        assertEquals("是否确认收货?", text(dialog(), R.id.tv_dialog_content));
    }

    @Test
    public void logisticsOpenPageOrShowDeliveryDialog() {
        // Three orders on tab 2. Row 0 shows a delivery dialog with person and phone. Row 1 shows
        // a dialog with carrier and tracking code, whose detail link opens the logistics page. Row
        // 2 opens the logistics page directly.
        JsonObject platform = buyer.order("804");
        JsonObject thirdParty = buyer.order("803");
        buyer.order("802");
        MyOrderActivity list = open(2);
        ListView lv = Orders.list(list, 2, 3);

        tap(Orders.row(lv, 0), R.id.tv_order_ckwl);
        assertEquals("王师傅 13900000002", text(dialog(), R.id.tv_send2_person) + " " + text(dialog(), R.id.tv_send2_phone));
        dialog().findViewById(R.id.tv_send2_ok).performClick();
        assertFalse(dialog().isShowing());

        tap(Orders.row(lv, 1), R.id.tv_order_ckwl);
        assertEquals("顺丰速运 SF1234567890", text(dialog(), R.id.tv_send_company) + " " + text(dialog(), R.id.tv_send_code));
        dialog().findViewById(R.id.tv_send_detail).performClick();
        assertEquals(logistic(thirdParty), Shop.started(list).getStringExtra("url"));

        tap(Orders.row(lv, 2), R.id.tv_order_ckwl);
        Intent page = Shop.started(list);
        assertEquals("物流状态", page.getStringExtra("title"));
        assertEquals(logistic(platform), page.getStringExtra("url"));
        // The page Intent is handed to WebViewActivity to check that its WebView loads the same
        // url.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(logistic(platform), Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The details screen gives the same results: row 0's details show the delivery dialog
        // again, and row 2's details start the logistics page.
        OrderDetailsActivity detail = detail(list, lv, 0);
        assertEquals("商家配送", ((TextView) detail.findViewById(R.id.tv_od_wlWay)).getText().toString());
        detail.findViewById(R.id.tv_od_see).performClick();
        assertEquals("王师傅", text(dialog(), R.id.tv_send2_person));
        detail = detail(list, lv, 2);
        detail.findViewById(R.id.tv_od_see).performClick();
        assertEquals(logistic(platform), Shop.started(detail).getStringExtra("url"));
    }

    @Test
    public void payAgainSignsTheOrderTapped() {
        // Wraps the sign endpoint to record each requested trade_no while still delegating to the
        // original handler. The finally block puts the original back so later tests see the usual
        // endpoint.
        JsonObject older = buyer.unpaid(3);
        JsonObject newer = buyer.unpaid(1);
        List<String> signed = new CopyOnWriteArrayList<>();
        ShopServer.Endpoint sign = Orders.server.endpoints.get("pay/alipay-sign");
        Orders.server.on("pay/alipay-sign", req -> {
            signed.add(req.get("trade_no"));
            return sign.handle(req);
        });
        try {
            MyOrderActivity list = open(1);
            ListView lv = Orders.list(list, 1, 2);
            // Row 0 is the newer order. Confirming with no payment method chosen only shows a
            // toast, and the back view closes the popup.
            tap(Orders.row(lv, 0), R.id.tv_order_toPay);
            View pop = popup().getContentView();
            pop.findViewById(R.id.tv_topay_ok).performClick();
            assertEquals("请选择支付方式！", Shop.toast());
            pop.findViewById(R.id.iv_topay_back).performClick();
            assertFalse(popup().isShowing());

            // Row 1 is the older order. Choosing the zfb option and confirming signs exactly that
            // order's trade number, and the server row stays at state 0.
            tap(Orders.row(lv, 1), R.id.tv_order_toPay);
            pop = popup().getContentView();
            pop.findViewById(R.id.iv_topay_zfb).performClick();
            pop.findViewById(R.id.tv_topay_ok).performClick();
            Shop.until(() -> signed.size() == 1);
            assertEquals(older.get("trade_no").getAsString(), signed.get(0));
            assertEquals("0", buyer.row(older.get("id").getAsString()).get("state").getAsString()); // Alipay stand-in: unpaid

            // The popup view from the previous tap is reused. With no matching package installed,
            // choosing the wechat option shows a toast instead of paying.
            tap(Orders.row(lv, 0), R.id.tv_order_toPay);
            pop.findViewById(R.id.iv_topay_wechat).performClick();
            pop.findViewById(R.id.tv_topay_ok).performClick();
            assertEquals("未检测到微信客户端，请先安装", Shop.toast());
        } finally {
            Orders.server.on("pay/alipay-sign", sign);
        }
        // Installs a package under that name with a signature, so the app finds the client. Paying
        // from details then leads the server to store a prepay_id on the newer order.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("3082")};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        MyOrderActivity list = open(1);
        OrderDetailsActivity detail = detail(list, Orders.list(list, 1, 2), 0);
        detail.findViewById(R.id.tv_od_toPay).performClick();
        View pop = popup().getContentView();
        pop.findViewById(R.id.iv_topay_wechat).performClick();
        pop.findViewById(R.id.tv_topay_ok).performClick();
        Shop.until(() -> buyer.row(newer.get("id").getAsString()).has("prepay_id"));
    }

    private static PopupWindow popup() {
        // The latest popup the application shadow recorded, which after a pay tap is the payment
        // chooser.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void detailShowsTheOrderCopiesItsNumberAndOpensInvoices() {
        // Three orders on tab 2. Row 1's price lines are joined into one string so a single
        // assertion shows every field.
        buyer.order("803");
        buyer.order("802");
        buyer.order("801");
        MyOrderActivity list = open(2);
        ListView lv = Orders.list(list, 2, 3);

        OrderDetailsActivity shop = detail(list, lv, 1);
        assertEquals("￥55.00 ￥8.00 -￥5.00 ￥58.00 ￥20.00 微信付款 ￥38.00", ((TextView) shop.findViewById(R.id.tv_od_totalPrice)).getText()
                + " " + ((TextView) shop.findViewById(R.id.tv_od_wlPrice)).getText()
                + " " + ((TextView) shop.findViewById(R.id.tv_od_coupon)).getText()
                + " " + ((TextView) shop.findViewById(R.id.tv_od_needToPay)).getText()
                + " " + ((TextView) shop.findViewById(R.id.tv_od_balancePrice)).getText()
                + " " + ((TextView) shop.findViewById(R.id.tv_od_other)).getText()
                + " " + ((TextView) shop.findViewById(R.id.tv_od_otherPrice)).getText());
        // The invoice button is hidden for this order. The copy button puts its trade number on
        // the clipboard.
        assertEquals(View.GONE, shop.findViewById(R.id.tv_od_fapiao).getVisibility());
        shop.findViewById(R.id.tv_od_copy).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("T202612100000802", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Row 0's details open a personal invoice, which hides the company block. Row 2's list
        // button opens a company invoice, which hides the name block.
        OrderDetailsActivity personal = detail(list, lv, 0);
        personal.findViewById(R.id.tv_od_fapiao).performClick();
        InvoiceInfoActivity invoice = Robolectric.buildActivity(InvoiceInfoActivity.class, Shop.started(personal)).setup().get();
        assertEquals("普通发票 个人 张三", ((TextView) invoice.findViewById(R.id.tv_info_invoiceType)).getText()
                + " " + ((TextView) invoice.findViewById(R.id.tv_info_tt)).getText()
                + " " + ((TextView) invoice.findViewById(R.id.tv_info_name)).getText());
        assertEquals(View.GONE, invoice.findViewById(R.id.ll_info_company).getVisibility());

        tap(Orders.row(lv, 2), R.id.tv_order_invoice);
        invoice = Robolectric.buildActivity(InvoiceInfoActivity.class, Shop.started(list)).setup().get();
        assertEquals("单位 常州鲜禾贸易有限公司 91320412MA1TEST001", ((TextView) invoice.findViewById(R.id.tv_info_tt)).getText()
                + " " + ((TextView) invoice.findViewById(R.id.tv_info_company)).getText()
                + " " + ((TextView) invoice.findViewById(R.id.tv_info_sbh)).getText());
        assertEquals(View.GONE, invoice.findViewById(R.id.ll_info_name).getVisibility());
    }
}
