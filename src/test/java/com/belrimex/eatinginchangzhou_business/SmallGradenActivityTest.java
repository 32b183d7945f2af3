package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmallGradenActivityTest {

    private final ShopServer server = Shop.server();

    /** The grid's row of the garden with the given name. */
    static View row(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (((TextView) row.findViewById(R.id.tv_graden_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static String price(View row) {
        return ((TextView) row.findViewById(R.id.tv_graden_price)).getText().toString();
    }

    @Test
    public void gardensWithPricesAndBannerAdOpensItsGarden() {
        SmallGradenActivity activity = Robolectric.buildActivity(SmallGradenActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.nsgv_graden);
        MZBannerView banner = activity.findViewById(R.id.banner_graden);
        Shop.until(() -> grid.getAdapter() != null && banner.getVisibility() == View.VISIBLE);
        assertEquals(server.store.all("gardens").size(), grid.getAdapter().getCount());
        assertEquals("￥1000.00", price(row(grid, "绿野一号菜园")));
        View taken = row(grid, "茅山果园菜园");
        assertEquals("用户认养中", price(taken));
        assertEquals(View.VISIBLE, taken.findViewById(R.id.iv_graden_sign).getVisibility());

        row(grid, "绿野二号菜园").performClick();
        Intent garden = Shop.started(activity);
        assertEquals(GardenDetailsActivity.class.getName(), garden.getComponent().getClassName());
        assertEquals("2", garden.getStringExtra("gardenId"));

        ((View) banner.findViewById(R.id.banner_image).getParent()).performClick();
        Intent ad = Shop.started(activity);
        assertEquals(GardenDetailsActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("1", ad.getStringExtra("gardenId"));
    }
}
