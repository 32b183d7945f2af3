/*
 * Writes Android log lines under one fixed tag, each prefixed with the calling thread, file, line
 * and method taken from the current stack. All output is off until setLoggable() is called, and
 * the shown code never turns it off again. The short level methods pass their strings to the
 * tagged methods it, wt, dt and et. The variants ending in x build their message with
 * String.format, and only while logging is on.
 */
package com.belvilor.app.utils;

import android.util.Log;

import com.belvilor.base.utils.StringUtil;

import java.util.Locale;

/**
 * 记录本地Log日志
 *
 */
public class LogN {

    private static final String TAG = "BelviLorUI";
    /**
     * Static and shared by all callers; false by default.
     */
    private static boolean loggable = false;

    public static void setLoggable() {
        loggable = true;
    }

    public static boolean isLoggable() {
        return loggable;
    }

    public static void x(Class cls) {
        // Logs the class's simple name at debug level, or an empty message for null.
        d(cls == null ? "" : cls.getSimpleName());
    }

    /**
     * 异常信息抛出
     *
     * @param e Throwable
     */
    public static void x(Throwable e) {
        x(TAG, e);
    }

    public static void x(String tag, Throwable e) {
        String msg = null;
        if (null != e) {
            msg = e.getMessage();
            // An exception with no message falls back to toString(), which gives at least its
            // class name.
            if (StringUtil.isEmpty(msg)) {
                msg = e.toString();
            }

            // The stack trace prints even when loggable is false; only the Log.e line below
            // respects the flag.
            e.printStackTrace();
        }

        et(tag, msg == null ? "unknown exception" : msg);
    }

    /**
     * 打印i日志
     *
     * @param args 打印参数
     */
    public static void i(String... args) {
        it(TAG, args);
    }

    public static void w(String... args) {
        wt(TAG, args);
    }

    public static void d(String... args) {
        dt(TAG, args);
    }

    public static void e(String... args) {
        et(TAG, args);
    }

    public static void ix(String format, Object... args) {
        // The flag is checked before formatting, so no string is built while logging is off.
        if (loggable) {
            it(TAG, String.format(Locale.getDefault(), format, args));
        }
    }

    public static void wx(String format, Object... args) {
        if (loggable) {
            wt(TAG, String.format(Locale.getDefault(), format, args));
        }
    }

    public static void dx(String format, Object... args) {
        if (loggable) {
            dt(TAG, String.format(Locale.getDefault(), format, args));
        }
    }

    public static void ex(String format, Object... args) {
        if (loggable) {
            et(TAG, String.format(Locale.getDefault(), format, args));
        }
    }

    /**
     * 打印i日志
     *
     * @param tag  需要打印字符的可以用这个
     * @param args 打印参数
     */
    public static void it(String tag, String... args) {
        if (loggable && tag != null) {
            // The args are joined after the caller prefix from getFunctionName(); a null tag
            // suppresses the line.
            Log.i(tag, getFunctionName() + StringUtil.appendStr(args));
        }
    }

    /**
     * 打印w日志
     *
     * @param tag  需要打印字符的可以用这个
     * @param args 打印参数
     */
    public static void wt(String tag, String... args) {
        if (loggable && tag != null) {
            Log.w(tag, getFunctionName() + StringUtil.appendStr(args));
        }
    }

    /**
     * 打印d日志
     *
     * @param tag  需要打印字符的可以用这个
     * @param args 打印参数
     */
    public static void dt(String tag, String... args) {
        if (loggable && tag != null) {
            Log.d(tag, getFunctionName() + StringUtil.appendStr(args));
        }
    }

    /**
     * 打印e日志
     *
     * @param tag  需要打印字符的可以用这个
     * @param args 打印参数
     */
    public static void et(String tag, String... args) {
        if (loggable && tag != null) {
            Log.e(tag, getFunctionName() + StringUtil.appendStr(args));
        }
    }

    /**
     * 获得当前栈信息
     *
     * @return 当前栈信息字符串
     */
    private static String getFunctionName() {
        // The raw stack also holds the getStackTrace call itself and this class's own frames,
        // which the loop below skips.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return "";
        }

        for (StackTraceElement st : sts) {
            if (st == null) {
                continue;
            }

            if (st.isNativeMethod()) {
                continue;
            }

            if (StringUtil.equals(st.getClassName(), Thread.class.getName())) {
                continue;
            }

            // Skipping LogN frames makes the first remaining frame the code that called into the
            // logger.
            if (StringUtil.equals(st.getClassName(), LogN.class.getName())) {
                continue;
            }

            return StringUtil.appendStr("[", Thread.currentThread().getName(), ": ", st.getFileName(),
                    "(" + st.getLineNumber(), ")]: ", st.getMethodName(), "() ");
        }

        return "";
    }
}
