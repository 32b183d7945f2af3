package cn.jiguang.logging;

import android.util.Log;

/** The store's logger: writes to android.util.Log. */
public final class Logger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
