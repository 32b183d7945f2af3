/*
 * Robolectric tests check that the hot and recommended goods screens load ten rows first and load
 * the rest when the list is swiped to the bottom. A pull-to-refresh then reloads page one, and
 * tapping a row opens the goods page. The goods() helper inserts rows into the shop server's store
 * and records each one in added, and removeAdded deletes them after each test. Both tests share
 * pagesAndRefreshes and differ only in the screen class, the flag column and how many rows of that
 * flag the server already holds.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.belrimex.model.SellingHotListInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HotAndRecommendListTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private final ShopServer server = Shop.server();
    /**
     * Holds the stored copy of each inserted row, in insertion order; the last entry is the "新品"
     * row, whose id the final assertion checks.
     */
    private final List<JsonObject> added = new ArrayList<>();

    @After
    public void removeAdded() {
        // Deleting every inserted row after each test keeps these rows out of later tests' counts.
        added.forEach(g -> server.store.remove("goods", g));
    }

    /**
     * Builds a goods row for shop 1 with the given flag set to "1", inserts it and records the
     * copy that insert returns, since only that copy carries the store's id.
     */
    private JsonObject goods(String flag, String name, String sales) {
        JsonObject g = new JsonObject();
        g.addProperty("shop_id", "1");
        g.addProperty("name", name);
        g.addProperty(flag, "1");
        g.addProperty("sales", sales);
        added.add(server.store.insert("goods", g));
        return g;
    }

    private static String name(ListView lv, int row) {
        return ((SellingHotListInfo) lv.getAdapter().getItem(row)).getName();
    }

    /** Opens the screen with 12 rows on the server: 10 come first, the rest at the bottom; a pull shows page 1 anew. */
    private void pagesAndRefreshes(Class<? extends Activity> screen, String flag, int seeded) {
        // Tops the server up to twelve rows: for example, seeded = 4 adds 加4 to 加11, eight rows.
        for (int i = seeded; i < 12; i++) {
            goods(flag, "加" + i, "1");
        }
        Activity activity = Robolectric.buildActivity(screen, new Intent()).setup().get();
        ListView lv = activity.findViewById(R.id.lv);
        Shop.until(() -> lv.getAdapter() != null);
        assertEquals(10, lv.getAdapter().getCount());
        Swipe.toBottom(lv);
        Shop.until(() -> lv.getAdapter().getCount() == 12);
        // A second swipe after all twelve rows have loaded must not append anything more.
        Swipe.toBottom(lv);
        assertEquals(12, lv.getAdapter().getCount());

        // Sales of 9999 against the others' 1 should put this row at the top once page one
        // reloads.
        goods(flag, "新品", "9999");
        Swipe.refresh((SwipeRefreshLayout) activity.findViewById(R.id.srl));
        Shop.until(() -> "新品".equals(name(lv, 0)));
        // Ten rows, not thirteen, shows that the refresh replaces the list with page one instead
        // of appending to it.
        assertEquals(10, lv.getAdapter().getCount());
        lv.getChildAt(0).performClick();
        Intent next = Shop.started(activity);
        assertEquals(GreensDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The goodsId extra must be the id the store gave the new row.
        assertEquals(added.get(added.size() - 1).get("id").getAsString(), next.getStringExtra("goodsId"));
    }

    @Test
    public void hotListPagesAndRefreshes() {
        pagesAndRefreshes(HotListActivity.class, "is_hot", 4);
    }

    @Test
    public void recommendListPagesAndRefreshes() {
        pagesAndRefreshes(RecommendListActivity.class, "is_recommend", 5);
    }
}
