/*
 * Stand-in for JPush's public API (the push SDK's entry, not in the project). There is no push
 * server here, so init holds no connection and no registration id is ever assigned.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jiguang.core.Globals;
import cn.jiguang.core.storage.SessionEvents;

public final class JPushInterface {

    public static void init(Context context) {
        Globals.appContext = context.getApplicationContext();
    }

    /** The id the push server assigned to this device; empty until one has. */
    public static String getRegistrationID(Context context) {
        String id = SessionEvents.registrationId;
        return id == null ? "" : id;
    }
}
