/*
 * Stand-in for the ijkplayer video view com.dftc.videoijkplayer.VideoPlayView (a native player
 * library that no registry serves). A renderer that plays nothing: a black surface that takes the
 * url to play (kept on screen while playing); release() ends playback.
 */
package com.dftc.videoijkplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class VideoPlayView extends FrameLayout {

    private boolean playing;

    public VideoPlayView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        addView(new SurfaceView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start(String url) {
        playing = url != null && !url.isEmpty();
        setKeepScreenOn(playing);
    }

    public void release() {
        playing = false;
        setKeepScreenOn(false);
    }
}
