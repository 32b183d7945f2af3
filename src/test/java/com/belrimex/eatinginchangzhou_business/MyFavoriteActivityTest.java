/*
 * A Robolectric test of the favourites screen seeds two goods favourites and one shop favourite
 * for a new user, logs the user in and supplies a location fix. It then reads each tab's list
 * through the fragment whose num argument matches. The goods tab must show both goods with name,
 * price, sales and area, and a tap opens the goods page. The shops tab must show the farm with
 * identity, distance, rating, sales and goods count, and a tap opens the farm page.
 */
package com.belrimex.eatinginchangzhou_business;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.fragment.MyFavoriteFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private final ShopServer server = Shop.server();

    /**
     * Inserts a collects row for the user; object_type "0" marks goods and "1" a shop, matching
     * the tab numbers.
     */
    private void collect(JsonObject user, String type, String id) {
        JsonObject c = new JsonObject();
        c.addProperty("user_id", user.get("id").getAsString());
        c.addProperty("object_type", type);
        c.addProperty("object_id", id);
        server.store.insert("collects", c);
    }

    /** The list of the tab (0 goods, 1 shops), once its favourites arrived. */
    private static ListView tab(MyFavoriteActivity activity, int num) {
        // Finds the tab by its "num" argument, not by fragment order, waits for its adapter, and
        // fails with AssertionError if no such tab exists.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFavoriteFragment && f.getArguments().getInt("num") == num) {
                ListView lv = (ListView) f.getView().findViewById(R.id.lv);
                Shop.until(() -> lv.getAdapter() != null);
                return lv;
            }
        }
        throw new AssertionError("no tab " + num);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void goodsAndShopsTabsListTheFavouritesAndOpenTheirPages() {
        JsonObject user = Accounts.newUser("pw");
        collect(user, "0", "102");
        collect(user, "1", "2");
        // Goods 201 is collected after 102, and the list is expected to show 102 first.
        collect(user, "0", "201");
        Accounts.logIn(user);
        // Location permission and a fix are needed for the shop row's distance text.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.75);
        here.setLongitude(119.57);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);

        MyFavoriteActivity activity = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ListView goods = tab(activity, 0);
        assertEquals(2, goods.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a new row, so no layout pass is
        // needed.
        View spinach = goods.getAdapter().getView(0, null, goods);
        assertEquals("有机菠菜", text(spinach, R.id.tv_goods2_name));
        assertEquals("￥6.00", text(spinach, R.id.tv_goods2_price));
        assertEquals("已售：150", text(spinach, R.id.tv_goods2_saleNum));
        assertEquals("常州武进", text(spinach, R.id.tv_goods2_area));
        assertEquals("奶油草莓", text(goods.getAdapter().getView(1, null, goods), R.id.tv_goods2_name));
        goods.getAdapter().getView(1, null, goods).performClick();
        Intent page = Shop.started(activity);
        assertEquals(GreensDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("201", page.getStringExtra("goodsId"));

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals("店铺收藏", tabs.getTabAt(1).getText().toString());
        // The shops list is looked up only after its tab has been selected.
        tabs.getTabAt(1).select();
        ListView shops = tab(activity, 1);
        assertEquals(1, shops.getAdapter().getCount());
        View farm = shops.getAdapter().getView(0, null, shops);
        assertEquals("金坛茅山果园", text(farm, R.id.tv_collect_name));
        assertEquals("种植大户", text(farm, R.id.tv_collect_identity));
        // The distance is measured from the simulated fix at 31.75, 119.57.
        assertEquals("距离1.1km", text(farm, R.id.tv_collect_distance));
        assertEquals(4.5f, ((RatingBar) farm.findViewById(R.id.ratingBar_fram)).getRating(), 0.01f);
        assertEquals("已售150单", text(farm, R.id.tv_collect_saleNum));
        // The expected goods count is taken from the store, so the assertion holds whatever goods
        // shop 2 has.
        int kinds = server.store.where("goods", g -> "2".equals(g.get("shop_id").getAsString())).size();
        assertEquals("物品总数" + kinds + "种", text(farm, R.id.tv_collect_productNum));
        farm.performClick();
        page = Shop.started(activity);
        assertEquals(FarmDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2", page.getStringExtra("shopId"));
    }
}
