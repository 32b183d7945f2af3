/*
 * Stand-in for ShareSDK (cn.sharesdk; no share service here): the start-up call the app makes in
 * its Application; OnekeyShare refuses to share before it.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The stand-in's own: throws unless initSDK was called. */
    public static void checkInit() {
        if (appContext == null) {
            throw new IllegalStateException("ShareSDK.initSDK was not called");
        }
    }
}
