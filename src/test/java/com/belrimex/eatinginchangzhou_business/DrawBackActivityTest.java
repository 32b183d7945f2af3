/*
 * Robolectric tests for the refund request screen, which is reached from the order list and
 * checked again in the refunds tab and the refund details screen. A buyer logged in through Orders
 * takes an order from the seeded server. The test opens MyOrderActivity, follows the refund
 * button's intent into DrawBackActivity, and walks its validation one field at a time: goods,
 * refund type, reason. It then attaches a photo through the Boxing picker, submits, and checks the
 * stored refund record and how the list and details screens show it. A second test checks that
 * goods already under refund are not offered again.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.view.LoadingDialog;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawBackActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private Orders buyer;

    @Before
    public void login() {
        // Each test logs a buyer in afresh; its orders come from the shared server.
        buyer = Orders.login();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Clicks submit and expects the given toast; each validation step below uses it.
     */
    private static void submitSays(DrawBackActivity activity, String toast) {
        activity.findViewById(R.id.tv_draw_submit).performClick();
        assertEquals(toast, Shop.toast());
    }

    @Test
    public void refundTickedGoodsWithPhotoThenSeeItInRefundTab() throws IOException {
        JsonObject order = buyer.order("801");
        String id = order.get("id").getAsString();
        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("pos", 2)).setup().get();
        // The refunds tab starts empty, so the row found there later is the one this test creates.
        assertEquals(0, Orders.list(list, 4, 0).getAdapter().getCount());
        Orders.row(Orders.list(list, 2, 1), 0).findViewById(R.id.tv_order_tksq).performClick();
        // DrawBackActivity is built from the very intent the refund button started, so it receives
        // the order's extras exactly as the list sent them.
        DrawBackActivity activity = Robolectric.buildActivity(DrawBackActivity.class, Shop.started(list)).setup().get();
        ListView goods = (ListView) activity.findViewById(R.id.mlv_draw);
        // The goods arrive from the server; this order has two.
        Shop.until(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
        TextView money = (TextView) activity.findViewById(R.id.tv_draw_money);

        submitSays(activity, "请勾选需要退款的商品");
        goods.getAdapter().getView(1, null, goods).findViewById(R.id.iv_draw).performClick(); // 土鸡蛋 1.20 x10
        // Ticking only the eggs gives 1.20 x 10 = 12.00. Ticking all gives 24.00, so the other
        // goods also total 12.00.
        Shop.until(() -> money.getText().toString().equals("12.00"));
        submitSays(activity, "请选择退货类型");
        activity.findViewById(R.id.tv_draw_type).performClick();
        // Confirming the type popup without changing its choice selects 退货退款, which is stored
        // below as refund_type1 2.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_dconfirm).performClick();
        assertEquals("退货退款", text(activity.getWindow().getDecorView(), R.id.tv_draw_type));
        submitSays(activity, "请输入退款说明");
        activity.findViewById(R.id.checkBox_draw_all).performClick();
        Shop.until(() -> money.getText().toString().equals("24.00"));

        // A picture is placed in the public pictures folder so the picker has a file to return. It
        // is deleted once the upload has finished.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.copy(new File("stubs/shopserver/files/goods.png").toPath(), new File(pictures, "a.png").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        GridView grid = (GridView) activity.findViewById(R.id.nsgv_draw_pic);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv).performClick();
        Intent pick = Shop.started(activity);
        // The picker runs as its own activity from the intent the grid cell started. Its result is
        // then fed back to DrawBackActivity as if the user had picked a photo.
        ShadowActivity picker = Shadows.shadowOf(Robolectric.buildActivity(BoxingActivity.class, pick).setup().get());
        Shadows.shadowOf(activity).receiveResult(pick, picker.getResultCode(), picker.getResultIntent());
        // The upload has finished once the latest dialog is the loading dialog and it has closed.
        Shop.until(() -> !ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertEquals(2, grid.getAdapter().getCount()); // the photo and the add button
        Files.delete(new File(pictures, "a.png").toPath());

        ((EditText) activity.findViewById(R.id.et_draw_reason)).setText("鸡蛋破了两个");
        activity.findViewById(R.id.tv_draw_submit).performClick();
        Shop.until(activity::isFinishing);
        assertEquals("提交成功", Shop.toast());
        // The refund is found by the order-shop id. It must hold type 2, the full 24.00, the
        // reason and one picture stored under the server's uploads path.
        JsonObject refund = Orders.server.store.find("order_refunds", "o_order_shop_id", id);
        assertEquals("2 24.00 鸡蛋破了两个 1", refund.get("refund_type1").getAsString() + " " + refund.get("price_all").getAsString()
                + " " + refund.get("remark").getAsString() + " " + refund.getAsJsonArray("pics").size());
        assertTrue(refund.getAsJsonArray("pics").get(0).getAsString().startsWith(Orders.server.base + "/uploads/"));

        // The refunds tab now lists the request as awaiting review, with its type and two goods.
        ListView refunds = Orders.list(list, 4, 1);
        View row = Orders.row(refunds, 0);
        assertEquals("待审核   退货退款 2", text(row, R.id.tv_refund_state) + " " + text(row, R.id.tv_refund_name1)
                + " " + ((ListView) row.findViewById(R.id.mlv_refund)).getAdapter().getCount());
        row.findViewById(R.id.tv_refund_ckxq).performClick();
        Intent next = Shop.started(list);
        // The details button passes the refund's id. The details screen counts as shown once its
        // amount is filled in.
        assertEquals(refund.get("id").getAsString(), next.getStringExtra("refundId"));
        Activity details = Robolectric.buildActivity(RefundDetailsActivity.class, next).setup().get();
        Shop.until(() -> text(details.getWindow().getDecorView(), R.id.tv_rd_money).equals("￥24.00"));
        View d = details.getWindow().getDecorView();
        assertEquals("退货退款 T202612100000801 鸡蛋破了两个 " + refund.get("trade_no").getAsString(), text(d, R.id.tv_rd_type)
                + " " + text(d, R.id.tv_rd_id) + " " + text(d, R.id.tv_rd_reason) + " " + text(d, R.id.tv_rd_num));
        assertEquals(1, ((GridView) details.findViewById(R.id.nsgv_rd_pic)).getAdapter().getCount());
    }

    @Test
    public void goodsUnderRefundAreNotOfferedAgain() {
        JsonObject order = buyer.order("804"); // its eggs are refunded already
        order.getAsJsonArray("orderShopFoods").get(0).getAsJsonObject().addProperty("refund_state", "0");
        DrawBackActivity activity = Robolectric.buildActivity(DrawBackActivity.class,
                new Intent().putExtra("order_shop_id", order.get("id").getAsString())).setup().get();
        ListView goods = (ListView) activity.findViewById(R.id.mlv_draw);
        Shop.until(() -> goods.getAdapter() != null);
        // With nothing refundable, the list is empty, the select-all row is hidden and submit says
        // there are no goods to refund.
        assertEquals(0, goods.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_draw_all).getVisibility());
        submitSays(activity, "当前暂无可退款的商品");
    }
}
