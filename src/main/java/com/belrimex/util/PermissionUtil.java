/*
 * Checks one runtime permission and asks the user for it when it is missing.
 */
package com.belrimex.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * 运行时权限：未授予时向用户申请
 */
public class PermissionUtil {

    /**
     * @return 已授予时为 true
     */
    public static boolean requestPermissionWithCheck(Activity activity, String permission, int requestCode, String tag) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // tag is used only in this log line.
        Log.d("permission", tag + " request " + permission);
        // The request is asynchronous: false is returned at once, and the user's answer later
        // reaches the Activity's onRequestPermissionsResult with requestCode, where the caller has
        // to act on it.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
