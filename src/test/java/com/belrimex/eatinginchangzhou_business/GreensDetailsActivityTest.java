/*
 * Exercises the goods details screen, with a fresh user logged in before each test through
 * FarmDetailsActivityTest.newUser, and checks what the screen shows and what it writes to the
 * shared ShopServer store. open waits for the goods name to load. Quantity and share actions
 * happen in a PopupWindow fetched from the application's shadow, and quantities are typed through
 * FarmDetailsActivityTest.type. The tests cover the web or list description, favouriting, adding
 * to the cart, the buy-now minimum, links to the shop and reviews, sharing and a disabled shop's
 * notice.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.base.ApiConfig;
import com.belrimex.model.OrderPayInfo;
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
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GreensDetailsActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private final ShopServer server = Shop.server();
    /**
     * Id of the user created for the current test, used to pick that user's rows out of collects
     * and carts.
     */
    private String userId;

    @Before
    public void login() {
        userId = FarmDetailsActivityTest.newUser(server);
    }

    private GreensDetailsActivity open(String goodsId) {
        GreensDetailsActivity activity = Robolectric.buildActivity(GreensDetailsActivity.class,
                new Intent().putExtra("goodsId", goodsId)).setup().get();
        TextView name = activity.findViewById(R.id.tv_green_name);
        // The name is set when the details answer arrives, so waiting on it ensures the fields the
        // tests read are filled.
        Shop.until(() -> name.getText().length() > 0);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static PopupWindow popup() {
        // Only the most recently shown popup is returned, so it must be fetched right after the
        // tap that opens it.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void detailsByWebPageOrDescriptionList() {
        GreensDetailsActivity web = open("101");
        assertEquals("本地青菜", text(web, R.id.tv_green_name));
        assertEquals("￥3.50/斤", text(web, R.id.tv_green_price));
        assertEquals("注：满20元才能购买", text(web, R.id.tv_green_remark));
        assertEquals("常州绿野农庄", text(web, R.id.tv_green_farmName));
        assertEquals(3, ((GridView) web.findViewById(R.id.nsgv_green)).getAdapter().getCount());
        assertEquals(3, ((GridView) web.findViewById(R.id.nsgv_green_specification)).getAdapter().getCount());
        assertEquals(View.VISIBLE, web.findViewById(R.id.green_web_view).getVisibility());
        // Goods 101 has a web description, so the web view shows and the description list is
        // hidden; goods 102 is the reverse.
        assertEquals(View.GONE, web.findViewById(R.id.mylv_green).getVisibility());

        GreensDetailsActivity list = open("102");
        assertEquals(View.GONE, list.findViewById(R.id.green_web_view).getVisibility());
        assertEquals("有机种植的大叶菠菜，叶厚色绿。", text(list, R.id.tv_green_discription));
        assertEquals(1, ((ListView) list.findViewById(R.id.mylv_green)).getAdapter().getCount());
    }

    @Test
    public void favouriteGoodsAndUndo() {
        GreensDetailsActivity activity = open("101");
        assertEquals("未收藏", text(activity, R.id.tv_green_collect));
        activity.findViewById(R.id.ll_green_collect).performClick();
        // The label only changes after the server has answered, so the store count is read after
        // the wait.
        Shop.until(() -> "已收藏".equals(text(activity, R.id.tv_green_collect)));
        assertEquals(1, favourites());
        activity.findViewById(R.id.ll_green_collect).performClick();
        Shop.until(() -> "未收藏".equals(text(activity, R.id.tv_green_collect)));
        assertEquals(0, favourites());
    }

    private int favourites() {
        // Counts this user's favourites whose object_type is 0 and object_id is 101; toggling
        // twice must go 0 → 1 → 0.
        return server.store.where("collects", c -> c.get("user_id").getAsString().equals(userId)
                && c.get("object_type").getAsString().equals("0") && c.get("object_id").getAsString().equals("101")).size();
    }

    @Test
    public void addToCartThroughThePopupRefusesZero() {
        GreensDetailsActivity activity = open("102");
        activity.findViewById(R.id.tv_green_join).performClick();
        PopupWindow pop = popup();
        View content = pop.getContentView();
        // The plus button raises the quantity to 2, the value that must survive the refused input.
        content.findViewById(R.id.iv_cart_jia).performClick();
        content.findViewById(R.id.tv_cart_num).performClick();
        // Typing 0 is refused with a toast, and the quantity stays 2.
        FarmDetailsActivityTest.type("0");
        assertEquals("请输入大于零的数字！", Shop.toast());
        assertEquals("2", text(content, R.id.tv_cart_num));
        content.findViewById(R.id.tv_cart_ok).performClick();
        // The popup closes once the cart request succeeds, so the toast and the stored cart row
        // are checked after that.
        Shop.until(() -> !pop.isShowing());
        assertEquals("加入购物车成功", Shop.toast());
        JsonObject cart = server.store.where("carts", c -> c.get("user_id").getAsString().equals(userId)).get(0).getAsJsonObject();
        assertEquals("102", cart.get("goods_food_id").getAsString());
        assertEquals("2", cart.get("num").getAsString());
    }

    @Test
    public void buyNowNeedsTheShopsMinimum() {
        GreensDetailsActivity activity = open("102");
        activity.findViewById(R.id.tv_green_buy).performClick();
        View content = popup().getContentView();
        TextView ok = content.findViewById(R.id.tv_cart_ok);
        // At the starting quantity the total is under the shop's minimum, so the button shows the
        // minimum and tapping it starts nothing.
        assertEquals("满20.00元才能购买", ok.getText().toString());
        ok.performClick();
        assertNull(Shop.started(activity));
        content.findViewById(R.id.tv_cart_num).performClick();
        FarmDetailsActivityTest.type("4");
        // Four units total 24.00 (6.00 each, by the asserted orderPrice), which meets the 20.00
        // minimum, so the label turns back into the confirm text.
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        Intent next = Shop.started(activity);
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(24.0, next.getDoubleExtra("orderPrice", 0), 0.001);
        @SuppressWarnings("unchecked")
        List<OrderPayInfo> shops = (List<OrderPayInfo>) next.getSerializableExtra("shopsList");
        assertEquals("1", shops.get(0).getShop_id());
        assertEquals("102", shops.get(0).getGoods_list().get(0).getGoods_food_id());
        assertEquals("4", shops.get(0).getGoods_list().get(0).getNum());
    }

    @Test
    public void opensTheShopAndTheReviews() {
        GreensDetailsActivity activity = open("101");
        activity.findViewById(R.id.ll_green_shop).performClick();
        Intent shop = Shop.started(activity);
        assertEquals(FarmDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopId"));
        activity.findViewById(R.id.ll_green_farm).performClick();
        // The farm row opens shopId 1, the same shop as the shop row.
        assertEquals("1", Shop.started(activity).getStringExtra("shopId"));
        activity.findViewById(R.id.tv_green_in2).performClick();
        Intent reviews = Shop.started(activity);
        assertEquals(UserEvaluationActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals("101", reviews.getStringExtra("foodId"));
    }

    @Test
    public void shareThroughThePopup() {
        GreensDetailsActivity activity = open("101");
        activity.findViewById(R.id.iv_green_share).performClick();
        PopupWindow pop = popup();
        pop.getContentView().findViewById(R.id.ll_share_pengyouquan).performClick();
        // Picking a share target closes the popup.
        assertFalse(pop.isShowing());
        // The share is observed through its log entry under the OnekeyShare tag, which carries the
        // title and the share URL for goods 101.
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("title=本地青菜, titleUrl=" + ApiConfig.GOODS_SHARE_URL + "101"));
    }

    @Test
    public void lockedShopsGoodsSaySoAndClose() {
        GreensDetailsActivity activity = open("301");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Goods 301 belongs to a disabled shop, so a notice dialog opens on load and its OK button
        // finishes the screen.
        assertEquals("该商家已被禁用!", text(dialog.getWindow().getDecorView(), R.id.tv_notice_content));
        dialog.findViewById(R.id.tv_notice_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
