/*
 * Robolectric tests for the home tab of MainActivity. They cover banner taps routed by jump type,
 * the hot goods strip, the self-run shop card, and the recommended list with load-more on scroll.
 * They also cover the address and weather header filled from a location fix, pull-to-refresh, and
 * the shortcut entries with their web pages. The Street shadow makes reverse geocoding return one
 * fixed street, and locate() grants location permissions and sets a GPS fix before each test.
 * home() builds the activity and waits until both lists and the shop name are filled, and tests
 * that add goods remove them in finally blocks. Web pages are checked by calling the
 * WebViewClient's shouldOverrideUrlLoading directly and then reading the intent that follows.
 */
package com.belrimex.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrimex.eatinginchangzhou_business.FarmDetailsActivity;
import com.belrimex.eatinginchangzhou_business.GardenDetailsActivity;
import com.belrimex.eatinginchangzhou_business.GreensDetailsActivity;
import com.belrimex.eatinginchangzhou_business.MainActivity;
import com.belrimex.eatinginchangzhou_business.PostHouseActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.eatinginchangzhou_business.Shop;
import com.belrimex.eatinginchangzhou_business.SearchActivity;
import com.belrimex.eatinginchangzhou_business.SmallGradenActivity;
import com.belrimex.eatinginchangzhou_business.Swipe;
import com.belrimex.eatinginchangzhou_business.WebView1Activity;
import com.belrimex.eatinginchangzhou_business.WebViewActivity;
import com.belrimex.model.SellingHotListInfo;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.NoScrollGridView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Registers Street as the Geocoder shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShouYeFragementTest.Street.class)
public class ShouYeFragementTest {

    @After
    public void settle() {
        Shop.settle();
    }

    /** Android's geocoder (which the location stand-in asks) knows the street of every fix. */
    @Implements(Geocoder.class)
    public static class Street {
        /**
         * Returning true reports a geocoding backend as present, so code that checks availability
         * goes on to call getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and max and returns a single Locale.CHINA address with locality
         * "常州市" and thoroughfare "湖塘路". The header test expects that thoroughfare preceded by a
         * space.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, "常州市武进区湖塘路");
            a.setLocality("常州市");
            a.setThoroughfare("湖塘路");
            return Collections.singletonList(a);
        }
    }

    /**
     * One server per test instance; its base URL is compared with banner, shortcut and web-page
     * URLs.
     */
    private final ShopServer server = Shop.server();

    @Before
    public void locate() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The same fix as the farms tests, at 119.95 and 31.70. The night-weather test simulates a
        // second, later fix on top of it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(119.95);
        fix.setLatitude(31.70);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).simulateLocation(fix);
    }

    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ListView recommend = main.findViewById(R.id.mlv_sy);
        NoScrollGridView hot = main.findViewById(R.id.nsgv_sy_hot);
        TextView shop = main.findViewById(R.id.tv_sy_shopName);
        // All three conditions must hold at once: the recommended list and hot grid have adapters
        // and the shop name is non-empty. No test then reads the home tab before these are
        // populated.
        Shop.until(() -> recommend.getAdapter() != null && hot.getAdapter() != null && shop.getText().length() > 0);
        return main;
    }

    /**
     * Collects getId() of every adapter item, including rows not laid out; each item must be a
     * SellingHotListInfo.
     */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((SellingHotListInfo) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /**
     * Asserts the class of the intent Shop.started returns and hands the intent back, so callers
     * can check its extras.
     */
    private static Intent opened(MainActivity main, Class<?> screen) {
        Intent next = Shop.started(main);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void bannerTapOpensWebPageGoodsGardenOrShopByJumpType() {
        MainActivity main = home();
        // The banner's first child is taken as its ViewPager. The wait requires an adapter with
        // exactly four pages.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_gd)).getChildAt(0);
        Shop.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        Intent[] next = new Intent[4];
        for (int i = 0; i < 4; i++) {
            // Passing false to setCurrentItem skips the smooth scroll, so after the 50 ms pass the
            // pager's scrollX is final. The child whose left edge equals that offset is the page
            // on screen, and only that one is clicked.
            pager.setCurrentItem(i, false);
            Shop.pass(Duration.ofMillis(50));
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    pager.getChildAt(c).performClick();
                }
            }
            next[i] = Shop.started(main);
        }
        // Pages 0 to 3 open a web page (title, url and isNeedClick true), goods 101, garden 1 and
        // shop 1, in that order.
        assertEquals(WebViewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("春季采摘节", next[0].getStringExtra("title"));
        assertEquals(server.base + "/web/spring.html", next[0].getStringExtra("url"));
        assertTrue(next[0].getBooleanExtra("isNeedClick", false));
        assertEquals(GreensDetailsActivity.class.getName(), next[1].getComponent().getClassName());
        assertEquals("101", next[1].getStringExtra("goodsId"));
        assertEquals(GardenDetailsActivity.class.getName(), next[2].getComponent().getClassName());
        assertEquals("1", next[2].getStringExtra("gardenId"));
        assertEquals(FarmDetailsActivity.class.getName(), next[3].getComponent().getClassName());
        assertEquals("1", next[3].getStringExtra("shopId"));

        // The WebViewActivity built from the page-0 intent must load that url. Its client must
        // return true for a garden.html link and open SmallGradenActivity instead.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next[0]).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(server.base + "/web/spring.html", Shadows.shadowOf(web).getLastLoadedUrl());
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.base + "/web/garden.html"));
        assertEquals(SmallGradenActivity.class.getName(), Shop.started(page).getComponent().getClassName());
    }

    @Test
    public void hotStripRecommendedWithLoadMoreAndSelfShopCard() {
        // Seven recommended goods of shop 1 are added before the tab loads. They are removed in
        // finally, so a failed assertion does not leave them in the store.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("shop_id", "1");
            g.addProperty("name", "推荐" + i);
            g.addProperty("is_recommend", "1");
            g.addProperty("sales", "1");
            added.add(server.store.insert("goods", g));
        }
        try {
            MainActivity main = home();
            NoScrollGridView hot = main.findViewById(R.id.nsgv_sy_hot);
            // The hot strip shows four goods, and its first cell opens goods 105.
            assertEquals(4, hot.getAdapter().getCount());
            Shop.pass(Duration.ofMillis(50));
            hot.getChildAt(0).performClick();
            assertEquals("105", opened(main, GreensDetailsActivity.class).getStringExtra("goodsId"));

            // The shop card shows shop 1's name, a 4.8 score and a goods count written after "物品数"
            // and three spaces; tapping ll_sy_toShop opens that shop.
            assertEquals("常州绿野农庄", ((TextView) main.findViewById(R.id.tv_sy_shopName)).getText().toString());
            assertEquals("4.8", ((TextView) main.findViewById(R.id.tv_sy_ratingBar)).getText().toString());
            assertEquals("物品数   12", ((TextView) main.findViewById(R.id.tv_sy_goodsNum)).getText().toString());
            main.findViewById(R.id.ll_sy_toShop).performClick();
            assertEquals("1", opened(main, FarmDetailsActivity.class).getStringExtra("shopId"));

            ListView recommend = main.findViewById(R.id.mlv_sy);
            // The first page holds ten recommended goods. Five already present plus the seven
            // added make twelve, so scrolling to the bottom must append the remaining two, and row
            // 11 opens its own goods id.
            assertEquals(10, recommend.getAdapter().getCount());
            assertEquals(List.of("105", "101", "201", "103", "202"), ids(recommend).subList(0, 5));
            ScrollView scroll = main.findViewById(R.id.scrollview);
            Shop.pass(Duration.ofMillis(50));
            // ScrollView clamps scrollTo to its content, so 100000 simply lands at the bottom
            // whatever the content height.
            scroll.scrollTo(0, 100000);
            Shop.until(() -> recommend.getAdapter().getCount() == 12);
            Shop.pass(Duration.ofMillis(50));
            recommend.getChildAt(11).performClick();
            assertEquals(ids(recommend).get(11), opened(main, GreensDetailsActivity.class).getStringExtra("goodsId"));
        } finally {
            added.forEach(g -> server.store.remove("goods", g));
        }
    }

    @Test
    public void locationFillsAddressAndWeatherAndIsKept() {
        MainActivity main = home();
        TextView temp = main.findViewById(R.id.titlebar_sy_temp);
        Shop.until(() -> temp.getText().length() > 0);
        // The header shows 23°C and the rain icon for the fix at 119.95 and 31.70, and the address
        // is Street's thoroughfare after a space. The fix is stored as "31.7" and "119.95", since
        // the latitude 31.70 loses its trailing zero when written from a double.
        assertEquals("23°C", temp.getText().toString());
        ImageView icon = main.findViewById(R.id.titlebar_sy_weather);
        assertEquals(R.drawable.weather_rain, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(" 湖塘路", ((TextView) main.findViewById(R.id.titlebar_sy_address)).getText().toString());
        assertEquals("31.7", PreferencesUtils.getStringPreferences("currentLat", "currentLat", ""));
        assertEquals("119.95", PreferencesUtils.getStringPreferences("currentLng", "currentLng", ""));
    }

    @Test
    public void nightWeatherCodeShowsItsNightIcon() {
        // A second fix at 119.60 and 31.72, stamped one second later than the one from locate(),
        // so it is the newer of the two. This location must show 20°C with the sunny-night icon.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(119.60);
        fix.setLatitude(31.72);
        fix.setTime(System.currentTimeMillis() + 1000);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).simulateLocation(fix);
        MainActivity main = home();
        TextView temp = main.findViewById(R.id.titlebar_sy_temp);
        Shop.until(() -> temp.getText().length() > 0);
        assertEquals("20°C", temp.getText().toString());
        ImageView icon = main.findViewById(R.id.titlebar_sy_weather);
        assertEquals(R.drawable.weather_sunny_night, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pullToRefreshShowsWhatChangedOnTheServer() {
        MainActivity main = home();
        NoScrollGridView hot = main.findViewById(R.id.nsgv_sy_hot);
        ListView recommend = main.findViewById(R.id.mlv_sy);
        // A hot good with sales 999 is added after the first load. After a swipe refresh it must
        // be item 0 of a five-item hot strip.
        JsonObject g = new JsonObject();
        g.addProperty("shop_id", "1");
        g.addProperty("name", "新上热销");
        g.addProperty("is_hot", "1");
        g.addProperty("sales", "999");
        server.store.insert("goods", g);
        try {
            SwipeRefreshLayout srl = main.findViewById(R.id.srl);
            Swipe.refresh(srl);
            Shop.until(() -> hot.getAdapter().getCount() == 5);
            assertEquals("新上热销", ((SellingHotListInfo) hot.getAdapter().getItem(0)).getName());
            // The recommended list is checked only once the refresh indicator has stopped; it
            // holds five goods when nothing extra was added.
            Shop.until(() -> !srl.isRefreshing());
            assertEquals(5, recommend.getAdapter().getCount());
        } finally {
            server.store.remove("goods", g);
        }
    }

    @Test
    public void shortcutsOpenLeisureFarmingGardensStationsAndPovertyPage() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.ll_sy_xxny).performClick();
        Intent web = opened(main, WebViewActivity.class);
        assertEquals("休闲农业", web.getStringExtra("title"));
        assertEquals(server.base + "/web/staytuned.html", web.getStringExtra("url"));
        WebViewActivity leisure = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView view = leisure.findViewById(R.id.web_view);
        // On the 休闲农业 page the client returns false for a more.html link and starts nothing, which
        // leaves the WebView to load that link itself.
        assertFalse(Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.base + "/web/more.html"));
        assertNull(Shop.started(leisure));
        // The remaining shortcuts and the search label are checked only by the class they open.
        // The 帮扶专区 intent is kept for the page checks below.
        main.findViewById(R.id.ll_sy_xcy).performClick();
        opened(main, SmallGradenActivity.class);
        main.findViewById(R.id.ll_sy_xcyz).performClick();
        opened(main, PostHouseActivity.class);
        main.findViewById(R.id.ll_sy_bfzq).performClick();
        Intent poverty = opened(main, WebView1Activity.class);
        main.findViewById(R.id.tv_titlebar_sy_search).performClick();
        opened(main, SearchActivity.class);
        assertEquals("帮扶专区", poverty.getStringExtra("title"));

        WebView1Activity page = Robolectric.buildActivity(WebView1Activity.class, poverty).setup().get();
        WebView web1 = page.findViewById(R.id.web_view);
        assertEquals(poverty.getStringExtra("url"), Shadows.shadowOf(web1).getLastLoadedUrl());
        String html;
        // The page's HTML is fetched straight from its URL. With \\A as delimiter, which matches
        // only at the start of input, next() returns the whole stream.
        try (InputStream in = new URL(poverty.getStringExtra("url")).openStream()) {
            html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        List<String> links = new ArrayList<>();
        // Collects every double-quoted href. The page must link shop 2 and goods 202, and handing
        // those links to the client opens FarmDetailsActivity with shopId 2 and
        // GreensDetailsActivity with goodsId 202.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (m.find()) {
            links.add(m.group(1));
        }
        assertTrue(links.contains(server.base + "/web/shop.html?id=2"));
        assertTrue(links.contains(server.base + "/web/goods.html?id=202"));
        Shadows.shadowOf(web1).getWebViewClient().shouldOverrideUrlLoading(web1, server.base + "/web/shop.html?id=2");
        Intent shop = Shop.started(page);
        assertEquals(FarmDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("shopId"));
        Shadows.shadowOf(web1).getWebViewClient().shouldOverrideUrlLoading(web1, server.base + "/web/goods.html?id=202");
        Intent goods = Shop.started(page);
        assertEquals(GreensDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("202", goods.getStringExtra("goodsId"));
    }
}
