/*
 * Checks the garden details screen against the garden rows of the shared ShopServer: prices and
 * area, the planting-model benefits, a taken garden, the login gate on renting, navigation and the
 * deep link through MainActivity. Each test opens the screen with a gardenId extra and waits for
 * the name to load. AMap classes are instrumented and shadowed by ShadowAMap, so the navigation
 * test can read the markers placed on the map.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.belrimex.model.GoodsGardenDetailInfo;
import com.belrimex.util.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.amap.api.maps", shadows = ShadowAMap.class)
public class GardenDetailsActivityTest {

    static {
        // Runs once when the class loads, so the server is up before any screen in these tests
        // sends a request.
        Shop.server();
    }

    static GardenDetailsActivity open(String gardenId) {
        GardenDetailsActivity activity = Robolectric.buildActivity(GardenDetailsActivity.class,
                new Intent().putExtra("gardenId", gardenId)).setup().get();
        TextView name = activity.findViewById(R.id.tv_gd_name);
        // The name is filled only when the details answer arrives, so a non-empty name marks the
        // screen as loaded; the later asserts read fields set by the same answer.
        Shop.until(() -> name.getText().length() > 0);
        return activity;
    }

    private static String text(GardenDetailsActivity activity, int id) {
        return Gardens.text(activity.getWindow().getDecorView(), id);
    }

    @After
    public void settle() {
        Shop.settle();
    }

    @Test
    public void detailsAndTheBenefitsOfTheChosenPlantingModel() {
        GardenDetailsActivity activity = open("1");
        assertEquals("绿野一号菜园", text(activity, R.id.tv_gd_name));
        assertEquals("￥1000.00", text(activity, R.id.tv_gd_price));
        assertEquals("种植费：￥600.00/年", text(activity, R.id.tv_gd_poverty));
        assertEquals("面积：0.5亩", text(activity, R.id.tv_gd_mianji));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_my_gd_dev).getVisibility());
        // The planting models load separately, so the benefit fields are awaited by the model name
        // before they are read.
        Shop.until(() -> text(activity, R.id.tv_rent_cp).equals("时令蔬菜套餐"));
        assertEquals("￥1000.00", text(activity, R.id.tv_rent_cost));
        assertEquals("￥2500.00", text(activity, R.id.tv_rent_income));
        // Profit is income minus cost: 2500.00 − 1000.00 = 1500.00, and for the second model
        // 4000.00 − 1500.00 = 2500.00.
        assertEquals("￥1500.00", text(activity, R.id.tv_rent_profit));

        AbsListView models = activity.findViewById(R.id.mylv_rent);
        // Picks the model by the row that shows its name, not by position, and taps that row's
        // select icon.
        Gardens.row(models, R.id.tv_model_name, "有机瓜果套餐").findViewById(R.id.iv_model_select).performClick();
        Shop.until(() -> text(activity, R.id.tv_rent_cp).equals("有机瓜果套餐"));
        assertEquals("￥1500.00", text(activity, R.id.tv_rent_cost));
        assertEquals("￥4000.00", text(activity, R.id.tv_rent_income));
        assertEquals("￥2500.00", text(activity, R.id.tv_rent_profit));
    }

    @Test
    public void takenGardenHidesItsPricesAndRentButton() {
        GardenDetailsActivity activity = open("3");
        // Garden 3 is already taken, so its price is masked and both the rent button and the
        // device panel are gone.
        assertEquals("￥----", text(activity, R.id.tv_gd_price));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_gd_want).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_my_gd_dev).getVisibility());
    }

    @Test
    public void rentAsksToLogInThenOpensTheRentScreenWithTheGarden() {
        GardenDetailsActivity activity = open("1");
        activity.findViewById(R.id.tv_gd_want).performClick();
        // With no token stored, the rent button leads to login instead of renting.
        assertEquals(LoginActivity.class.getName(), Shop.started(activity).getComponent().getClassName());

        PreferencesUtils.setStringPreferences("token", "token", "token-user-1");
        activity.findViewById(R.id.tv_gd_want).performClick();
        Intent rent = Shop.started(activity);
        assertEquals(ToRentActivity.class.getName(), rent.getComponent().getClassName());
        // The rent screen gets the loaded detail object as a serializable extra, and it carries
        // the garden id.
        assertEquals("1", ((GoodsGardenDetailInfo) rent.getSerializableExtra("GoodsGardenDetailInfo")).getId());
    }

    @Test
    public void navigateShowsTheRouteFromTheStoredPositionToTheGarden() {
        GardenDetailsActivity activity = open("1");
        PreferencesUtils.setStringPreferences("currentLat", "currentLat", "31.8");
        PreferencesUtils.setStringPreferences("currentLng", "currentLng", "119.9");
        activity.findViewById(R.id.iv_gd_dh).performClick();
        Intent route = Shop.started(activity);
        assertEquals(GPSNaviActivity.class.getName(), route.getComponent().getClassName());
        GPSNaviActivity navi = Robolectric.buildActivity(GPSNaviActivity.class, route).setup().get();
        // The start marker comes from the stored currentLat/currentLng, and the end marker from
        // the garden's own position.
        ShadowAMap map = ShadowAMap.of(navi.findViewById(R.id.map));
        assertEquals("起点", map.markers.get(0).getTitle());
        assertEquals(new LatLng(31.8, 119.9), map.markers.get(0).getPosition());
        assertEquals("终点", map.markers.get(1).getTitle());
        assertEquals(new LatLng(31.7010, 119.9520), map.markers.get(1).getPosition());
    }

    @Test
    public void gardenLinkOpensTheGardenThroughMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", "1").putExtra("host", "garden")).setup().get();
        Intent garden = Shop.started(main);
        assertEquals(GardenDetailsActivity.class.getName(), garden.getComponent().getClassName());
        // MainActivity passes the id on under the gardenId key that GardenDetailsActivity reads.
        assertEquals("1", garden.getStringExtra("gardenId"));
    }
}
