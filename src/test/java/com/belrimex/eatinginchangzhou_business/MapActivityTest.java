/*
 * Robolectric tests of the map screen run against a shadowed map that records markers and can tap
 * them by title. locate() grants fine location and feeds a GPS fix to Robolectric's
 * LocationManager shadow before or during a test. Each test then waits for one marker per garden
 * in the store. The tests cover the stored position, the marker that opens a garden, the station
 * tab and its markers, and the search button, which opens a different screen on each tab.
 */
package com.belrimex.eatinginchangzhou_business;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.belrimex.util.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.amap.api.maps", shadows = ShadowAMap.class)
public class MapActivityTest {

    static {
        // Starts the shop server once, when the class loads, before any test runs.
        Shop.server();
    }

    /**
     * Increases after every fix, so each simulated location carries a strictly later time than the
     * one before it.
     */
    private static long time = 1;

    static void locate(double lat, double lng) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(time++);
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    /**
     * Counts the gardens in the store, which is the number of markers expected on the garden tab.
     */
    private static int gardens() {
        return Shop.server().store.all("gardens").size();
    }

    private static List<String> titles(ShadowAMap map) {
        List<String> out = new ArrayList<>();
        map.markers.forEach(m -> out.add(m.getTitle()));
        return out;
    }

    @After
    public void settle() {
        Shop.settle();
    }

    @Test
    public void gardenMarkersAfterTheFixAndAMarkerOpensItsGarden() {
        locate(31.70, 119.95);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowAMap map = ShadowAMap.of(activity.findViewById(R.id.map));
        // The markers are ready once there is one for each stored garden.
        Shop.until(() -> map.markers.size() == gardens());
        // The position is stored as text: 31.70 is written as "31.7".
        assertEquals("31.7", PreferencesUtils.getStringPreferences("currentLat", "currentLat", ""));
        assertEquals("119.95", PreferencesUtils.getStringPreferences("currentLng", "currentLng", ""));

        // Taps the marker by its title; the garden it opens has id "5".
        map.tap("湖塘驿站二号菜园");
        Intent garden = Shop.started(activity);
        assertEquals(GardenDetailsActivity.class.getName(), garden.getComponent().getClassName());
        assertEquals("5", garden.getStringExtra("gardenId"));

        // On the garden tab the search bar opens SearchMapActivity; the station test checks that
        // the station tab opens SearchMap2Activity instead.
        activity.findViewById(R.id.ll_search_map).performClick();
        assertEquals(SearchMapActivity.class.getName(), Shop.started(activity).getComponent().getClassName());
    }

    @Test
    public void stationTabShowsStationsThatOpenTheirPage() {
        locate(31.70, 119.95);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowAMap map = ShadowAMap.of(activity.findViewById(R.id.map));
        Shop.until(() -> map.markers.size() == gardens());

        activity.findViewById(R.id.tv_map_post).performClick();
        Shop.until(() -> titles(map).contains("新北驿站"));
        // Switching to stations replaces the garden markers, leaving exactly two.
        assertEquals(2, map.markers.size());
        map.tap("新北驿站");
        Intent station = Shop.started(activity);
        assertEquals(PostHouseDetailActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("12", station.getStringExtra("shopId"));

        activity.findViewById(R.id.ll_search_map).performClick();
        assertEquals(SearchMap2Activity.class.getName(), Shop.started(activity).getComponent().getClassName());
    }

    @Test
    public void relocateStoresTheNewPosition() {
        locate(31.70, 119.95);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowAMap map = ShadowAMap.of(activity.findViewById(R.id.map));
        Shop.until(() -> map.markers.size() == gardens());

        // The new fix arrives before reset is tapped, so the stored latitude moves from 31.7 to
        // 31.82.
        locate(31.82, 119.97);
        activity.findViewById(R.id.iv_map_reset).performClick();
        Shop.until(() -> "31.82".equals(PreferencesUtils.getStringPreferences("currentLat", "currentLat", "")));
        assertEquals("119.97", PreferencesUtils.getStringPreferences("currentLng", "currentLng", ""));
    }
}
