/*
 * Robolectric tests for the farms tab of MainActivity on a 360 by 800 dp screen. They cover
 * listing order, the distance, coupon and rating shown on each row, the taps that leave the tab,
 * the district filter dialog, and paging plus pull-to-refresh. Before each test, locate() grants
 * both location permissions and sets a GPS fix. farms() then waits until the home tab has stored a
 * longitude in preferences before it switches to the farms tab. Shops a test inserts into
 * server.store are tracked in added and removed after that test.
 */
package com.belrimex.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.eatinginchangzhou_business.FarmDetailsActivity;
import com.belrimex.eatinginchangzhou_business.GreensDetailsActivity;
import com.belrimex.eatinginchangzhou_business.LoginActivity;
import com.belrimex.eatinginchangzhou_business.MainActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.eatinginchangzhou_business.SearchActivity;
import com.belrimex.eatinginchangzhou_business.Shop;
import com.belrimex.eatinginchangzhou_business.Swipe;
import com.belrimex.model.ShopListInfo;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;

/**
 * The qualifiers fix the screen size, which decides how many rows and grid cells are laid out and
 * therefore which getChildAt indexes exist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FramFragmentTest {

    @After
    public void settle() {
        Shop.settle();
    }

    /**
     * JUnit creates a new instance for each test method, so Shop.server() is called once per test;
     * removeAdded edits this server's store.
     */
    private final ShopServer server = Shop.server();
    /**
     * Rows inserted into server.store during a test, kept so removeAdded deletes exactly those and
     * nothing else.
     */
    private final List<JsonObject> added = new ArrayList<>();

    @Before
    public void locate() {
        // Both location permissions are granted before the fix is simulated, so the app's location
        // request runs with permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix at longitude 119.95 and latitude 31.70 is stamped with the current time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(119.95);
        fix.setLatitude(31.70);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).simulateLocation(fix);
    }

    @After
    public void removeAdded() {
        // Runs after every test, even a failing one, so the eight extra shops of the paging test
        // are not visible to later tests.
        added.forEach(s -> server.store.remove("shops", s));
    }

    /** The app opens on the home tab, which locates the phone; then the farms tab. */
    private MainActivity farms() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The test waits for the currentLng preference to be non-empty before switching tabs, so
        // the farms tab starts with a stored position.
        Shop.until(() -> !PreferencesUtils.getStringPreferences("currentLng", "currentLng", "").isEmpty());
        main.findViewById(R.id.rb_main_nz).performClick();
        Shop.pass(Duration.ofMillis(50));
        ListView lv = list(main);
        Shop.until(() -> lv.getAdapter() != null);
        Shop.pass(Duration.ofMillis(50));
        return main;
    }

    private static View tab(MainActivity main) {
        // Returns the root view of the first FramFragment held by the support fragment manager.
        // Returns null if that tab was never added, and list() then throws on findViewById.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FramFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private static ListView list(MainActivity main) {
        return tab(main).findViewById(R.id.lv);
    }

    /**
     * Collects getShop_id() of every adapter item, in adapter order; each item must be a
     * ShopListInfo.
     */
    private static List<String> shops(ListView lv) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            ids.add(((ShopListInfo) lv.getAdapter().getItem(i)).getShop_id());
        }
        return ids;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void farmsNearestFirstWithDistanceCouponsAndRatingAndOpenTheirPages() {
        MainActivity main = farms();
        ListView lv = list(main);
        // Shops 1, 2 and 3 are expected nearest first. Shop 1 reads "距离0m" and shop 2 reads 36.2
        // km, and shop 3's coupon layout is GONE.
        assertEquals(List.of("1", "2", "3"), shops(lv));
        View first = lv.getChildAt(0);
        assertEquals("常州绿野农庄", text(first, R.id.tv_fram_name));
        assertEquals("种植大户", text(first, R.id.tv_fram_identity));
        assertEquals("距离0m", text(first, R.id.tv_fram_distance));
        assertEquals("距离36.2km", text(lv.getChildAt(1), R.id.tv_fram_distance));
        // Shop 1's four coupon rules appear joined by "，" in a single line, in the order given.
        assertEquals("满20减3，满50减8，满50减5，满100减15", text(first, R.id.couponinfo));
        assertEquals("满30减5，满100减10", text(lv.getChildAt(1), R.id.couponinfo));
        assertEquals(View.GONE, lv.getChildAt(2).findViewById(R.id.couponlyout).getVisibility());
        assertEquals(4.8f, ((RatingBar) first.findViewById(R.id.ratingBar_fram)).getRating(), 0.01);

        // A row click opens FarmDetailsActivity with that shop's id as "shopId", and the tab's
        // search label opens SearchActivity.
        first.performClick();
        Intent shop = Shop.started(main);
        assertEquals(FarmDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopId"));

        tab(main).findViewById(R.id.tv_shop_search).performClick();
        assertEquals(SearchActivity.class.getName(), Shop.started(main).getComponent().getClassName());

        // Tapping a goods cell with no token stored must open LoginActivity. Once the token and Id
        // preferences are written, the same cell opens GreensDetailsActivity for goods 105, so the
        // check reads preferences at click time.
        GridView goods = first.findViewById(R.id.nsgv_fram);
        goods.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), Shop.started(main).getComponent().getClassName());
        PreferencesUtils.setStringPreferences("token", "token", "token-user-1");
        PreferencesUtils.setStringPreferences("Id", "Id", "1");
        goods.getChildAt(0).performClick();
        Intent dish = Shop.started(main);
        assertEquals(GreensDetailsActivity.class.getName(), dish.getComponent().getClassName());
        assertEquals("105", dish.getStringExtra("goodsId"));
    }

    @Test
    public void districtFilterKeepsTheFarmsOfThatDistrict() {
        MainActivity main = farms();
        tab(main).findViewById(R.id.titlebar_right).performClick();
        // The dialog is reached only through ShadowAlertDialog's latest dialog, so the wait
        // requires that it exists and is showing before its views are read.
        Shop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView areas = dialog.findViewById(R.id.lv_area);
        Shop.pass(Duration.ofMillis(50));
        // The dialog lists six areas; row 4 is "金坛区". After it is picked and confirmed with
        // tv_area_ok, the list must end up holding only shop 2.
        assertEquals(6, areas.getAdapter().getCount());
        assertEquals("金坛区", text(areas.getChildAt(4), R.id.tv_district_name));
        areas.performItemClick(areas.getChildAt(4), 4, 4);
        dialog.findViewById(R.id.tv_area_ok).performClick();
        ListView lv = list(main);
        Shop.until(() -> shops(lv).equals(List.of("2")));
    }

    @Test
    public void farmsPageAtTheBottomAndRefreshFromPageOne() {
        // Adds eight more type-0 shops at longitudes 120.0 to 120.7 and latitude 32. With the
        // three shops the list already shows, that makes eleven, so the first page holds ten and
        // one is left for the next page.
        for (int i = 0; i < 8; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("type", "0");
            s.addProperty("name", "远郊农庄" + i);
            s.addProperty("scores", "4");
            s.addProperty("is_self", "0");
            s.addProperty("recom", "0");
            s.addProperty("lng", "120." + i);
            s.addProperty("lat", "32");
            JsonObject rule = new JsonObject();
            rule.addProperty("first_fee", "6");
            s.add("logistic_rule", rule);
            added.add(server.store.insert("shops", s));
        }
        MainActivity main = farms();
        ListView lv = list(main);
        assertEquals(10, lv.getAdapter().getCount());
        // Swiping to the bottom must load the eleventh shop. A refresh must then fall back to a
        // single ten-row page that starts again with shop 1.
        Swipe.toBottom(lv);
        Shop.until(() -> lv.getAdapter().getCount() == 11);
        Swipe.refresh((SwipeRefreshLayout) tab(main).findViewById(R.id.srl));
        Shop.until(() -> lv.getAdapter().getCount() == 10);
        assertEquals("1", shops(lv).get(0));
    }
}
