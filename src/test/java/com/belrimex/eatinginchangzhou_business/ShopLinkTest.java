/*
 * Checks that MainActivity, given host and id extras, starts the matching detail screen: host shop
 * opens FarmDetailsActivity with shopId, and host goods opens GreensDetailsActivity with goodsId.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A VIEW link with host shop or goods and an id opens that screen through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShopLinkTest {

    @After
    public void settle() {
        Shop.settle();
    }

    static {
        // Runs once when the class loads, so the server is up before any activity is built.
        Shop.server();
    }

    private static Intent opened(String host, String id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", id).putExtra("host", host)).setup().get();
        // Shop.started skips permission-request intents, so the intent returned is the detail
        // screen even if MainActivity asks for permissions first.
        return Shop.started(main);
    }

    @Test
    public void shopAndGoodsLinksOpenTheirScreens() {
        Intent shop = opened("shop", "1");
        assertEquals(FarmDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopId"));
        Intent goods = opened("goods", "101");
        assertEquals(GreensDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("101", goods.getStringExtra("goodsId"));
    }
}
