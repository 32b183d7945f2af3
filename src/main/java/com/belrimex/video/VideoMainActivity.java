/*
 * Shows a video whose address comes from the launching intent's "videoUrl" extra, starting
 * playback only when that extra is present and non-empty. Playback is handed to the inherited
 * startVideo, and the player view supplied through addVideoPlayerToContainer is inserted into a
 * FrameLayout from this screen's layout.
 */
package com.belrimex.video;

import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dftc.videoijkplayer.VideoPlayView;
import com.belrimex.eatinginchangzhou_business.R;

public class VideoMainActivity extends AbsVideoBaseActivity {

    private static final String TAG = "VideoMainActivity";
    private Button stopButton;
    private Button restartButton;
    private String url = "";
    private String url2 = "file:///storage/emulated/0/Download/thor-mp4.mp4";
    private String url3 = "file:///storage/emulated/0/Download/split.avi";
    private FrameLayout videoContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they would find no
        // views.
        setContentView(R.layout.activity_main1);
        stopButton = (Button) findViewById(R.id.stop_Button);
        restartButton = (Button) findViewById(R.id.restart_Button);
        videoContainer = (FrameLayout) findViewById(R.id.video_view_container);
        // A missing extra leaves url as "", and the isEmpty check also skips an empty extra, so no
        // playback starts in either case.
        if (getIntent().getStringExtra("videoUrl") != null) {
            url = getIntent().getStringExtra("videoUrl");
            if (!url.isEmpty()) {
                startVideo(url);
            }
        }
    }

    @Override
    public void addVideoPlayerToContainer(VideoPlayView iv) {
        if (iv != null) {
            // Index 0 places the player beneath any existing children, since a FrameLayout draws
            // later children on top.
            videoContainer.addView(iv, 0);
        }

    }
}
