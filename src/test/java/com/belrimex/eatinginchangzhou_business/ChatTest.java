/*
 * Checks that each page with a chat icon opens the chat platform's ConversationActivity, titled
 * with the name of the shop behind that page. It also checks that signing in on the home screen
 * registers the chat user and one extension module. Every test runs as seed user 1, set in login.
 * Pages are opened with a single id extra, and the chat helper waits for each page's data before
 * tapping.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.model.OrderListInfo;
import com.belrimex.util.MyExtensionMoudle;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cameraserver.CameraServer;
import io.rong.imkit.ConversationActivity;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @After
    public void settle() {
        // Settles the shared Shop after each test, as the other screen tests do.
        Shop.settle();
    }

    private final ShopServer server = Shop.server();

    {
        // The garden pages ask the camera platform; it must run before the camera client first reads its address.
        CameraServer.startOnce();
    }

    @Before
    public void login() {
        // Seed user 1 with its seed token, set before every test so each page runs logged in.
        PreferencesUtils.setStringPreferences("token", "token", "token-user-1");
        PreferencesUtils.setStringPreferences("Id", "Id", "1");
    }

    private static <T extends Activity> T open(Class<T> screen, String key, String value) {
        // setup() takes the activity through create, start and resume, so its loading has begun
        // when this returns.
        return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
    }

    /** Waits until the page shows its loaded name, taps its chat icon and gives the chat screen it opens. */
    private static Intent chat(Activity page, int loadedName, int talk) {
        Shop.until(() -> ((TextView) page.findViewById(loadedName)).getText().length() > 0);
        page.findViewById(talk).performClick();
        // A one-slot array lets the polled lambda keep the Intent it finds, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        Shop.until(() -> (next[0] = Shop.started(page)) != null);
        // Confirms that the tap opened a conversation and not some other screen.
        assertEquals(ConversationActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void chatWithShopFromItsPageThenFromTheChatList() {
        FarmDetailsActivity shop = open(FarmDetailsActivity.class, "shopId", "1");
        assertEquals("常州绿野农庄", chat(shop, R.id.tv_book_farmName, R.id.iv_book_talk).getStringExtra("title"));

        RongYunListActivity list = Robolectric.buildActivity(RongYunListActivity.class).setup().get();
        // The container's first child is the list of conversations. Its first item is expected to
        // be 常州绿野农庄, and tapping it opens ConversationActivity with that title again.
        ListView conversations = (ListView) ((ViewGroup) list.findViewById(R.id.conversationlist)).getChildAt(0);
        assertEquals("常州绿野农庄", conversations.getAdapter().getItem(0));
        conversations.performItemClick(conversations.getChildAt(0), 0, 0);
        Intent again = Shop.started(list);
        assertEquals(ConversationActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("常州绿野农庄", again.getStringExtra("title"));
    }

    @Test
    public void signedInHomeConnectsChatAsTheUser() {
        // Clears the user-info provider first, so the wait below ends only once the home screen
        // has installed its own and it answers for "me".
        RongIM.setUserInfoProvider(null, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        Shop.until(() -> RongUserInfoManager.getInstance().provide("me") != null);
        assertEquals("常州吃货", RongUserInfoManager.getInstance().provide("me").getName());
        List<IExtensionModule> modules = RongExtensionManager.getInstance().getExtensionModules();
        // Exactly one extension module, MyExtensionMoudle, is expected after the home screen
        // starts.
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof MyExtensionMoudle);
    }

    @Test
    public void goodsPageChatsWithItsShop() {
        GreensDetailsActivity goods = open(GreensDetailsActivity.class, "goodsId", "201");
        // Goods 201 belongs to 金坛茅山果园; the chat is titled with the shop, not the goods.
        assertEquals("金坛茅山果园", chat(goods, R.id.tv_green_name, R.id.ll_green_talk).getStringExtra("title"));
    }

    @Test
    public void gardenPageChatsWithItsShop() {
        GardenDetailsActivity garden = open(GardenDetailsActivity.class, "gardenId", "4");
        assertEquals("湖塘驿站", chat(garden, R.id.tv_gd_name, R.id.iv_gd_talk).getStringExtra("title"));
    }

    @Test
    public void rentedGardenPageChatsWithItsShop() {
        // The rented-garden page is opened by order id, here seed order 5.
        MyGardenDetailsActivity garden = open(MyGardenDetailsActivity.class, "orderId", "5");
        assertEquals("新北驿站", chat(garden, R.id.tv_my_gd_name, R.id.iv_my_gd_talk).getStringExtra("title"));
    }

    @Test
    public void orderPageChatsWithItsShop() {
        // The order screen takes a whole OrderListBean rather than an id, so seed order 806 is
        // turned into one with Gson. No wait is needed before tapping, since the data comes in the
        // intent.
        OrderListInfo.OrderListBean order = new Gson().fromJson(server.store.byId("orders", "806"), OrderListInfo.OrderListBean.class);
        OrderDetailsActivity page = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("OrderListBean", order)).setup().get();
        page.findViewById(R.id.iv_od_talk).performClick();
        Intent[] next = new Intent[1];
        Shop.until(() -> (next[0] = Shop.started(page)) != null);
        assertEquals("溧阳天目湖农场", next[0].getStringExtra("title"));
    }
}
