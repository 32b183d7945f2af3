package com.belrimex.eatinginchangzhou_business;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cameraserver.CameraServer;
import shopserver.ShopServer;

import static org.junit.Assert.fail;

/** What the tests share: the shop stand-in (one per JVM) and waiting for its replies on the main looper. */
public final class Shop {

    private Shop() {
    }

    /** Starts the stand-in before the app's classes read shop.server (and the camera platform's, camera.server). */
    public static ShopServer server() {
        CameraServer.startOnce();
        try {
            return ShopServer.startOnce();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
    }

    /**
     * Waits until no request of the app is under way and its replies are handled, so that none
     * reaches the next test (every test class calls this after each test).
     */
    public static void settle() {
        try {
            java.lang.reflect.Field client = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(OkHttpClientManager.getInstance())).getDispatcher();
            do {
                until(() -> calls.getRunningCallCount() + calls.getQueuedCallCount() == 0);
                pass(Duration.ZERO);
            } while (calls.getRunningCallCount() + calls.getQueuedCallCount() > 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the given time pass on the main looper. */
    public static void pass(Duration time) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The next screen the given one started (permission requests aside), or null. */
    public static Intent started(Activity activity) {
        Intent next;
        do {
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null && String.valueOf(next.getAction()).endsWith("REQUEST_PERMISSIONS"));
        return next;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
