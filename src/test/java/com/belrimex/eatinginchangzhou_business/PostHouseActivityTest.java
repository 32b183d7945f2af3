/*
 * Checks the stations list and a station's page against the shared test server. The list test taps
 * a station row and the title-bar button and checks which activity each one starts and with what
 * extras. On the station page, the menu test follows plus and minus from the row's counter and the
 * cart bar to the server's cart rows for the logged-in user. The gardens test checks the for-rent
 * grid and then the rented tab. `station()` opens a detail page for a shop id, and `settle()` runs
 * after each test.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The stations list and a station's page with its shop (menu and cart) and gardens tabs. */
@RunWith(RobolectricTestRunner.class)
public class PostHouseActivityTest {

    /**
     * Each test instance takes the server from `Shop.server()` so it can read the server's `store`
     * directly.
     */
    private final ShopServer server = Shop.server();

    /**
     * Opens the station page for `shopId`, the same extra the list puts on its intent.
     */
    private PostHouseDetailActivity station(String shopId) {
        return Robolectric.buildActivity(PostHouseDetailActivity.class,
                new Intent().putExtra("shopId", shopId)).setup().get();
    }

    @After
    public void settle() {
        Shop.settle();
    }

    @Test
    public void stationsListOpensAStationAndTheMap() {
        PostHouseActivity activity = Robolectric.buildActivity(PostHouseActivity.class).setup().get();
        AbsListView list = activity.findViewById(R.id.lv);
        Shop.until(() -> list.getAdapter() != null);
        // Only the two stations in the server data are listed.
        assertEquals(2, list.getAdapter().getCount());
        View row = Gardens.row(list, R.id.tv_post_houseName, "湖塘驿站");
        // The phone text keeps a leading space before the number.
        assertEquals(" 0519-86000011", Gardens.text(row, R.id.tv_post_phone));
        row.performClick();
        Intent station = Shop.started(activity);
        assertEquals(PostHouseDetailActivity.class.getName(), station.getComponent().getClassName());
        // The tapped station's id reaches the detail page as the string extra `shopId`.
        assertEquals("11", station.getStringExtra("shopId"));

        activity.findViewById(R.id.titlebar_post_right).performClick();
        // The right-hand title-bar button opens the map.
        assertEquals(MapActivity.class.getName(), Shop.started(activity).getComponent().getClassName());
    }

    @Test
    public void shopTabMenuPlusAndMinusReachTheServerCart() {
        JsonObject user = Gardens.login("0.00");
        String userId = user.get("id").getAsString();
        PostHouseDetailActivity activity = station("11");
        AbsListView menu = activity.findViewById(R.id.classify_morelist);
        Shop.until(() -> menu.getAdapter() != null);
        // The page header shows the station's name once its data has loaded.
        assertEquals("湖塘驿站", Gardens.text(activity.findViewById(R.id.tv_book_farmName), R.id.tv_book_farmName));

        View greens = Gardens.row(menu, R.id.tv_coopitem_goodname, "驿站青菜");
        assertEquals("￥3.00/斤", Gardens.text(greens, R.id.tv_coopitem_price));
        greens.findViewById(R.id.tv_coopitem_jia).performClick();
        assertEquals("1", Gardens.text(greens, R.id.tv_coopitem_nums));
        assertEquals("¥ 3.00", Gardens.text(activity.findViewById(R.id.shoppingPrise), R.id.shoppingPrise));
        // The cart row is written asynchronously, so the test waits for a row keyed by this user
        // before checking goods id 1101 and count 1.
        Shop.until(() -> server.store.find("carts", "user_id", userId) != null);
        assertEquals("1101", server.store.find("carts", "user_id", userId).get("goods_food_id").getAsString());
        assertEquals("1", server.store.find("carts", "user_id", userId).get("num").getAsString());

        greens.findViewById(R.id.tv_coopitem_jian).performClick();
        // Pressing minus at a count of 1 deletes the server's cart row instead of keeping a zero
        // count, and the cart badge is hidden.
        Shop.until(() -> server.store.find("carts", "user_id", userId) == null);
        assertEquals(View.GONE, activity.findViewById(R.id.shoppingNum).getVisibility());
    }

    @Test
    public void gardensTabShowsGardensForRentThenRentedOnes() {
        PostHouseDetailActivity activity = station("11");
        AbsListView grid = activity.findViewById(R.id.gv);
        Shop.until(() -> grid.getAdapter() != null);
        // One garden is for rent at this station, priced per year.
        assertEquals(1, grid.getAdapter().getCount());
        View forRent = Gardens.row(grid, R.id.tv_garden_name, "湖塘驿站二号菜园");
        assertEquals("￥：500.00/年", Gardens.text(forRent, R.id.tv_garden_price));
        forRent.performClick();
        Intent garden = Shop.started(activity);
        assertEquals(GardenDetailsActivity.class.getName(), garden.getComponent().getClassName());
        // Tapping it opens the garden page with `gardenId` "5" as a string extra.
        assertEquals("5", garden.getStringExtra("gardenId"));

        // Switching tabs reloads the same grid, so the test waits until its single cell shows the
        // other garden's name.
        activity.findViewById(R.id.tv_gv_ycz).performClick();
        Shop.until(() -> grid.getAdapter().getCount() == 1
                && Gardens.text(grid.getAdapter().getView(0, null, grid), R.id.tv_garden_name).equals("湖塘驿站一号菜园"));
        // In the rented tab the price field holds a status label in place of a price.
        assertEquals("用户认养中", Gardens.text(grid.getAdapter().getView(0, null, grid), R.id.tv_garden_price));
    }
}
