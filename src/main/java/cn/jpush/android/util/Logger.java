/*
 * Routes the push client's log calls to android.util.Log at verbose, debug, info, warn and error.
 * The doubled names ii, ww and ee log at the same levels as i, w and e.
 */
package cn.jpush.android.util;

import android.util.Log;

/** The push client's logger: writes to android.util.Log. */
public final class Logger {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable t) {
        // Passes the throwable along, so its stack trace is printed after the message.
        Log.v(tag, msg, t);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void ii(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void ww(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void ee(String tag, String msg) {
        Log.e(tag, msg);
    }
}
