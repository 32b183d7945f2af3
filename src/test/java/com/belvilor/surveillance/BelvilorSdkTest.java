/*
 * Asks BelvilorSdk for a camera's live URL from the local CameraServer, which needs digest login.
 * Each test first sets the credentials with updateUserAuth. live() waits until the callback has
 * filled its array, then returns success, error code and url.
 */
package com.belvilor.surveillance;

import com.belrimex.eatinginchangzhou_business.Shop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cameraserver.CameraServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The live URL of a camera id, as GardenDetailsActivity asks for it, from the camera platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BelvilorSdkTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private static final String USER = "BELVILOR_USER_PLACEHOLDER";
    private static final String PASSWORD = "BELVILOR_PASSWORD_PLACEHOLDER";

    /**
     * A field of each test instance, but startOnce keeps one server for the whole JVM and sets the
     * camera.server property to its address.
     */
    private final CameraServer server = CameraServer.startOnce();

    /** success, error code and url as the callback gives them. */
    private Object[] live(String cameraId) {
        Object[] result = new Object[3];
        BelvilorSdk.getInstance().getCameraLiveUrl(cameraId, (success, errorCode, url) -> {
            result[0] = success;
            result[1] = errorCode;
            result[2] = url;
        });
        // Shop.until waits until the callback has run; result[0] stays null until then.
        Shop.until(() -> result[0] != null);
        return result;
    }

    @Test
    public void knownCameraGivesItsLiveUrlAfterDigestLogin() {
        BelvilorSdk.getInstance().updateUserAuth(USER, PASSWORD);
        assertArrayEquals(new Object[]{true, BelvilorError.SUCCESS, "rtsp://camera.example/live/GC1001"}, live("GC1001"));
    }

    @Test
    public void unknownCameraOrWrongPasswordFails() {
        BelvilorSdk.getInstance().updateUserAuth(USER, PASSWORD);
        // An unknown id makes the server answer with its not-exist code, which comes back as
        // ERROR_CAMERA_NOT_EXIST with an empty url.
        assertArrayEquals(new Object[]{false, BelvilorError.ERROR_CAMERA_NOT_EXIST, ""}, live("GC9999"));
        BelvilorSdk.getInstance().updateUserAuth(USER, "wrong");
        // A wrong password fails the server's digest check, so only the failure flag is asserted.
        assertEquals(false, live("GC1001")[0]);
    }
}
