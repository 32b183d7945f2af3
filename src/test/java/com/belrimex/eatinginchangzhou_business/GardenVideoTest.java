/*
 * Opens gardens' camera grids as a logged-in user and checks what tapping a camera does. Either
 * RealTimeVideoPlayerActivity starts with a camera bean whose play URL is asserted, or a toast
 * reports the failure. open stores token and Id and waits for the device grid, watch taps a cell
 * by title and waits for an intent or a toast, and plays builds the player and returns its URL
 * once loading is hidden. Store rows and camera-platform credentials are changed only inside the
 * test that needs it.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belrimex.util.PreferencesUtils;
import com.belvilor.surveillance.BelvilorSdk;
import com.google.gson.JsonObject;
import com.ralviria.video.bean.CameraBean;
import com.ralviria.video.ui.activity.RealTimeVideoPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Watching a garden's cameras from the garden screen and from a rented garden's order screen. */
@RunWith(RobolectricTestRunner.class)
public class GardenVideoTest {

    @After
    public void settle() {
        Shop.settle();
    }

    /** Starts the camera platform too, before GardenDetailsActivity touches BelvilorSdk. */
    private final ShopServer server = Shop.server();

    private static <T extends Activity> T open(Class<T> screen, String key, String id) {
        // Every screen here is opened as user 1 with its token, so the devices of that user's
        // order can be listed.
        PreferencesUtils.setStringPreferences("token", "token", "token-user-1");
        PreferencesUtils.setStringPreferences("Id", "Id", "1");
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra(key, id)).setup().get();
        GridView devices = (GridView) activity.findViewById(R.id.nsgv_dvi);
        // The device grid's adapter is set when the device list arrives, which the taps below
        // need.
        Shop.until(() -> devices.getAdapter() != null);
        return activity;
    }

    /** Taps the device cell with the given name and waits for the screen to answer. */
    private static Intent watch(Activity activity, String name) {
        GridView devices = (GridView) activity.findViewById(R.id.nsgv_dvi);
        // Clears earlier toasts, so the wait below only ends on a toast caused by this tap.
        ShadowToast.reset();
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            View cell = devices.getAdapter().getView(i, null, devices);
            if (name.equals(((TextView) cell.findViewById(R.id.tv_zb_title)).getText().toString())) {
                // The loop keeps going after a match, so every cell with that title is tapped.
                cell.performClick();
            }
        }
        // A one-element array lets the lambda store the started intent; it stays null when the
        // screen answers with a toast.
        Intent[] next = new Intent[1];
        Shop.until(() -> (next[0] = Shop.started(activity)) != null || Shop.toast() != null);
        return next[0];
    }

    /** The player that the intent opens, with the address it got, once it has buffered. */
    private static String plays(Intent intent) {
        assertEquals(RealTimeVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        RealTimeVideoPlayerActivity player = Robolectric.buildActivity(RealTimeVideoPlayerActivity.class, intent).setup().get();
        // Lets a second of scheduled time pass, so the player can finish buffering and hide its
        // progress text.
        Shop.pass(Duration.ofSeconds(1));
        assertEquals(View.GONE, player.findViewById(R.id.tv_progress).getVisibility());
        return ((CameraBean) intent.getSerializableExtra("camera_bean")).getPlayUrl();
    }

    @Test
    public void rtspDeviceOpensThePlayerWithItsUrl() {
        GardenDetailsActivity garden = open(GardenDetailsActivity.class, "gardenId", "1");
        // This device stores a full rtsp address, which is passed on as given.
        assertEquals("rtsp://camera.example/live/GC1002", plays(watch(garden, "1号摄像头")));
    }

    @Test
    public void cameraIdIsResolvedByTheCameraPlatformThenPlayed() {
        GardenDetailsActivity garden = open(GardenDetailsActivity.class, "gardenId", "1");
        // This device stores only a camera id, which the screen resolves through the camera
        // platform to the address of GC1001.
        assertEquals("rtsp://camera.example/live/GC1001", plays(watch(garden, "2号摄像头")));
    }

    @Test
    public void unknownCameraIdOrWrongPasswordFailsToPlay() {
        JsonObject row = new JsonObject();
        row.addProperty("garden_id", "1");
        row.addProperty("dev_name", "3号摄像头");
        row.addProperty("video", "GC9999");
        // The extra row is removed in finally, so later tests see garden 1's original devices even
        // if an assert fails.
        server.store.insert("garden_devices", row);
        try {
            GardenDetailsActivity garden = open(GardenDetailsActivity.class, "gardenId", "1");
            assertNull(watch(garden, "3号摄像头"));
            Shop.until(() -> "播放失败".equals(Shop.toast()));
        } finally {
            server.store.remove("garden_devices", row);
        }
        GardenDetailsActivity garden = open(GardenDetailsActivity.class, "gardenId", "1");
        // Replaces the platform credentials, so the lookup for a known camera fails too.
        BelvilorSdk.getInstance().updateUserAuth("BELVILOR_USER_PLACEHOLDER", "wrong");
        assertNull(watch(garden, "2号摄像头"));
        Shop.until(() -> "播放失败".equals(Shop.toast()));
    }

    @Test
    public void rentedGardenPlaysItsRtspDeviceAndReportsTheEmptyOneOffline() {
        MyGardenDetailsActivity order = open(MyGardenDetailsActivity.class, "orderId", "3");
        assertEquals(View.VISIBLE, order.findViewById(R.id.fl_my_gd_dev).getVisibility());
        assertEquals("rtsp://camera.example/live/GC1002", plays(watch(order, "1号摄像头")));
        // The second device of order 3 has no address, so no player starts and the screen reports
        // it offline.
        assertNull(watch(order, "2号摄像头"));
        assertEquals("设备离线", Shop.toast());
    }
}
