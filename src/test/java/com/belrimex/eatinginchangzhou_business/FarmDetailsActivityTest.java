/*
 * Robolectric tests for a shop's page against the ShopServer store: its menu and cart, favourite
 * button, coupons, info screen, in-shop search, dialing, notice popup, locked state, sharing and
 * login checks. Before each test, newUser inserts a fresh user and writes its token and id into
 * preferences. That way carts, favourites and coupons start empty, and every store query can be
 * filtered by that id. open starts FarmDetailsActivity for a shop id and waits for the shop name,
 * which signals that the details reply has been applied. row and find force a layout so list
 * children exist, type answers the latest number dialog, and shown reads which drawable resource a
 * view displays.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.base.ApiConfig;
import com.belrimex.model.OrderPayInfo;
import com.belrimex.util.PreferencesUtils;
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

import java.time.LocalDate;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FarmDetailsActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private final ShopServer server = Shop.server();
    private String userId;

    /** A new user of its own for each test, logged in, so carts, favourites and coupons start empty. */
    static String newUser(ShopServer server) {
        // The store gives the user its id on insert. The id is read back from the object and built
        // into the token, so each test's token is different.
        JsonObject user = new JsonObject();
        user.addProperty("nickname", "shopper");
        server.store.insert("users", user);
        String id = user.get("id").getAsString();
        user.addProperty("token", "token-shop-test-" + id);
        PreferencesUtils.setStringPreferences("token", "token", "token-shop-test-" + id);
        PreferencesUtils.setStringPreferences("Id", "Id", id);
        return id;
    }

    @Before
    public void login() {
        userId = newUser(server);
    }

    private FarmDetailsActivity open(String shopId) {
        FarmDetailsActivity activity = Robolectric.buildActivity(FarmDetailsActivity.class,
                new Intent().putExtra("shopId", shopId)).setup().get();
        TextView name = activity.findViewById(R.id.tv_book_farmName);
        // The name is filled in from the server reply, so once it is non-empty the shop has
        // loaded.
        Shop.until(() -> name.getText().length() > 0);
        return activity;
    }

    /** The shown row of the list whose goods name is the given one. */
    static View row(ListView list, int nameId, String name) {
        // Waits until a matching child appears, then calls find once more to return it; find gives
        // null while no child matches.
        Shop.until(() -> find(list, nameId, name) != null);
        return find(list, nameId, name);
    }

    private static View find(ListView list, int nameId, String name) {
        // A ListView creates its child views only during layout, and there is no real window here,
        // so the list is measured and laid out at 480 by 2000 pixels. Only children that fit into
        // that area are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(nameId);
            // contentEquals compares against the CharSequence the view holds, so no conversion to
            // String is needed.
            if (t != null && name.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the quantity of a goods id in this user's server cart, or 0 when no row exists, so a
     * deleted row and a zero count read the same.
     */
    private int cart(String goodsId) {
        for (JsonObject c : server.store.all("carts")) {
            if (c.get("user_id").getAsString().equals(userId) && c.get("goods_food_id").getAsString().equals(goodsId)) {
                return Integer.parseInt(c.get("num").getAsString());
            }
        }
        return 0;
    }

    static void type(String text) {
        // The quantity dialog uses the password dialog's layout: its input takes the number and
        // its confirm button applies it. An empty entry leaves the count as it was; 0 deletes the
        // cart row.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.getWindow().findViewById(R.id.et_pwd_password)).setText(text);
        dialog.getWindow().findViewById(R.id.tv_pwd_confirm).performClick();
    }

    @Test
    public void menuAndCartFollowTheServerAndCheckoutNeedsTheMinimum() {
        FarmDetailsActivity activity = open("1");
        ListView categories = activity.findViewById(R.id.classify_mainlist);
        // Shop 1 has three categories, the third being 禽蛋.
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("禽蛋", categories.getAdapter().getItem(2));
        ListView menu = activity.findViewById(R.id.classify_morelist);
        // Clicking category 2 moves the menu to that section. Laying the menu out only 10 pixels
        // high leaves just its top child, which must be that section's header.
        categories.performItemClick(null, 2, 2);
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 480, 10);
        assertEquals("禽蛋", ((TextView) menu.getChildAt(0).findViewById(R.id.textItem)).getText().toString());
        TextView settlement = activity.findViewById(R.id.settlement);
        TextView total = activity.findViewById(R.id.shoppingPrise);

        View greens = row(menu, R.id.tv_coopitem_goodname, "本地青菜");
        // Two taps on plus put 2 greens in the server cart.
        greens.findViewById(R.id.tv_coopitem_jia).performClick();
        greens.findViewById(R.id.tv_coopitem_jia).performClick();
        Shop.until(() -> cart("101") == 2);
        assertEquals("2", ((TextView) greens.findViewById(R.id.tv_coopitem_nums)).getText().toString());
        greens.findViewById(R.id.tv_coopitem_nums).performClick();
        type("");
        assertEquals("2", ((TextView) greens.findViewById(R.id.tv_coopitem_nums)).getText().toString());

        greens.findViewById(R.id.tv_coopitem_nums).performClick();
        // At 6 greens the total is 21.00, so one costs 3.50, and the button reads as ready to
        // settle.
        type("6");
        Shop.until(() -> cart("101") == 6);
        assertEquals("¥ 21.00", total.getText().toString());
        assertEquals("结    算", settlement.getText().toString());

        // The cart panel lists the same goods, and its minus button takes 6 down to 5.
        activity.findViewById(R.id.shopping_cart).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardLayout).getVisibility());
        ListView cartList = activity.findViewById(R.id.shopproductListView);
        View inCart = row(cartList, R.id.tv_name, "本地青菜");
        inCart.findViewById(R.id.tv_nums).performClick();
        type("");
        assertEquals("6", ((TextView) inCart.findViewById(R.id.tv_nums)).getText().toString());
        inCart.findViewById(R.id.tv_jian).performClick();
        Shop.until(() -> cart("101") == 5);
        // 5 x 3.50 = 17.50 is below the 20.0 minimum, so the button shows the minimum and starts
        // nothing when clicked.
        assertEquals("¥ 17.50", total.getText().toString());
        assertEquals("满20.0元才能购买", settlement.getText().toString());
        settlement.performClick();
        assertNull(Shop.started(activity));

        // Back at 6 and 21.00, the button opens ConfirmOrderActivity with the price and one shop
        // entry holding goods 101 x 6.
        inCart.findViewById(R.id.tv_jia).performClick();
        Shop.until(() -> cart("101") == 6);
        settlement.performClick();
        Intent next = Shop.started(activity);
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(21.0, next.getDoubleExtra("orderPrice", 0), 0.001);
        @SuppressWarnings("unchecked")
        List<OrderPayInfo> shops = (List<OrderPayInfo>) next.getSerializableExtra("shopsList");
        assertEquals("1", shops.get(0).getShop_id());
        assertEquals("101", shops.get(0).getGoods_list().get(0).getGoods_food_id());
        assertEquals("6", shops.get(0).getGoods_list().get(0).getNum());
    }

    /**
     * True when this user has a favourite with the given object type and id; the shop test uses
     * type 1 for a shop.
     */
    private boolean favourite(String type, String id) {
        return server.store.where("collects", c -> c.get("user_id").getAsString().equals(userId)
                && c.get("object_type").getAsString().equals(type) && c.get("object_id").getAsString().equals(id)).size() > 0;
    }

    static int shown(View view) {
        // ImageViews are read by their drawable and other views by their background. The shadow
        // reports the resource id the drawable was created from.
        Drawable d = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
        return Shadows.shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void favouriteShopAndUndo() {
        FarmDetailsActivity activity = open("1");
        View collect = activity.findViewById(R.id.iv_book_collect);
        // sc2 marks a shop that is not a favourite and sc2_ one that is. Each tap adds or removes
        // the server row and flips the icon.
        assertEquals(R.drawable.sc2, shown(collect));
        collect.performClick();
        Shop.until(() -> shown(collect) == R.drawable.sc2_);
        assertTrue(favourite("1", "1"));
        collect.performClick();
        Shop.until(() -> shown(collect) == R.drawable.sc2);
        assertFalse(favourite("1", "1"));
    }

    @Test
    public void couponsListedClaimedOnceAndGrey() {
        // The user already owns coupon 2 before the page opens.
        JsonObject owned = new JsonObject();
        owned.addProperty("user_id", userId);
        owned.addProperty("coupon_id", "2");
        owned.addProperty("used", "0");
        server.store.insert("user_coupons", owned);
        FarmDetailsActivity activity = open("1");
        String summary = ((TextView) activity.findViewById(R.id.couponinfo)).getText().toString();
        // The summary joins the shop's coupon titles with commas, leaves no trailing comma and
        // must not include 满30减3.
        assertTrue(summary.contains("满50减5，满100减15") && !summary.contains("满30减3") && !summary.endsWith("，"));
        // Counts coupons of shop 1 whose end date is today or later. Comparing the strings works
        // because LocalDate.toString gives year-month-day with fixed widths, which sorts like the
        // date itself when end_data uses the same form.
        int live = server.store.where("coupons", c -> c.get("shop_id").getAsString().equals("1")
                && c.get("end_data").getAsString().compareTo(LocalDate.now().toString()) >= 0).size();
        activity.findViewById(R.id.iv_book_coupon).performClick();
        Shop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_coupon) != null);
        ListView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.lv_coupon);
        assertEquals(live, coupons.getAdapter().getCount());
        // The 15 coupon is the one already owned, so its claim button is grey; the 5 coupon is
        // still green.
        View claimed = row(coupons, R.id.tv_coupon_price, "15").findViewById(R.id.tv_coupon_lq);
        assertEquals(R.drawable.btn_bg_gray4, shown(claimed));
        View claim = row(coupons, R.id.tv_coupon_price, "5").findViewById(R.id.tv_coupon_lq);
        assertEquals(R.drawable.btn_bg_green1, shown(claim));
        // Claiming turns the button grey and stores exactly one user coupon for coupon 1. A second
        // tap is refused with a toast.
        claim.performClick();
        Shop.until(() -> "领取成功".equals(Shop.toast()));
        assertEquals(R.drawable.btn_bg_gray4, shown(claim));
        assertEquals(1, server.store.where("user_coupons", c -> c.get("user_id").getAsString().equals(userId)
                && c.get("coupon_id").getAsString().equals("1")).size());
        claim.performClick();
        Shop.until(() -> "您已领取过该优惠券".equals(Shop.toast()));

        // Shop 11 has no coupons, so its coupon button only shows a toast.
        FarmDetailsActivity station = open("11");
        station.findViewById(R.id.iv_book_coupon).performClick();
        Shop.until(() -> "商店尚未发布优惠券".equals(Shop.toast()));
    }

    @Test
    public void shopInfoScreen() {
        FarmDetailsActivity activity = open("1");
        activity.findViewById(R.id.riv_book_pic).performClick();
        Intent next = Shop.started(activity);
        assertEquals(ShopInfoActivity.class.getName(), next.getComponent().getClassName());
        ShopInfoActivity info = Robolectric.buildActivity(ShopInfoActivity.class, next).setup().get();
        TextView name = info.findViewById(R.id.tv_shopInfo_name);
        Shop.until(() -> name.getText().length() > 0);
        assertEquals("常州绿野农庄", name.getText().toString());
        JsonObject shop = server.store.byId("shops", "1");
        // Page views come from the shop row. The follower count is every favourite of type 1 on
        // shop 1.
        assertEquals(shop.get("view_times").getAsString(), ((TextView) info.findViewById(R.id.tv_shopInfo_pv)).getText().toString());
        String followers = String.valueOf(server.store.where("collects", c -> c.get("object_type").getAsString().equals("1")
                && c.get("object_id").getAsString().equals("1")).size());
        assertEquals(followers, ((TextView) info.findViewById(R.id.tv_shopInfo_attention)).getText().toString());
        // The two grids hold 2 show pictures and 5 provision items.
        assertEquals(2, ((GridView) info.findViewById(R.id.nsgv_shopInfo_show)).getAdapter().getCount());
        assertEquals(5, ((GridView) info.findViewById(R.id.nsgv_shopInfo_provision)).getAdapter().getCount());
    }

    @Test
    public void searchInShopNeedsATerm() {
        FarmDetailsActivity activity = open("1");
        activity.findViewById(R.id.tv_book_search).performClick();
        Intent next = Shop.started(activity);
        SearchShopDetailActivity search = Robolectric.buildActivity(SearchShopDetailActivity.class, next).setup().get();
        EditText term = search.findViewById(R.id.et_search_text);
        // A search with an empty term is refused. 萝卜 finds 白萝卜, and tapping it opens goods 103.
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容！", Shop.toast());
        term.setText("萝卜");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.lv);
        row(found, R.id.tv_coopitem_goodname, "白萝卜").performClick();
        assertEquals("103", Shop.started(search).getStringExtra("goodsId"));
    }

    @Test
    public void callTheShop() {
        FarmDetailsActivity activity = open("1");
        activity.findViewById(R.id.iv_book_phone).performClick();
        Intent dial = Shop.started(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialer receives the stored phone exactly as stored.
        assertEquals("tel:" + server.store.byId("shops", "1").get("phone").getAsString(), dial.getDataString());
    }

    @Test
    public void noticePopup() {
        FarmDetailsActivity activity = open("1");
        activity.findViewById(R.id.tv_book_addetails).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView info = popup.getContentView().findViewById(R.id.pop_info);
        // The popup shows the shop's stored notice, and its close button hides the popup.
        assertEquals(server.store.byId("shops", "1").get("notice").getAsString(), info.getText().toString());
        popup.getContentView().findViewById(R.id.pop_computer).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void lockedShopSaysSoAndCloses() {
        // Shop 3 is locked: a notice dialog opens, and its OK button finishes the activity.
        FarmDetailsActivity activity = open("3");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该商家已被禁用!", ((TextView) dialog.findViewById(R.id.tv_notice_content)).getText().toString());
        dialog.findViewById(R.id.tv_notice_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareThroughThePopup() {
        FarmDetailsActivity activity = open("1");
        activity.findViewById(R.id.iv_book_zf).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // With no QQ client installed, the QQ option only shows a toast. WeChat closes the popup
        // and logs a share whose title is the shop name and whose link is the share URL followed
        // by the shop id.
        popup.getContentView().findViewById(R.id.ll_share_QQ).performClick();
        assertEquals("未检测到QQ，请先安装QQ客户端", Shop.toast());
        popup.getContentView().findViewById(R.id.ll_share_weichat).performClick();
        assertFalse(popup.isShowing());
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("title=常州绿野农庄, titleUrl=" + ApiConfig.SHOP_SHARE_URL + "1"));
    }

    /**
     * Inserts a server cart row for this user in shop 1, to be done before the page opens.
     */
    private void putInCart(String goodsId, String num) {
        JsonObject cart = new JsonObject();
        cart.addProperty("user_id", userId);
        cart.addProperty("goods_food_id", goodsId);
        cart.addProperty("shop_id", "1");
        cart.addProperty("num", num);
        server.store.insert("carts", cart);
    }

    @Test
    public void serverCartShownOnOpenAndMinusToZeroDeletesIt() {
        putInCart("101", "2");
        putInCart("103", "1");
        FarmDetailsActivity activity = open("1");
        // 2 greens at 3.50 plus 1 radish make 3 items and 9.00, so the radish costs 2.00. That
        // total is below the minimum, so the button shows the minimum.
        assertEquals("3", ((TextView) activity.findViewById(R.id.shoppingNum)).getText().toString());
        assertEquals("￥ 9.00", ((TextView) activity.findViewById(R.id.shoppingPrise)).getText().toString());
        assertEquals("满20.0元才能购买", ((TextView) activity.findViewById(R.id.settlement)).getText().toString());
        activity.findViewById(R.id.shopping_cart).performClick();
        ListView cartList = activity.findViewById(R.id.shopproductListView);
        assertEquals(2, cartList.getAdapter().getCount());

        View radish = row(activity.findViewById(R.id.classify_morelist), R.id.tv_coopitem_goodname, "白萝卜");
        // Minus on the single radish deletes its row, leaving one cart row and a total of 7.00.
        radish.findViewById(R.id.tv_coopitem_jian).performClick();
        Shop.until(() -> cart("103") == 0 && server.store.where("carts", c -> c.get("user_id").getAsString().equals(userId)).size() == 1);
        assertEquals(1, cartList.getAdapter().getCount());
        assertEquals("¥ 7.00", ((TextView) activity.findViewById(R.id.shoppingPrise)).getText().toString());

        View greens = row(cartList, R.id.tv_name, "本地青菜");
        greens.findViewById(R.id.tv_nums).performClick();
        // Typing 0 deletes the last row; the cart list empties and the count badge is hidden.
        type("0");
        Shop.until(() -> server.store.where("carts", c -> c.get("user_id").getAsString().equals(userId)).size() == 0);
        assertEquals(0, cartList.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.shoppingNum).getVisibility());
    }

    @Test
    public void cartNeedsLoginAndAStaleTokenLogsOut() {
        // With an empty token, both the plus button and the favourite button send the user to
        // LoginActivity instead.
        PreferencesUtils.setStringPreferences("token", "token", "");
        FarmDetailsActivity guest = open("1");
        row(guest.findViewById(R.id.classify_morelist), R.id.tv_coopitem_goodname, "本地青菜").findViewById(R.id.tv_coopitem_jia).performClick();
        assertEquals(LoginActivity.class.getName(), Shop.started(guest).getComponent().getClassName());
        guest.findViewById(R.id.iv_book_collect).performClick();
        assertEquals(LoginActivity.class.getName(), Shop.started(guest).getComponent().getClassName());

        // A token the server does not know makes the page show the logout toast and empty the
        // stored token. The null default shows the key still exists, set to the empty string.
        PreferencesUtils.setStringPreferences("token", "token", "token-nobody");
        Robolectric.buildActivity(FarmDetailsActivity.class, new Intent().putExtra("shopId", "1")).setup();
        Shop.until(() -> "登录已失效，请重新登录".equals(Shop.toast()));
        assertEquals("", PreferencesUtils.getStringPreferences("token", "token", null));
    }
}
