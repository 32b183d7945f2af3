/*
 * Loads the garden list screen against the shop server. The grid must have one row per garden in
 * the server's store, and each row shows either a price or a taken label and sign. Tapping a row,
 * or the banner's page, must start GardenDetailsActivity with the matching gardenId.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zhouwei.mzbanner.MZBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmallGradenActivityTest {

    /**
     * Each test instance starts the server through Shop.server() and keeps it so that its store
     * can be counted.
     */
    private final ShopServer server = Shop.server();

    @After
    public void settle() {
        Shop.settle();
    }

    @Test
    public void gardensWithPricesAndBannerAdOpensItsGarden() {
        SmallGradenActivity activity = Robolectric.buildActivity(SmallGradenActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.nsgv_graden);
        MZBannerView banner = activity.findViewById(R.id.banner_graden);
        // The grid and the banner are filled asynchronously; waiting for both avoids reading a
        // null adapter or a banner that is still hidden.
        Shop.until(() -> grid.getAdapter() != null && banner.getVisibility() == View.VISIBLE);
        assertEquals(server.store.all("gardens").size(), grid.getAdapter().getCount());
        assertEquals("￥1000.00", Gardens.text(Gardens.row(grid, R.id.tv_graden_name, "绿野一号菜园"), R.id.tv_graden_price));
        View taken = Gardens.row(grid, R.id.tv_graden_name, "茅山果园菜园");
        // A garden that is already rented shows this label instead of a price, together with the
        // sign icon.
        assertEquals("用户认养中", Gardens.text(taken, R.id.tv_graden_price));
        assertEquals(View.VISIBLE, taken.findViewById(R.id.iv_graden_sign).getVisibility());

        Gardens.row(grid, R.id.tv_graden_name, "绿野二号菜园").performClick();
        Intent garden = Shop.started(activity);
        assertEquals(GardenDetailsActivity.class.getName(), garden.getComponent().getClassName());
        // The second garden in the store has id 2, so tapping its row must pass that id on.
        assertEquals("2", garden.getStringExtra("gardenId"));

        ((View) banner.findViewById(R.id.banner_image).getParent()).performClick();
        Intent ad = Shop.started(activity);
        assertEquals(GardenDetailsActivity.class.getName(), ad.getComponent().getClassName());
        // The banner's ad leads to the garden with id 1.
        assertEquals("1", ad.getStringExtra("gardenId"));
    }
}
