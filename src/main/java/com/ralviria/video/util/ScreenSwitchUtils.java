/*
 * Tracks whether the player page is portrait and flips the requested orientation of the activity
 * given to start. init refreshes the portrait flag from the current configuration, start and stop
 * attach and detach the activity, and toggleScreen does nothing while no activity is attached.
 */
package com.ralviria.video.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * 播放页的横竖屏切换：start 时记下页面和当前方向，toggleScreen 在竖屏（小窗）和横屏（全屏）间切换
 */
public class ScreenSwitchUtils {

    /**
     * Created on the first init and reused after that.
     */
    private static ScreenSwitchUtils instance;

    private Activity activity;
    private boolean isPortrait = true;

    private ScreenSwitchUtils() {
    }

    public static ScreenSwitchUtils init(Context context) {
        if (instance == null) {
            instance = new ScreenSwitchUtils();
        }
        // Any orientation other than landscape, including undefined, counts as portrait.
        instance.isPortrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        return instance;
    }

    public void start(Activity activity) {
        this.activity = activity;
    }

    public void stop() {
        // Dropping the activity makes toggleScreen a no-op until start is called again.
        activity = null;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public void toggleScreen() {
        if (activity == null) {
            return;
        }
        // The flag flips before the request, so isPortrait reports the requested orientation even
        // before the configuration change arrives.
        isPortrait = !isPortrait;
        activity.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
