/*
 * Builds the player view on the first startVideo, has the subclass place it and plays the url;
 * later calls reuse the same view, and onDestroy releases it.
 */
package com.belrimex.video;

import android.support.v7.app.AppCompatActivity;

import com.dftc.videoijkplayer.VideoPlayView;

/**
 * 视频页基类：startVideo 建好播放视图、交给子类放进页面并开始播放，页面销毁时释放播放器
 */
public abstract class AbsVideoBaseActivity extends AppCompatActivity {

    protected VideoPlayView videoPlayView;

    /**
     * 把播放视图放进页面的容器
     */
    public abstract void addVideoPlayerToContainer(VideoPlayView iv);

    protected void startVideo(String url) {
        // Built and added only once, so later calls restart playback in the same view without
        // adding it to the layout again.
        if (videoPlayView == null) {
            videoPlayView = new VideoPlayView(this);
            addVideoPlayerToContainer(videoPlayView);
        }
        videoPlayView.start(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayView != null) {
            videoPlayView.release();
            // Cleared so the released player is never used again.
            videoPlayView = null;
        }
    }
}
