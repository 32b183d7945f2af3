/*
 * Reflection helpers that return null instead of throwing, a null-safe collection size, and
 * lookups of the active network and the Wi-Fi connection through the system services.
 */
package com.belvilor.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belvilor.app.utils.LogN;

import java.util.Collection;

/**
 * 通用工具类
 */
public final class Utils {

    private Utils() {
    }

    /**
     * 用无参构造创建实例，失败返回null
     */
    public static <T> T optInstance(Class<T> cls) {
        if (cls == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor. Any exception is logged and null is
            // returned.
            return cls.newInstance();
        } catch (Exception e) {
            LogN.x(e);
            return null;
        }
    }

    /**
     * 按类名创建实例，类型不符或失败返回null
     */
    public static <T> T optInstance(String clsName, Class<T> type) {
        try {
            Class<?> cls = Class.forName(clsName);
            // The assignability check runs before instantiation, so a class of the wrong type is
            // never constructed. A null class name or type throws inside the try and also ends in
            // null.
            return type.isAssignableFrom(cls) ? type.cast(optInstance(cls)) : null;
        } catch (Exception e) {
            LogN.x(e);
            return null;
        }
    }

    public static int sizeOf(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 当前连接的网络，无连接时返回null
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected, for example one still connecting, counts as
        // none.
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkInfo(context) != null;
    }

    public static WifiInfo getWifiInfo(Context context) {
        // Reads the Wi-Fi service through the application context. The context must be non-null
        // here.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }
}
