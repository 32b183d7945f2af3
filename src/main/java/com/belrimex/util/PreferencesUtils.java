/*
 * Reads and writes SharedPreferences in private mode, opened through the application instance.
 */
package com.belrimex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrimex.base.BaseApplication;

/**
 * SharedPreferences 读写：文件名与键由调用方给出
 */
public class PreferencesUtils {

    private static SharedPreferences get(String name) {
        return BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getStringPreferences(String name, String key, String defValue) {
        return get(name).getString(key, defValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * following read already sees the new value.
     */
    public static void setStringPreferences(String name, String key, String value) {
        get(name).edit().putString(key, value).apply();
    }

    /**
     * Reads from the file named after the package, not from a caller-given name, so it sees only
     * values stored under that file name.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
