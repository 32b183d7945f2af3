/*
 * Robolectric tests that drive the categories tab of MainActivity through three levels. The left
 * list scrolls the right list to a section, a level-two entry opens GoodsListActivity, and a
 * level-three cell opens GoodsList2Activity, whose two popup filters narrow its dish list. Each
 * test begins with categories(), which builds the activity, switches tab and waits for the right
 * list's adapter. The tests then read ids out of intents with sons() and out of adapters with
 * goods(). The static block calls Shop.server() once per class load, and settle() calls
 * Shop.settle() after each test.
 */
package com.belrimex.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.eatinginchangzhou_business.GoodsList2Activity;
import com.belrimex.eatinginchangzhou_business.GoodsListActivity;
import com.belrimex.eatinginchangzhou_business.MainActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.eatinginchangzhou_business.SearchFenleiActivity;
import com.belrimex.eatinginchangzhou_business.Shop;
import com.belrimex.model.GoodsFoodListInfo;
import com.belrimex.model.SonsBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FenLeiFragmentTest {

    /**
     * JUnit runs this after every test, including one whose assertion threw, so Shop.settle is
     * reached either way.
     */
    @After
    public void settle() {
        Shop.settle();
    }

    static {
        // A static initializer runs once when the class is loaded, before the first test, rather
        // than once per test instance.
        Shop.server();
    }

    /**
     * The empty Intent and the click on rb_main_fl put MainActivity on the categories tab. The
     * method returns only after phlv_fl_morelist has an adapter, with a 50 ms pass before and
     * after that wait, so callers can read child views straight away.
     */
    private MainActivity categories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.rb_main_fl).performClick();
        Shop.pass(Duration.ofMillis(50));
        ListView right = main.findViewById(R.id.phlv_fl_morelist);
        Shop.until(() -> right.getAdapter() != null);
        Shop.pass(Duration.ofMillis(50));
        return main;
    }

    /**
     * Collects getId() of each SonsBean in the "sonsList" extra, in list order. The cast is
     * unchecked, and if the extra is absent the loop iterates null and throws
     * NullPointerException.
     */
    private static List<String> sons(Intent intent) {
        List<String> ids = new ArrayList<>();
        for (SonsBean s : (ArrayList<SonsBean>) intent.getSerializableExtra("sonsList")) {
            ids.add(s.getId());
        }
        return ids;
    }

    /**
     * Reads every adapter item rather than the visible children, so rows scrolled off screen still
     * count. Each item must be a GoodsFoodListInfo, or the cast throws.
     */
    private static List<String> goods(ListView lv) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            ids.add(((GoodsFoodListInfo) lv.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void leftTapScrollsRightListToItsSection() {
        MainActivity main = categories();
        ListView left = main.findViewById(R.id.lv_fl_type_left);
        // The left list holds three categories. Row 1 is checked by its label before it is tapped,
        // so a changed order fails here rather than at the scroll check.
        assertEquals(3, left.getAdapter().getCount());
        assertEquals("时令水果", ((TextView) left.getChildAt(1).findViewById(R.id.tv_left_name)).getText().toString());
        // performItemClick takes the row view, its position and its id; position 1 and id 1 select
        // the second category.
        left.performItemClick(left.getChildAt(1), 1, 1);
        Shop.pass(Duration.ofMillis(50));
        ListView right = main.findViewById(R.id.phlv_fl_morelist);
        // Tapping category 1 must leave position 3 as the first visible row of the right list.
        // That row's section header must carry the same name as the tapped category.
        assertEquals(3, right.getFirstVisiblePosition());
        assertEquals("时令水果", ((TextView) right.getChildAt(0).findViewById(R.id.tv_section_name)).getText().toString());
        // The search label on the same tab is checked only by the class name of the intent
        // Shop.started(main) returns.
        main.findViewById(R.id.tv_fenglei_search).performClick();
        assertEquals(SearchFenleiActivity.class.getName(), Shop.started(main).getComponent().getClassName());
    }

    @Test
    public void levelTwoOpensCategoryGridWhoseCellOpensDishList() {
        MainActivity main = categories();
        ListView right = main.findViewById(R.id.phlv_fl_morelist);
        View leafy = right.getChildAt(1);
        assertEquals("叶菜类", ((TextView) leafy.findViewById(R.id.tv_right_name)).getText().toString());
        // Clicking the tv_right_name label of right-list row 1 ("叶菜类") must open
        // GoodsListActivity. The intent's title is the section "新鲜蔬菜", not the row label, and it
        // carries the child ids 11 and 12.
        leafy.findViewById(R.id.tv_right_name).performClick();
        Intent two = Shop.started(main);
        assertEquals(GoodsListActivity.class.getName(), two.getComponent().getClassName());
        assertEquals("新鲜蔬菜", two.getStringExtra("titleName"));
        assertEquals(List.of("11", "12"), sons(two));

        // The GoodsListActivity is built from the exact intent the click produced, so its title
        // bar and grid come from those extras. Grid cell 1 is child 12, which the next intent
        // carries as levelTwoId together with its children 121 and 122.
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, two).setup().get();
        assertEquals("新鲜蔬菜", ((TextView) list.findViewById(R.id.titlebar_connent)).getText().toString());
        GridView grid = list.findViewById(R.id.gv_goodsList);
        Shop.pass(Duration.ofMillis(50));
        grid.getChildAt(1).performClick();
        Intent three = Shop.started(list);
        assertEquals(GoodsList2Activity.class.getName(), three.getComponent().getClassName());
        assertEquals("根茎类", three.getStringExtra("titleName"));
        assertEquals("12", three.getStringExtra("levelTwoId"));
        assertEquals(List.of("121", "122"), sons(three));
    }

    @Test
    public void levelThreeOpensDishListWhoseTwoFiltersNarrowIt() {
        MainActivity main = categories();
        ListView right = main.findViewById(R.id.phlv_fl_morelist);
        // Row 1's nested grid nsgv_right lists level-three entries. Its cell 0 opens
        // GoodsList2Activity directly, with the row's own name as title, levelTwoId 11 and
        // children 111 and 112.
        GridView grid = right.getChildAt(1).findViewById(R.id.nsgv_right);
        assertEquals("青菜", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_grid_name)).getText().toString());
        grid.getChildAt(0).performClick();
        Intent three = Shop.started(main);
        assertEquals(GoodsList2Activity.class.getName(), three.getComponent().getClassName());
        assertEquals("叶菜类", three.getStringExtra("titleName"));
        assertEquals("11", three.getStringExtra("levelTwoId"));
        assertEquals(List.of("111", "112"), sons(three));

        GoodsList2Activity dishes = Robolectric.buildActivity(GoodsList2Activity.class, three).setup().get();
        ListView lv = dishes.findViewById(R.id.lv_goods2);
        // The dish list starts with four goods. Each filter step waits for the expected count and
        // then compares the ids, so a filter that keeps the right number of the wrong goods still
        // fails.
        Shop.until(() -> lv.getAdapter() != null);
        assertEquals(List.of("101", "102", "301", "1101"), goods(lv));

        // Cell 1, "青菜", of the first filter drops 102 and leaves three ids. Cell 2, "白茶青", of the
        // second filter applies on top of that and leaves only 301, and each choice is echoed in
        // its kind label.
        dishes.findViewById(R.id.ll_goods_kind1).performClick();
        pick(1, "青菜");
        Shop.until(() -> goods(lv).size() == 3);
        assertEquals(List.of("101", "301", "1101"), goods(lv));
        assertEquals("青菜", ((TextView) dishes.findViewById(R.id.tv_goods_kind1)).getText().toString());

        dishes.findViewById(R.id.ll_goods_kind2).performClick();
        pick(2, "白茶青");
        Shop.until(() -> goods(lv).size() == 1);
        assertEquals(List.of("301"), goods(lv));
        assertEquals("白茶青", ((TextView) dishes.findViewById(R.id.tv_goods_kind2)).getText().toString());
    }

    /** Taps the given cell of the popup grid that is showing. */
    private static void pick(int cell, String name) {
        // Robolectric's application shadow returns the most recently shown PopupWindow, so this
        // must run after the click that opens the popup. The name check catches a tap on a cell
        // whose grid order changed.
        Shop.pass(Duration.ofMillis(50));
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = pop.getContentView().findViewById(R.id.nsgv_fenlei);
        View view = grid.getChildAt(cell);
        assertEquals(name, ((TextView) view.findViewById(R.id.tv_pop_fenlei)).getText().toString());
        view.performClick();
    }
}
