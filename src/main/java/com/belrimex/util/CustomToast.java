/*
 * Shows short toasts through one shared static Toast, cancelling the previous one first so a new
 * message replaces it at once instead of queueing behind it.
 */
package com.belrimex.util;

import android.content.Context;
import android.widget.Toast;

import com.belrimex.base.BaseApplication;

/**
 * 提示：同一时间只显示一条
 */
public class CustomToast {

    private static Toast toast;

    public static void show(String text) {
        show(BaseApplication.getInstance(), text);
    }

    public static void show(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        // Built from the application context, so the static field holds no Activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
