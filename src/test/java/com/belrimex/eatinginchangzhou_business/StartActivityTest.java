/*
 * Drives the splash StartActivity, which fetches the system info and the start picture, may show
 * an update dialog, and counts down to MainActivity, passing on any link's host and id. The tests
 * change the server's update info and its handlers; the server and its store live for the whole
 * JVM, so restore() puts them back after each test. countedDown settles pending HTTP, advances the
 * main looper five seconds and returns the intent started, if any.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private final ShopServer server = Shop.server();

    private JsonObject update() {
        // Reads the nested object from the live store on each call, so changes made here alter
        // what the next system-info reply contains.
        return server.store.object("system_info").getAsJsonObject("user_android_update_info");
    }

    @After
    public void restore() {
        // Resets the version fields and reinstalls the default handlers, because tests override
        // them on the shared server.
        update().addProperty("lastVerCode", "1");
        update().addProperty("force", "0");
        server.on("site/get-system-info", req -> server.store.object("system_info"));
        server.on("site/get-start-pic", req -> server.store.object("start_pic"));
    }

    /** Lets the splash's wait and countdown run out and answers the main screen it opened, if any. */
    private static Intent countedDown(StartActivity activity) {
        // Settling first lets the system-info and picture replies be handled before the clock
        // moves; five seconds then covers the wait and the countdown.
        Shop.settle();
        Shop.pass(Duration.ofSeconds(5));
        return Shop.started(activity);
    }

    private StartActivity launch(Intent intent) {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void splashStoresNewPictureAndCountsDownToMainWithLinkExtras() {
        PreferencesUtils.setStringPreferences("", "", server.base + "/files/old.png");
        // A VIEW link with host shop and id 7, which the main screen's extras must carry.
        StartActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("eatinginchangzhou://shop?id=7")));
        Shop.until(() -> (server.base + "/files/start.png").equals(PreferencesUtils.getStringPreferences("", "", null)));
        // No screen has started yet at this point, only the picture update.
        assertNull(Shop.started(activity));
        Intent[] started = new Intent[1];
        Shop.until(() -> {
            // Each attempt advances the looper 200 ms and then checks for a started screen; the
            // enclosing until bounds the whole loop at 15 seconds.
            Shop.pass(Duration.ofMillis(200));
            return (started[0] = Shop.started(activity)) != null;
        });
        Intent next = started[0];
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("id"));
        assertEquals("shop", next.getStringExtra("host"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedCheckOrAMissingPictureStillCountsDownToMain() {
        server.on("site/get-system-info", req -> {
            // A handler that throws stands for a failed system check; the picture handler that
            // returns null covers a missing picture.
            throw new IllegalStateException("down");
        });
        server.on("site/get-start-pic", req -> null);
        StartActivity activity = launch(new Intent());
        assertEquals(MainActivity.class.getName(), countedDown(activity).getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashStopsItsCountdownAndComingBackStartsOne() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class, new Intent()).setup();
        StartActivity activity = controller.get();
        // Settled before pausing, so that no late reply starts anything while the splash is
        // paused.
        Shop.settle();
        controller.pause();
        // While paused, five seconds pass with no screen started, so pausing stopped the
        // countdown.
        assertNull(countedDown(activity));
        controller.resume().pause().resume();
        assertEquals(MainActivity.class.getName(), countedDown(activity).getComponent().getClassName());
        // Only one MainActivity is started although resume ran twice, so each pause cancels the
        // countdown the previous resume began.
        assertNull(Shop.started(activity));
    }

    @Test
    public void newerVersionShowsUpdateDialogAndCancelGoesOn() {
        // Raising lastVerCode to 99 makes the server report a newer version than the app's.
        update().addProperty("lastVerCode", "99");
        StartActivity activity = launch(new Intent());
        Shop.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView content = (TextView) dialog.getWindow().findViewById(R.id.tv_dialog_content);
        assertEquals("1. 修复已知问题", content.getText().toString());
        dialog.getWindow().findViewById(R.id.tv_dialog_cancel).performClick();
        Intent next = Shop.started(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Cancel goes on to the main screen with an empty id, since the splash was launched
        // without a link.
        assertEquals("", next.getStringExtra("id"));
    }

    @Test
    public void forcedUpdateHidesCancel() {
        update().addProperty("lastVerCode", "99");
        update().addProperty("force", "1");
        launch(new Intent());
        Shop.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        View cancel = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_dialog_cancel);
        assertEquals(View.GONE, cancel.getVisibility());
    }

    @Test
    public void noNetworkAsksToOpenSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the dialog is read right after launch without waiting for any
        // reply.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        launch(new Intent());
        TextView content = (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_dialog_content);
        assertTrue(content.getText().toString().startsWith("当前没有网络"));
    }
}
