/*
 * Runs the three search screens against the shared ShopServer. Each screen is driven by typing
 * into et_search_text and firing the keyboard's search action, and results are read from the
 * screen's grid or list adapter once it is set. Empty input must toast and leave the adapter
 * unset, a miss must show ll_search_nodata, and tapping a result starts the details screen with
 * the matching id. Station results also require a stored token.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;

import com.belrimex.util.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The garden search, the map's garden search and the map's station search. */
@RunWith(RobolectricTestRunner.class)
public class GardenSearchTest {

    static {
        // Starts the server once when the class loads, before any screen sends its search.
        Shop.server();
    }

    private static void search(Activity activity, String text) {
        EditText input = activity.findViewById(R.id.et_search_text);
        input.setText(text);
        // The screens search on the IME search action, not on text changes, so setting the text
        // alone triggers nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @After
    public void settle() {
        Shop.settle();
    }

    @Test
    public void gardenSearchAsksForTextFindsByNameAndShowsNoDataOnMiss() {
        SearchGardenActivity activity = Robolectric.buildActivity(SearchGardenActivity.class).setup().get();
        AbsListView grid = activity.findViewById(R.id.gv);
        // Whitespace alone counts as empty: the toast appears and no adapter is set, so no search
        // was made.
        search(activity, "  ");
        assertEquals("请输入搜索内容！", Shop.toast());
        assertNull(grid.getAdapter());

        search(activity, "驿站");
        // The adapter is only set once results arrive, so its presence marks the end of the
        // request.
        Shop.until(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        View row = Gardens.row(grid, R.id.tv_graden_name, "湖塘驿站二号菜园");
        assertEquals("￥500.00", Gardens.text(row, R.id.tv_graden_price));
        row.performClick();
        Intent garden = Shop.started(activity);
        assertEquals(GardenDetailsActivity.class.getName(), garden.getComponent().getClassName());
        // The row is found by its name, and 湖塘驿站二号菜园 must carry gardenId 5.
        assertEquals("5", garden.getStringExtra("gardenId"));

        View noData = activity.findViewById(R.id.ll_search_nodata);
        search(activity, "没有这个菜园");
        Shop.until(() -> noData.getVisibility() == View.VISIBLE);
    }

    @Test
    public void mapGardenSearchAsksForTextAndFindsNearestFirst() {
        // The map search measures distance from the stored position, so it must be set before the
        // screen is built.
        PreferencesUtils.setStringPreferences("currentLat", "currentLat", "31.8200");
        PreferencesUtils.setStringPreferences("currentLng", "currentLng", "119.9700");
        SearchMapActivity activity = Robolectric.buildActivity(SearchMapActivity.class).setup().get();
        AbsListView grid = activity.findViewById(R.id.gv);
        search(activity, "");
        assertEquals("请输入搜索内容！", Shop.toast());

        search(activity, "驿站");
        Shop.until(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        // Row 0 must be the garden nearest to 31.8200, 119.9700 among the three matches.
        View nearest = grid.getAdapter().getView(0, null, grid);
        assertEquals("新北驿站菜园", Gardens.text(nearest, R.id.tv_graden_name));
        nearest.performClick();
        assertEquals("6", Shop.started(activity).getStringExtra("gardenId"));
    }

    @Test
    public void stationSearchFindsStationsAndOpensOneOnlyWhenLoggedIn() {
        SearchMap2Activity activity = Robolectric.buildActivity(SearchMap2Activity.class).setup().get();
        AbsListView list = activity.findViewById(R.id.lv);
        search(activity, "");
        assertEquals("请输入搜索内容！", Shop.toast());

        search(activity, "新北");
        Shop.until(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新北驿站", Gardens.text(row, R.id.tv_post_houseName));
        row.performClick();
        // Without a token a station tap goes to login; once the token is stored, the same row
        // opens the station with shopId 12.
        assertEquals(LoginActivity.class.getName(), Shop.started(activity).getComponent().getClassName());

        PreferencesUtils.setStringPreferences("token", "token", "token-user-1");
        row.performClick();
        Intent station = Shop.started(activity);
        assertEquals(PostHouseDetailActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("12", station.getStringExtra("shopId"));

        View noData = activity.findViewById(R.id.ll_search_nodata);
        search(activity, "没有这个驿站");
        Shop.until(() -> noData.getVisibility() == View.VISIBLE);
    }
}
