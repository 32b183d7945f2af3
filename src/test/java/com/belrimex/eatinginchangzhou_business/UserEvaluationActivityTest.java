/*
 * Opens the reviews screen for food 101 and checks its five tabs. The first tab shows up to ten
 * reviews, and a scroll that comes to rest loads the rest. Every other tab holds only its score
 * band, or only reviews with pictures. list() finds each tab's fragment by its "num" argument and
 * waits for its adapter; allMatch asserts a condition over every loaded item.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belrimex.model.OrderCommentInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Predicate;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserEvaluationActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private final ShopServer server = Shop.server();

    private static ListView list(UserEvaluationActivity activity, int tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments are skipped, and a tab index is matched against the
            // "num" argument rather than the fragment's position.
            if (f.getArguments() != null && f.getArguments().getInt("num") == tab) {
                ListView lv = f.getView().findViewById(R.id.lv);
                Shop.until(() -> lv.getAdapter() != null);
                return lv;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private static void allMatch(ListView lv, Predicate<OrderCommentInfo.CommentGoodsBean> test) {
        // Requiring at least one item keeps the per-item check from passing on an empty list.
        assertTrue(lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            assertTrue(test.test((OrderCommentInfo.CommentGoodsBean) lv.getAdapter().getItem(i)));
        }
    }

    @Test
    public void reviewsByTabPagedOnScroll() {
        UserEvaluationActivity activity = Robolectric.buildActivity(UserEvaluationActivity.class,
                new Intent().putExtra("foodId", "101")).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("有图", tabs.getTabAt(4).getText().toString());

        int all = server.store.where("comments", c -> c.get("goods_food_id").getAsString().equals("101")).size();
        ListView first = list(activity, 0);
        // The first page holds at most ten reviews; with 14 matching comments it would show 10 and
        // the rest after the scroll.
        assertEquals(Math.min(10, all), first.getAdapter().getCount());
        // Laying the list out 20000 px tall gives every loaded row room on screen before the
        // scroll listener is told the list came to rest.
        first.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        first.layout(0, 0, 480, 20000);
        AbsListView.OnScrollListener more = ReflectionHelpers.getField(first, "mOnScrollListener");
        // Calling the listener with SCROLL_STATE_IDLE directly stands in for a fling ending at the
        // bottom.
        more.onScrollStateChanged(first, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Shop.until(() -> first.getAdapter().getCount() == all);

        // The bands are: a score of 4 or more; at least 3 and under 4; under 3; and reviews with
        // at least one picture.
        allMatch(list(activity, 1), c -> Float.parseFloat(c.getScore()) >= 4);
        allMatch(list(activity, 2), c -> Float.parseFloat(c.getScore()) >= 3 && Float.parseFloat(c.getScore()) < 4);
        allMatch(list(activity, 3), c -> Float.parseFloat(c.getScore()) < 3);
        allMatch(list(activity, 4), c -> c.getPics().size() > 0);
    }
}
