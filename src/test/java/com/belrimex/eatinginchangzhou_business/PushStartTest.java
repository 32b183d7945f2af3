/*
 * Starts the launch screen and checks how push setup ends when no push server can be reached: the
 * application context is registered with the push library, the screen stays open, and the
 * registration id is empty.
 */
package com.belrimex.eatinginchangzhou_business;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jiguang.core.Globals;
import cn.jpush.android.api.JPushInterface;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PushStartTest {

    @After
    public void settle() {
        Shop.settle();
    }

    /**
     * Taking the shared server here makes sure it exists before the activity starts.
     */
    private final ShopServer server = Shop.server();

    @Test
    public void appStartsWithPushInitAndNoRegistrationIdWithoutAPushServer() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The push library's global context must be the very same application object Robolectric
        // created.
        assertSame(RuntimeEnvironment.getApplication(), Globals.appContext);
        assertFalse(activity.isFinishing());
        // With no push server, the registration id is the empty string, not null.
        assertEquals("", JPushInterface.getRegistrationID(activity));
    }
}
