/*
 * Robolectric tests for posting purchase demands and browsing the demand hall, run against a
 * ShopServer whose store the tests seed and inspect. Each test logs in by writing a token and a
 * user id into preferences, then drives PostDemandActivity or DemandHallActivity through their
 * views. It waits with Shop.until for the server replies to take effect, then checks the toasts,
 * the rows the server saved and the rows the hall lists. Helpers fill rows of the post form and
 * fetch the first row of a hall tab: tab 0 holds pending demands and tab 1 completed ones.
 */
package com.belrimex.eatinginchangzhou_business;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.model.PurchaseListInfo;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DemandTest {

    @After
    public void settle() {
        Shop.settle();
    }

    /**
     * The store behind this server is read after a post and seeded before the hall opens.
     */
    private final ShopServer server = Shop.server();

    @Before
    public void login() {
        // Token of user 1, so saved demands carry user_id 1, as asserted below.
        PreferencesUtils.setStringPreferences("token", "token", "token-user-1");
        PreferencesUtils.setStringPreferences("Id", "Id", "1");
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Row i indexes the ListView's current child views, so that row must already be laid out
     * before its three fields can be filled.
     */
    private static void row(ListView rows, int i, String name, String spec, String num) {
        View row = rows.getChildAt(i);
        type(row, R.id.et_demand_type, name);
        type(row, R.id.et_demand_require, spec);
        type(row, R.id.et_demand_num, num);
    }

    /** The first row (newest demand) of the given tab of the demand hall, once it shows. */
    private static View hallRow(int tab) {
        DemandHallActivity hall = Robolectric.buildActivity(DemandHallActivity.class).setup().get();
        // A one-slot array lets the lambda hand the list out. The list is looked up again on each
        // check because the pager page may not exist yet when the activity first shows.
        ListView[] list = new ListView[1];
        Shop.until(() -> {
            list[0] = (ListView) ((ViewGroup) hall.findViewById(R.id.vp)).getChildAt(tab).findViewById(R.id.lv);
            return list[0].getChildCount() > 0;
        });
        // Row 0 is the newest demand, because the hall lists newest first; the paging test shows
        // this, with the oldest seed landing last.
        return list[0].getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void postDemandWithSeveralRowsThenSeeItPending() {
        PostDemandActivity post = Robolectric.buildActivity(PostDemandActivity.class).setup().get();
        ListView rows = (ListView) post.findViewById(R.id.mylv_postdemand);
        type(rows.getChildAt(0), R.id.et_demand_type, "白菜");
        // Adding a row while only its name is filled is refused: a toast appears and the list
        // keeps one row.
        post.findViewById(R.id.iv_demand_add).performClick();
        assertEquals("请填写完整，再点击！", Shop.toast());
        assertEquals(1, rows.getChildCount());

        row(rows, 0, "白菜", "新鲜", "30斤");
        post.findViewById(R.id.iv_demand_add).performClick();
        // The new row exists only after the list lays out again, hence the wait before typing into
        // child 1.
        Shop.until(() -> rows.getChildCount() == 2);
        row(rows, 1, "萝卜", "去叶", "20斤");

        // Contact name is checked before phone, so each missing field is reported in turn until
        // both are given.
        post.findViewById(R.id.tv_demand_fabu).performClick();
        assertEquals("请输入联系人名字", Shop.toast());
        type(post.getWindow().getDecorView(), R.id.et_demand_person, "李老板");
        post.findViewById(R.id.tv_demand_fabu).performClick();
        assertEquals("请输入联系号码", Shop.toast());
        type(post.getWindow().getDecorView(), R.id.et_demand_phone, "13900000009");
        type(post.getWindow().getDecorView(), R.id.et_demand_tips, "送到后门");
        post.findViewById(R.id.tv_demand_fabu).performClick();
        Shop.until(post::isFinishing);
        assertEquals("发布成功", Shop.toast());

        // The demand is found by its unique remark. It is saved as pending (status 0) for user 1,
        // with both rows kept in the order they were entered.
        JsonArray mine = server.store.where("purchases", p -> "送到后门".equals(p.get("remark").getAsString()));
        assertEquals(1, mine.size());
        JsonObject saved = mine.get(0).getAsJsonObject();
        assertEquals("0", saved.get("status").getAsString());
        assertEquals("1", saved.get("user_id").getAsString());
        JsonArray details = saved.getAsJsonArray("detail_lists");
        assertEquals(2, details.size());
        assertEquals("萝卜", details.get(1).getAsJsonObject().get("name").getAsString());

        // The new demand heads the pending tab with its two items, and the first row entered comes
        // first.
        View pending = hallRow(0);
        assertEquals("送到后门", text(pending, R.id.tv_purchase_tips));
        assertEquals("李老板", text(pending, R.id.tv_purchase_person));
        ListView items = (ListView) pending.findViewById(R.id.mylv_purchase);
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("白菜", ((PurchaseListInfo.DetailListsBean) items.getAdapter().getItem(0)).getName());
    }

    @Test
    public void submitRefusesARowWithAnEmptyField() {
        PostDemandActivity post = Robolectric.buildActivity(PostDemandActivity.class).setup().get();
        ListView rows = (ListView) post.findViewById(R.id.mylv_postdemand);
        // The row's fields are validated in the order name, spec, amount, and the toast names the
        // first one that is empty.
        post.findViewById(R.id.tv_demand_fabu).performClick();
        assertEquals("请输入采购品类", Shop.toast());
        type(rows.getChildAt(0), R.id.et_demand_type, "白菜");
        post.findViewById(R.id.tv_demand_fabu).performClick();
        assertEquals("请输入规格要求", Shop.toast());
        type(rows.getChildAt(0), R.id.et_demand_require, "新鲜");
        post.findViewById(R.id.tv_demand_fabu).performClick();
        assertEquals("请输入采购要求", Shop.toast());
    }

    @Test
    public void hallLoadsTheNextPageAtTheEndOfTheList() throws Exception {
        // Eleven pending demands for user 2 with rising create times, one more than the hall's
        // first page of 10.
        for (int i = 1; i <= 11; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("user_id", "2");
            p.addProperty("status", "0");
            p.addProperty("create_time", String.format("2026-12-01 10:%02d:00", i));
            p.addProperty("remark", "第" + i + "单");
            p.addProperty("concat_person", "赵");
            p.addProperty("concat_phone", "13800000002");
            p.add("detail_lists", new JsonArray());
            server.store.insert("purchases", p);
        }
        // Log in as user 2, the owner of the seeded rows.
        PreferencesUtils.setStringPreferences("token", "token", "token-user-2");
        DemandHallActivity hall = Robolectric.buildActivity(DemandHallActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) hall.findViewById(R.id.vp)).getChildAt(0).findViewById(R.id.lv);
        Shop.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Selecting row 9 brings the last loaded row on screen; the pause lets the list settle
        // before the scroll state is sent.
        list.setSelection(9);
        Shop.pass(Duration.ofMillis(100));
        // AbsListView has no getter for its scroll listener, so the listener is read by reflection
        // and sent an idle state directly, which triggers the next-page load.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Shop.until(() -> list.getAdapter().getCount() == 11);
        // The eleventh row is the oldest seed, which confirms the newest-first order across pages.
        assertEquals("第1单", ((PurchaseListInfo) list.getAdapter().getItem(10)).getRemark());
        // After the last page has loaded, the activity clears the list's scroll listener.
        assertNull(f.get(list));
    }

    @Test
    public void completedTabShowsTheSeedDemand() {
        // Tab 1 shows the completed demand seeded on the server, with its contact, its labelled
        // publish time and two items.
        View done = hallRow(1);
        assertEquals("王经理", text(done, R.id.tv_purchase_person));
        assertEquals("发布时间：2026-11-02 09:30:00", text(done, R.id.tv_purchase_times));
        ListView items = (ListView) done.findViewById(R.id.mylv_purchase);
        assertEquals(2, items.getAdapter().getCount());
    }

    @Test
    public void badTokenClearsTheStoredToken() {
        PreferencesUtils.setStringPreferences("token", "token", "no-such-token");
        Robolectric.buildActivity(DemandHallActivity.class).setup();
        // Two toasts appear. Afterwards the token reads as the empty string; the default x proves
        // the key was emptied rather than removed.
        Shop.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("", PreferencesUtils.getStringPreferences("token", "token", "x"));
        assertEquals("登录已失效，请重新登录", Shop.toast());
    }
}
