/*
 * Screen width and dp-to-pixel conversion.
 */
package com.belrimex.util;

import android.content.Context;
import android.content.res.Resources;

public class UIUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidths(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp 转 px
     */
    public static int dip2px(float dpValue) {
        // Uses the system display density, so no context is needed.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
