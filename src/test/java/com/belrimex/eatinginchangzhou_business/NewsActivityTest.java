/*
 * Exercises the messages screen, NewsActivity, under Robolectric against the shared ShopServer.
 * Each test logs a user in through Accounts, opens the screen and waits until its ListView has an
 * adapter. Rows are then read by binding them through that adapter, so checks see the bound data
 * rather than what happens to be laid out. One test checks which notices are listed and in what
 * order, one taps rows and inspects the Intent each tap starts, and one deletes notices by
 * long-press and checks that the adapter and the server's notices table shrink together.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.model.NoticeListInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * JUnit runs this after every test, including failing ones, so each test ends by calling
     * Shop.settle.
     */
    @After
    public void settle() {
        Shop.settle();
    }

    /**
     * The tests set up data and check results directly in this server's store.
     */
    private final ShopServer server = Shop.server();

    /**
     * setup() takes the activity through create, start and resume, but the list is filled later.
     * The wait for an adapter keeps the row helpers from reading an empty list.
     */
    private NewsActivity open() {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        Shop.until(() -> list(activity).getAdapter() != null);
        return activity;
    }

    private static ListView list(NewsActivity activity) {
        return (ListView) activity.findViewById(R.id.lv);
    }

    /**
     * Collects notice ids in adapter order. The null check returns an empty list instead of
     * failing while no adapter is set. Each item is cast to NoticeListInfo.
     */
    private static List<String> ids(NewsActivity activity) {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = list(activity).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ids.add(((NoticeListInfo) adapter.getItem(i)).getId());
        }
        return ids;
    }

    /** The row of the message with the given id, as the list shows it. */
    private static View row(NewsActivity activity, String id) {
        ListView lv = list(activity);
        // Passing null as the recycled view makes the adapter inflate a fresh row, so the result
        // shows only the bound data for that id's position.
        return lv.getAdapter().getView(ids(activity).indexOf(id), null, lv);
    }

    private static Intent tap(NewsActivity activity, String id) {
        // Clicks the row, then returns whatever activity the click started via Shop.started. The
        // tests read null as no screen being opened.
        row(activity, id).performClick();
        return Shop.started(activity);
    }

    @Test
    public void listsTheUsersMessagesNewestFirst() {
        Accounts.logIn(server.store.byId("users", "1"));
        NewsActivity activity = open();
        List<String> ids = ids(activity);
        // Notice 7 must not be listed for this user.
        assertFalse(ids.contains("7"));
        // Notices 1 to 6 must form one consecutive run, highest id first. The run is located from
        // the position of 6 because other notices may come before it.
        int at = ids.indexOf("6");
        assertEquals(java.util.Arrays.asList("6", "5", "4", "3", "2", "1"), ids.subList(at, at + 6));
        // Only the title is trimmed, so stray whitespace is tolerated there, while content and
        // time must match exactly.
        View row = row(activity, "2");
        assertEquals("订单已发货", ((TextView) row.findViewById(R.id.tv_news_name)).getText().toString().trim());
        assertEquals("您的订单已发货，请注意查收。", ((TextView) row.findViewById(R.id.tv_new_content)).getText().toString());
        assertEquals("2026-12-02 10:30:00", ((TextView) row.findViewById(R.id.tv_new_time)).getText().toString());
    }

    @Test
    public void aMessageOpensTheScreenItPointsTo() {
        Accounts.logIn(server.store.byId("users", "1"));
        NewsActivity activity = open();
        // Each notice is checked against its target: 1 opens nothing, 2 opens the orders list, and
        // 4 opens the garden details with orderId 3.
        assertNull(tap(activity, "1"));
        assertEquals(MyOrderActivity.class.getName(), tap(activity, "2").getComponent().getClassName());
        Intent garden = tap(activity, "4");
        assertEquals(MyGardenDetailsActivity.class.getName(), garden.getComponent().getClassName());
        assertEquals("3", garden.getStringExtra("orderId"));
        // Notice 3 starts its screen only after a later step, so it is clicked directly and the
        // started Intent is polled until non-null. The one-element array lets the lambda keep the
        // Intent it found.
        row(activity, "3").performClick();
        Intent[] rented = new Intent[1];
        Shop.until(() -> (rented[0] = Shop.started(activity)) != null);
        assertEquals(MyGardenDetailsActivity.class.getName(), rented[0].getComponent().getClassName());
        assertEquals("3", rented[0].getStringExtra("orderId"));
        assertEquals(DemandHallActivity.class.getName(), tap(activity, "5").getComponent().getClassName());
        // Notice 6 opens no screen but finishes the messages screen itself.
        assertNull(tap(activity, "6"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingMessagesDownToTheLastEmptiesTheList() {
        // A brand new user with exactly two notices keeps the counts exact, since no other notices
        // belong to this user.
        JsonObject user = Accounts.newUser("pw");
        String userId = user.get("id").getAsString();
        server.notify(userId, "求购", "第一条", "purchase_user", "1");
        server.notify(userId, "订单", "第二条", "order_send_user", "1");
        Accounts.logIn(user);
        NewsActivity activity = open();
        List<String> ids = ids(activity);
        assertEquals(2, ids.size());

        // Cancelling the delete dialog must leave both notices on the server.
        row(activity, ids.get(0)).performLongClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_dialog_cancel).performClick();
        assertEquals(2, server.store.where("notices", n -> userId.equals(n.get("user_id").getAsString())).size());

        // The observer flags each adapter change. It is reset before every deletion, so the wait
        // below sees that round's change and not an earlier one.
        boolean[] told = new boolean[1];
        list(activity).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // Deletes the first row twice, expecting 1 and then 0 left. Each round confirms the
        // question text, then waits for the adapter notification and for the loading dialog to
        // close before comparing both the list and the server with left.
        for (int left = 1; left >= 0; left--) {
            told[0] = false;
            row(activity, ids(activity).get(0)).performLongClick();
            TextView ask = (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_dialog_content);
            assertEquals("是否删除该条消息？", ask.getText().toString());
            ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_dialog_ok).performClick();
            int expected = left;
            Shop.until(() -> told[0] && !activity.getlDialog().isShowing());
            assertEquals(left, ids(activity).size());
            assertEquals(left, server.store.where("notices", n -> userId.equals(n.get("user_id").getAsString())).size());
        }
        // After the last delete the adapter remains set but holds no rows.
        assertEquals(0, list(activity).getAdapter().getCount());
    }
}
