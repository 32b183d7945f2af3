/*
 * Gives the push core one static method per level, each passing tag and message straight to
 * android.util.Log with no filtering or formatting.
 */
package cn.jiguang.c;

import android.util.Log;

/** The push core's logger, one method a level: writes to android.util.Log. */
public final class d {

    public static void a(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Logs at debug, the same level as c.
     */
    public static void e(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void g(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Warns, the same level as g.
     */
    public static void h(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.e(tag, msg);
    }
}
