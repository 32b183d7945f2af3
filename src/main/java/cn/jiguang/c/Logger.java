package cn.jiguang.c;

import android.util.Log;

/** The SIM readers' logger: writes to android.util.Log. */
public final class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
