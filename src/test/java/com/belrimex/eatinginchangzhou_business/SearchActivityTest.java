/*
 * Tests shop search and dish search against the shared server. Typing a term loads results, the
 * IME search action with an empty box shows a prompt, and scrolling to the bottom of a list loads
 * the next page. Shop searches are also kept in a JSON history in preferences, which can be tapped
 * or deleted. Tests that insert shops or goods record the returned rows in `shops` and `goods`,
 * and `removeAdded` deletes them after the test so later tests see only the base data.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.model.GoodsFoodListInfo;
import com.belrimex.model.ShopListInfo;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;

/** Shop search (SearchActivity) and dish search (SearchFenleiActivity). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private final ShopServer server = Shop.server();
    /**
     * Rows returned by `store.insert`, kept so that `removeAdded` can delete exactly those.
     */
    private final List<JsonObject> shops = new ArrayList<>();
    private final List<JsonObject> goods = new ArrayList<>();

    @After
    public void removeAdded() {
        shops.forEach(s -> server.store.remove("shops", s));
        goods.forEach(g -> server.store.remove("goods", g));
    }

    /**
     * Reads the ids of all adapter items. Shop rows give `getShop_id`, and every other item is
     * cast to `GoodsFoodListInfo`, so any other item type throws.
     */
    private static List<String> ids(ListView lv) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object row = lv.getAdapter().getItem(i);
            ids.add(row instanceof ShopListInfo ? ((ShopListInfo) row).getShop_id() : ((GoodsFoodListInfo) row).getId());
        }
        return ids;
    }

    @Test
    public void shopSearchKeepsHistoryThatCanBeTappedAndDeleted() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        EditText box = search.findViewById(R.id.et_search_text);
        // The search action on an empty box only shows a prompt.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容！", Shop.toast());

        // Typing alone starts a search, so the adapter exists before the search action is used.
        box.setText("绿");
        ListView lv = search.findViewById(R.id.lv);
        Shop.until(() -> lv.getAdapter() != null);
        box.setText("绿野");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Shop.settle();
        assertEquals(List.of("1"), ids(lv));
        // The search action saves the term to preferences file "history", key "history", as a JSON
        // array.
        assertEquals("[\"绿野\"]", PreferencesUtils.getStringPreferences("history", "history", ""));
        // Lets 50 ms pass so the list has laid out child views before `getChildAt`.
        Shop.pass(Duration.ofMillis(50));
        lv.getChildAt(0).performClick();
        Intent shop = Shop.started(search);
        assertEquals(FarmDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopId"));

        // Clearing the box swaps the results for the history panel.
        box.setText("");
        View history = search.findViewById(R.id.ll_sy_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        ListView lvHis = search.findViewById(R.id.lv_his);
        Shop.pass(Duration.ofMillis(50));
        View row = lvHis.getChildAt(0);
        assertEquals("绿野", ((TextView) row.findViewById(R.id.tv_history_content)).getText().toString());
        // Tapping a history row puts its text back in the box and shows the results again.
        row.performClick();
        assertEquals("绿野", box.getText().toString());
        Shop.until(() -> search.findViewById(R.id.srl).getVisibility() == View.VISIBLE && history.getVisibility() == View.GONE);
        // Searching an old term again does not add a second history entry.
        assertEquals("[\"绿野\"]", PreferencesUtils.getStringPreferences("history", "history", ""));

        box.setText("");
        Shop.pass(Duration.ofMillis(50));
        lvHis.getChildAt(0).findViewById(R.id.iv_history_del).performClick();
        // Deleting the only entry leaves an empty JSON array and shows the no-history view.
        assertEquals("[]", PreferencesUtils.getStringPreferences("history", "history", ""));
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_sy_nohistory).getVisibility());
    }

    @Test
    public void shopSearchPagesAndANewTermStartsAtPageOne() {
        // Eleven matching shops, one more than the ten on the first page, so a second page holds
        // one row.
        for (int i = 0; i < 11; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("type", "0");
            s.addProperty("name", "远郊农庄" + i);
            s.addProperty("scores", "4");
            JsonObject rule = new JsonObject();
            rule.addProperty("first_fee", "6");
            s.add("logistic_rule", rule);
            shops.add(server.store.insert("shops", s));
        }
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        EditText box = search.findViewById(R.id.et_search_text);
        box.setText("远郊");
        ListView lv = search.findViewById(R.id.lv);
        Shop.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        // Scrolling to the end loads page two: 10 + 1 = 11 rows.
        Swipe.toBottom(lv);
        Shop.until(() -> lv.getAdapter().getCount() == 11);
        box.setText("绿野");
        // A new term replaces the list with its own first page instead of appending to the 11
        // rows.
        Shop.until(() -> ids(lv).equals(List.of("1")));
        box.setText("没有的农庄");
        // A term with no matches shows the no-data view.
        Shop.until(() -> search.findViewById(R.id.ll_search_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dishSearchFindsByNamePagesAndANewTermStartsAtPageOne() {
        // Eleven dishes on shop "1" make the same 10 + 1 paging case for dish search.
        for (int i = 0; i < 11; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("shop_id", "1");
            g.addProperty("name", "试种菜" + i);
            goods.add(server.store.insert("goods", g));
        }
        SearchFenleiActivity search = Robolectric.buildActivity(SearchFenleiActivity.class, new Intent()).setup().get();
        EditText box = search.findViewById(R.id.et_search_text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容！", Shop.toast());

        box.setText("试种");
        ListView lv = search.findViewById(R.id.lv);
        Shop.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        Swipe.toBottom(lv);
        Shop.until(() -> lv.getAdapter().getCount() == 11);
        box.setText("葡萄");
        // The new term lists only the two matching dishes, in the order 202 then 203.
        Shop.until(() -> ids(lv).equals(List.of("202", "203")));
        Shop.pass(Duration.ofMillis(50));
        lv.getChildAt(1).performClick();
        Intent dish = Shop.started(search);
        assertEquals(GreensDetailsActivity.class.getName(), dish.getComponent().getClassName());
        // Tapping the second row opens the dish page with that row's id as `goodsId`.
        assertEquals("203", dish.getStringExtra("goodsId"));
        box.setText("");
        // Emptying the box empties the results at once.
        assertEquals(0, lv.getAdapter().getCount());
    }
}
