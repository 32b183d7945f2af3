/*
 * Walks the checkout screen through the shared shop server. Each test makes a Buyer with a chosen
 * balance and copies seed addresses, coupons or invoices to it. It then opens ConfirmOrderActivity
 * with a list of OrderPayInfo shops and an order price. Screens it starts, such as the coupon
 * list, address list and invoice form, are built from the started Intents, and their results are
 * handed back with receiveResult. The totals shown, the placed order row, used coupons and the
 * buyer's balance are then checked. With goods 101 at 3.50, six pieces give 21.00 plus a 6.00 fee,
 * 27.00 in all.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.model.OrderPayInfo;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.PickerTest;
import com.belrimex.view.PickerView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private final Store db = Shop.server().store;

    /** One shop of the order with count times the goods of that id and price. */
    private static OrderPayInfo shop(String shopId, String goodsId, String price, int count) {
        // A single goods line of count pieces at the given price; every shop built here has
        // shopSign 1.
        OrderPayInfo.OrderPayInfo2 goods = new OrderPayInfo.OrderPayInfo2();
        goods.setGoodsName("goods " + goodsId);
        goods.setNum(String.valueOf(count));
        goods.setGoods_food_id(goodsId);
        goods.setGoodsPrice(price);
        ArrayList<OrderPayInfo.OrderPayInfo2> goodsList = new ArrayList<>();
        goodsList.add(goods);
        OrderPayInfo shop = new OrderPayInfo();
        shop.setGoods_list(goodsList);
        shop.setShopName("shop " + shopId);
        shop.setShop_id(shopId);
        shop.setShopSign("1");
        return shop;
    }

    /** The screen as the shop page opens it: shop 1 with goods 101 (3.50) times count. */
    private static ConfirmOrderActivity open(int count) {
        List<OrderPayInfo> shops = new ArrayList<>();
        shops.add(shop("1", "101", "3.50", count));
        // The order price is the goods total without fee; for example, count 6 gives 21.0.
        return open(shops, 3.5 * count);
    }

    private static ConfirmOrderActivity open(List<OrderPayInfo> shops, double orderPrice) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
        intent.putExtra("shopsList", (Serializable) shops);
        intent.putExtra("orderPrice", orderPrice);
        ConfirmOrderActivity a = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // Waits until the first shop row, the receiver and the row's coupon hint are all filled,
        // that is, until the address and coupon answers have arrived. It then settles once more
        // before any test taps.
        Shop.until(() -> shopRow(a) != null && !text(a, R.id.tv_confirm_receiver).isEmpty()
                && !text(shopRow(a), R.id.tv_confirm2_coupon1).isEmpty());
        Shop.settle();
        return a;
    }

    private static View shopRow(ConfirmOrderActivity a) {
        ListView shops = (ListView) a.findViewById(R.id.mlv_confirm);
        // Null until the list lays out its first row, which the wait in open polls for.
        return shops.getChildCount() == 0 ? null : shops.getChildAt(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private JsonObject order(String tradeOf) {
        // The order whose user_id is the given id, or null while none exists. Each test's buyer is
        // new, so this finds that test's order.
        return db.find("orders", "user_id", tradeOf);
    }

    @Test
    public void confirmWithCouponRemarkTimeAndInvoiceThenPayByBankCard() {
        Buyer buyer = new Buyer("10.00");
        buyer.copy("addresses", "1");
        JsonObject c71 = buyer.copy("user_coupons", "71");
        buyer.copy("user_coupons", "72");
        buyer.copy("user_coupons", "73");
        ConfirmOrderActivity a = open(6);
        assertEquals("收货人：张三", text(a, R.id.tv_confirm_receiver));
        assertEquals("基站点：花园街基站", text(a, R.id.tv_confirm_bs2));
        assertEquals("6", text(a, R.id.tv_confirm_num));
        assertEquals("27.00", text(a, R.id.tv_confirm_totalPrice));
        View row = shopRow(a);
        assertEquals("￥6.00", text(row, R.id.tv_confirm2_fee));
        // Of the three copied coupons, only two are offered for this shop.
        assertEquals("有2张优惠券可用", text(row, R.id.tv_confirm2_coupon1));

        row.findViewById(R.id.ll_confirm2_coupon).performClick();
        Intent pick = Shop.started(a);
        assertEquals(MyCouponsNewActivity.class.getName(), pick.getComponent().getClassName());
        MyCouponsNewActivity coupons = Robolectric.buildActivity(MyCouponsNewActivity.class, pick).setup().get();
        ListView lv = (ListView) coupons.findViewById(R.id.lv);
        Shop.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // Row 1 needs 50 spent, and goods of 21.00 fall short, so tapping it only shows the
        // refusal toast.
        View c50 = Buyer.row(lv, 1);
        assertEquals("满50元可用", text(c50, R.id.tv_coupon_type1));
        c50.performClick();
        assertEquals("所选优惠券不满足满减要求", Shop.toast());
        // Row 0 is coupon 71. Its result lowers the total from 27.00 to 24.00, and the row shows
        // the 3 taken off.
        Buyer.row(lv, 0).performClick();
        Intent chosen = Shadows.shadowOf(coupons).getResultIntent();
        Shadows.shadowOf(a).receiveResult(pick, Shadows.shadowOf(coupons).getResultCode(), chosen);
        Shop.until(() -> "24.00".equals(text(a, R.id.tv_confirm_totalPrice)));
        assertEquals("3", text(shopRow(a), R.id.tv_confirm2_coupon2));

        ((EditText) shopRow(a).findViewById(R.id.et_confirm_liuyan)).setText("请放门口");

        a.findViewById(R.id.tv_confirm_time).performClick();
        // Confirming the time picker without scrolling keeps its current slot, 14:00-16:00.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_dconfirm).performClick();
        assertEquals("14:00-16:00", text(a, R.id.tv_confirm_time));

        a.findViewById(R.id.tv_confirm_invoice).performClick();
        Intent ask = Shop.started(a);
        InvoiceInformationActivity invoice = Robolectric.buildActivity(InvoiceInformationActivity.class, ask).setup().get();
        Shop.until(() -> !invoice.getlDialog().isShowing());
        invoice.findViewById(R.id.tv_invoice_confirm).performClick();
        // The invoice form refuses an empty header name; once a name is filled it returns the
        // personal kind, 个人.
        assertEquals("请输入抬头姓名", Shop.toast());
        ((EditText) invoice.findViewById(R.id.et_invoice_name)).setText("张三");
        invoice.findViewById(R.id.tv_invoice_confirm).performClick();
        Shadows.shadowOf(a).receiveResult(ask, Shadows.shadowOf(invoice).getResultCode(), Shadows.shadowOf(invoice).getResultIntent());
        assertEquals("个人", text(a, R.id.tv_confirm_invoice));

        CheckBox balance = (CheckBox) a.findViewById(R.id.cb_confirm_balance);
        // The balance box ticks itself once the balance loads, leaving 24.00 − 10.00 = 14.00 to
        // pay. Unticking it shows 确认并支付, so the card pays everything and the balance stays at
        // 10.00.
        Shop.until(() -> balance.isChecked());
        assertEquals("￥10.00", text(a, R.id.tv_confirm_balance));
        assertEquals("还需支付：￥14.00", text(a, R.id.tv_confirm_toPay));
        balance.performClick();
        assertEquals("确认并支付", text(a, R.id.tv_confirm_toPay));

        a.findViewById(R.id.tv_confirm_toPay).performClick();
        // Paying without a method only shows a toast; no order row is made.
        assertEquals("请选择支付方式", Shop.toast());
        assertNull(order(buyer.id()));

        a.findViewById(R.id.iv_confirm_yhk).performClick();
        a.findViewById(R.id.tv_confirm_toPay).performClick();
        // Card payment finishes the screen and opens MyOrderActivity at tab 2. The order has state
        // 1 and paid_method 2, and coupon 71 is marked used.
        Shop.until(a::isFinishing);
        assertEquals("支付成功", Shop.toast());
        Intent orders = Shop.started(a);
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(2, orders.getIntExtra("pos", -1));
        JsonObject o = order(buyer.id());
        assertEquals("1", o.get("state").getAsString());
        assertEquals("2", o.get("paid_method").getAsString());
        assertEquals("24.00", o.get("price_payable").getAsString());
        assertEquals("请放门口", o.get("remark").getAsString());
        assertEquals("14:00-16:00", o.get("delivery_time").getAsString());
        assertEquals("张三", o.getAsJsonObject("order_invoice").get("name").getAsString());
        assertEquals("1", c71.get("used").getAsString());
        assertEquals("10.00", buyer.balance());
    }

    @Test
    public void pickupAtTheStationIsSentAsPicked() {
        Buyer buyer = new Buyer("0.00");
        buyer.copy("addresses", "1");
        ConfirmOrderActivity a = open(6);
        a.findViewById(R.id.tv_confirm_payWay).performClick();
        View picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Dragging the delivery picker by 1 selects 基站自提 (shown with a trailing space), which the
        // order stores as send_method 0.
        PickerTest.drag((PickerView) picker.findViewById(R.id.pv_list), 1);
        picker.findViewById(R.id.btn_dconfirm).performClick();
        assertEquals("基站自提 ", text(a, R.id.tv_confirm_payWay));
        a.findViewById(R.id.iv_confirm_zfb).performClick();
        a.findViewById(R.id.tv_confirm_toPay).performClick();
        Shop.until(() -> order(buyer.id()) != null);
        assertEquals("0", order(buyer.id()).get("send_method").getAsString());
    }

    @Test
    public void eachShopRowOffersTheCouponsOfItsOwnShopAndGoods() {
        Buyer buyer = new Buyer("0.00");
        buyer.copy("addresses", "1");
        List<OrderPayInfo> shops = new ArrayList<>();
        shops.add(shop("1", "101", "3.50", 6));
        shops.add(shop("2", "201", "25.00", 2));
        // 71 is the sum of both shops' goods: 6 × 3.50 = 21.00 and 2 × 25.00 = 50.00.
        ConfirmOrderActivity a = open(shops, 71);
        shopRow(a).findViewById(R.id.ll_confirm2_coupon).performClick();
        Intent pick = Shop.started(a);
        assertEquals("1", pick.getStringExtra("shopId"));
        // The first row's coupon list gets that shop's id and its own subtotal, 21.0, not the 71
        // of the whole order.
        assertEquals(21.0, pick.getDoubleExtra("totalPrice", 0), 0.001);
    }

    @Test
    public void tappingTheAddressPicksAnotherOne() {
        Buyer buyer = new Buyer("0.00");
        buyer.copy("addresses", "1");
        buyer.copy("addresses", "2");
        ConfirmOrderActivity a = open(6);
        a.findViewById(R.id.ll_confirm_address).performClick();
        Intent choose = Shop.started(a);
        // chooseAddress 1 opens the address list as a chooser. Tapping row 1 returns code 111 with
        // 李四's address, which the screen then shows with its station.
        assertEquals(1, choose.getIntExtra("chooseAddress", 0));
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, choose).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_address);
        Shop.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        Buyer.row(lv, 1).performClick();
        assertEquals(111, Shadows.shadowOf(list).getResultCode());
        Shadows.shadowOf(a).receiveResult(choose, 111, Shadows.shadowOf(list).getResultIntent());
        assertEquals("收货人：李四", text(a, R.id.tv_confirm_receiver));
        assertEquals("江苏省常州市新北区太湖东路99号", text(a, R.id.tv_confirm_address));
        assertEquals("基站点：太湖东路基站", text(a, R.id.tv_confirm_bs2));
    }

    @Test
    public void balanceCoveringTheTotalPaysAtOnceWithACompanyInvoice() {
        Buyer buyer = new Buyer("30.00");
        buyer.copy("addresses", "1");
        buyer.copy("invoices", "1");
        ConfirmOrderActivity a = open(6);
        a.findViewById(R.id.tv_confirm_invoice).performClick();
        Intent ask = Shop.started(a);
        InvoiceInformationActivity invoice = Robolectric.buildActivity(InvoiceInformationActivity.class, ask).setup().get();
        // Waits until the form fills the company name from the copied seed invoice. Choosing the
        // company option keeps that name and makes the screen show 单位.
        Shop.until(() -> ((TextView) invoice.findViewById(R.id.et_invoice_company)).length() > 0);
        invoice.findViewById(R.id.iv_invoice_company).performClick();
        assertEquals("常州绿野科技有限公司", text(invoice, R.id.et_invoice_company));
        invoice.findViewById(R.id.tv_invoice_confirm).performClick();
        Shadows.shadowOf(a).receiveResult(ask, Shadows.shadowOf(invoice).getResultCode(), Shadows.shadowOf(invoice).getResultIntent());
        assertEquals("单位", text(a, R.id.tv_confirm_invoice));

        Shop.until(() -> ((CheckBox) a.findViewById(R.id.cb_confirm_balance)).isChecked());
        // A balance of 30.00 covers the 27.00 total, so nothing is left to pay, the Alipay row is
        // hidden and paying needs no method. The order records 27.00 as price_gift_card_money, and
        // the balance drops to 3.00.
        assertEquals("还需支付:￥0.00", text(a, R.id.tv_confirm_toPay));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_confirm_zfb).getVisibility());
        a.findViewById(R.id.tv_confirm_toPay).performClick();
        Shop.until(a::isFinishing);
        assertEquals("支付成功", Shop.toast());
        assertEquals(2, Shop.started(a).getIntExtra("pos", -1));
        JsonObject o = order(buyer.id());
        assertEquals("1", o.get("state").getAsString());
        assertEquals("27.00", o.get("price_gift_card_money").getAsString());
        assertEquals("常州绿野科技有限公司", o.getAsJsonObject("order_invoice").get("shop_name").getAsString());
        assertEquals("3.00", buyer.balance());
    }

    /** Places the order of 6 x goods 101 without balance, by the pay method behind that view. */
    private ConfirmOrderActivity placeWith(Buyer buyer, int payView) {
        // Only the address is copied; the buyers passed in have a balance of 0.00.
        buyer.copy("addresses", "1");
        ConfirmOrderActivity a = open(6);
        a.findViewById(payView).performClick();
        a.findViewById(R.id.tv_confirm_toPay).performClick();
        Shop.until(() -> order(buyer.id()) != null);
        return a;
    }

    @Test
    public void alipayLeavesTheOrderUnpaidAndOpensTheUnpaidTab() {
        Buyer buyer = new Buyer("0.00");
        ConfirmOrderActivity a = placeWith(buyer, R.id.iv_confirm_zfb);
        Intent[] next = new Intent[1];
        Shop.until(() -> (next[0] = Shop.started(a)) != null);
        assertEquals(MyOrderActivity.class.getName(), next[0].getComponent().getClassName());
        // Alipay leaves the order unpaid (state 0) and opens MyOrderActivity at tab 1 instead of
        // tab 2.
        assertEquals(1, next[0].getIntExtra("pos", -1));
        assertEquals("0", order(buyer.id()).get("state").getAsString());
        assertEquals("27.00", order(buyer.id()).get("price_payable").getAsString());
    }

    @Test
    public void wechatNeedsItsClient() {
        Buyer buyer = new Buyer("0.00");
        ConfirmOrderActivity a = placeWith(buyer, R.id.iv_confirm_wechat);
        // No WeChat client is installed in the test environment, so only the toast appears and the
        // order stays unpaid.
        Shop.until(() -> "未检测到微信客户端，请先安装".equals(Shop.toast()));
        assertEquals("0", order(buyer.id()).get("state").getAsString());
    }

    @Test
    public void logisticFeeFollowsTheShopRule() {
        Buyer buyer = new Buyer("0.00");
        buyer.copy("addresses", "1");
        ConfirmOrderActivity heavy = open(14);
        // The fee falls as the goods total grows. Six pieces (21.00) take 6.00, 14 pieces (49.00)
        // take 8.00 for 57.00, and 26 pieces (91.00) take none.
        assertEquals("￥8.00", text(shopRow(heavy), R.id.tv_confirm2_fee));
        assertEquals("57.00", text(heavy, R.id.tv_confirm_totalPrice));
        ConfirmOrderActivity free = open(26);
        assertEquals("￥0.00", text(shopRow(free), R.id.tv_confirm2_fee));
        assertEquals("91.00", text(free, R.id.tv_confirm_totalPrice));
    }

    @Test
    public void partOfTheBalanceThenTheBankCardPaysTheRest() {
        Buyer buyer = new Buyer("10.00");
        buyer.copy("addresses", "1");
        // A cart row for the same goods lets the test check afterwards that placing the order
        // empties the cart.
        JsonObject cart = new JsonObject();
        cart.addProperty("user_id", buyer.id());
        cart.addProperty("goods_food_id", "101");
        cart.addProperty("shop_id", "1");
        cart.addProperty("num", "6");
        db.insert("carts", cart);
        ConfirmOrderActivity a = open(6);
        Shop.until(() -> ((CheckBox) a.findViewById(R.id.cb_confirm_balance)).isChecked());
        // Taking the 10.00 balance from 27.00 leaves 17.00 for the card. The order records both
        // parts, and the balance ends at 0.00.
        assertEquals("还需支付：￥17.00", text(a, R.id.tv_confirm_toPay));
        a.findViewById(R.id.iv_confirm_yhk).performClick();
        a.findViewById(R.id.tv_confirm_toPay).performClick();
        Shop.until(a::isFinishing);
        assertEquals("支付成功", Shop.toast());
        JsonObject o = order(buyer.id());
        assertEquals("1", o.get("state").getAsString());
        assertEquals("10.00", o.get("price_gift_card_money").getAsString());
        assertEquals("17.00", o.get("price_payable").getAsString());
        assertEquals("0.00", buyer.balance());

        FarmDetailsActivity shop = Robolectric.buildActivity(FarmDetailsActivity.class, new Intent().putExtra("shopId", "1")).setup().get();
        Shop.until(() -> text(shop, R.id.tv_book_farmName).length() > 0);
        Shop.settle();
        // After the order, the shop page's cart shows no rows and the item count is hidden.
        shop.findViewById(R.id.shopping_cart).performClick();
        assertEquals(0, ((ListView) shop.findViewById(R.id.shopproductListView)).getAdapter().getCount());
        assertEquals(View.GONE, shop.findViewById(R.id.shoppingNum).getVisibility());
    }

    @Test
    public void refusedOrLoggedOutPlacingKeepsTheScreen() {
        Buyer buyer = new Buyer("0.00");
        buyer.copy("addresses", "1");
        JsonObject c71 = buyer.copy("user_coupons", "71");
        ConfirmOrderActivity a = open(6);
        shopRow(a).findViewById(R.id.ll_confirm2_coupon).performClick();
        Intent pick = Shop.started(a);
        MyCouponsNewActivity coupons = Robolectric.buildActivity(MyCouponsNewActivity.class, pick).setup().get();
        ListView lv = (ListView) coupons.findViewById(R.id.lv);
        Shop.until(() -> lv.getAdapter() != null);
        Buyer.row(lv, 0).performClick();
        // Code 222 is passed as the coupon list's result code here rather than read from its
        // shadow.
        Shadows.shadowOf(a).receiveResult(pick, 222, Shadows.shadowOf(coupons).getResultIntent());
        // Marks coupon 71 used in the store after it was chosen, so the server refuses the order
        // at payment.
        c71.addProperty("used", "1");
        View pay = a.findViewById(R.id.tv_confirm_toPay);
        a.findViewById(R.id.iv_confirm_yhk).performClick();
        pay.performClick();
        // Waits for the pay view to be enabled, the state in which the refusal has been handled.
        Shop.until(pay::isEnabled);
        assertEquals("优惠券不可用", Shop.toast());
        assertNull(order(buyer.id()));

        // An unknown token makes the server answer that the login has expired. The screen then
        // clears the stored token to an empty string and stays open.
        PreferencesUtils.setStringPreferences("token", "token", "token-gone");
        pay.performClick();
        Shop.until(pay::isEnabled);
        assertEquals("登录已失效，请重新登录", Shop.toast());
        assertEquals("", PreferencesUtils.getStringPreferences("token", "token", null));
    }
}
