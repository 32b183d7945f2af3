/*
 * Plays a camera's live stream with LibVLC inside a SurfaceView, with play/pause, reload,
 * snapshot, recording and a portrait/landscape toggle. onCreate reads the CameraBean from the
 * intent, creates the LibVLC instance and player, sizes the video area to a 16:9 box across the
 * screen width, then wires the buttons and the player event listener. onStart attaches the surface
 * to VLC output and starts playback through getPlayUrl and vlcPlay; onStop stops and detaches, and
 * onDestroy releases the player and then the library. The isPlaying flag is shared by the button
 * handlers and the event listener, and orientation changes reported through ScreenSwitchUtils come
 * back through onConfigurationChanged to resize the video area.
 */
package com.ralviria.video.ui.activity;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.base.BaseActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.ralviria.video.bean.CameraBean;
import com.ralviria.video.util.ScreenSwitchUtils;
import com.ralviria.video.util.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Implements the new-layout listener so it can be passed to attachViews in vlcStart.
 */
public class RealTimeVideoPlayerActivity extends BaseActivity implements IVLCVout.OnNewVideoLayoutListener {

    private static final String TAG = "RealTimeVideo";
    private SurfaceView         mVideoSurface;
    private LibVLC              mLibVLC;
    private MediaPlayer         mMediaPlayer;
    private static final String SAMPLE_URL = "rtmp://live.hkstv.hk.lxdns.com/live/hks";
    private CameraBean          cameraBean;
    private String              playUrl;
    private RelativeLayout      rlVideo;
    private RelativeLayout      rlBack;
    private Button              btnPlay;
    private Button              btnReload;
    private Button              btnCapture;
    private Button              btnRecord;
    private Button              btnFull;
    /**
     * Set by the play button and when buffering reaches 100, cleared by the pause button and by
     * the Stopped event; capture and record refuse to act while it is false.
     */
    private boolean             isPlaying;
    private boolean             isRecording;
    Bitmap                      bitmap;
    /**
     * Orientation helper that is started in onStart and stopped in onStop; isPortrait and
     * toggleScreen drive the back, full-screen and resize logic.
     */
    ScreenSwitchUtils instance;
    private TextView tvProgress;
    private ProgressBar progressBar;
//            rlBack btnPlay：   播放     btnReload ：重新加载   btnCapture：截图  btnRecord：录像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_video_player);
        instance = ScreenSwitchUtils.init(getApplicationContext());
        // initValue must run first so cameraBean is set, and initMediaPlayer must run before
        // initListener, which uses the views and the player it creates.
        initValue();
        initMediaPlayer();
        initListener();
    }

    private void initValue() {
        // Precondition: the caller must put a CameraBean under "camera_bean", because onStart
        // passes it to getPlayUrl, which dereferences it.
        cameraBean = (CameraBean) getIntent().getSerializableExtra("camera_bean");
    }

    private void initMediaPlayer() {
        /*************************
         * VLC
         *************************/
        mLibVLC = new LibVLC(this);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        rlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        mVideoSurface = (SurfaceView) findViewById(R.id.surface_view);
        int windowWidth = ScreenUtils.getScreenWidth(getApplicationContext());
        int windowHeight = ScreenUtils.getScreenHeight(getApplicationContext());
        // The video box is 16:9 of the screen width, using integer division; for example, a width
        // of 1080 gives 1080*9/16 = 607.
        windowHeight = windowWidth * 9 / 16;
        // Tells VLC the render size so its output matches the surface and container sized just
        // below.
        mMediaPlayer.getVLCVout().setWindowSize(windowWidth, windowHeight);
        ViewGroup.LayoutParams layoutParams = mVideoSurface.getLayoutParams();
        layoutParams.width = windowWidth;
        layoutParams.height = windowHeight;
        mVideoSurface.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = rlVideo.getLayoutParams();
        layoutParams1.width = windowWidth;
        layoutParams1.height = windowHeight;
        rlVideo.setLayoutParams(layoutParams1);
        // Fixes the display ratio to 16:9 to match the box, and scale 0 lets VLC fit the picture
        // to the window.
        mMediaPlayer.setAspectRatio("16:9");
        mMediaPlayer.setScale(0);

        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        btnPlay = (Button) findViewById(R.id.btn_play);
        btnReload = (Button) findViewById(R.id.btn_reload);
        btnCapture = (Button) findViewById(R.id.btn_capture);
        btnRecord = (Button) findViewById(R.id.btn_record);
        btnFull = (Button) findViewById(R.id.btn_full);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
    }

    private void initListener() {
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape, back returns to portrait instead of closing, the same rule as
                // onBackPressed.
                if(!instance.isPortrait()){
                    instance.toggleScreen();
                }else {
                    finish();
                }
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by the isPlaying flag rather than by asking the player, so a flag
                // changed by the event listener also decides the next action here.
                if (isPlaying) {
                    mMediaPlayer.pause();
                    btnPlay.setText("播放");
                    isPlaying = false;
                } else {
                    mMediaPlayer.play();
                    btnPlay.setText("暂停");
                    isPlaying = true;
                }
            }
        });
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload reads the URL again and builds a fresh Media, which restarts the live
                // stream.
                getPlayUrl(cameraBean);
            }
        });
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(!isPlaying)return;
            }
        });
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshots are ignored until playback is marked as started.
                if (!isPlaying) return;
                String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/189tykdvideo/capture";
                // The name is a millisecond timestamp joined to the device name, so repeated
                // captures from one camera do not collide.
                String fileName = System.currentTimeMillis() + "_" + cameraBean.getDevName();
                File dir = new File(dirPath);
                if(!dir.exists()){
                    dir.mkdirs();
                }
                final String path=dirPath+"/"+fileName+".png";
                // The snapshot call runs off the UI thread, so the click handler returns at once
                // and gives no success or failure feedback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mMediaPlayer.takeSnapshot(path,1080,960);
                    }
                }).start();
            }
        });
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen by the player's own recording state, not by the isRecording
                // field.
                if (mMediaPlayer.isRecording()) {
                    mMediaPlayer.recordStop();
                    btnRecord.setText("录像");
                    isRecording = false;
                } else {
                    // Recording starts only after three checks pass in order: playing, recordable,
                    // then a successful recordStart. Each failure shows a toast and leaves the
                    // button label unchanged.
                    if (!isPlaying) {
                        Toast.makeText(getApplicationContext(), "未开始播放，无法录制", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean recordable = mMediaPlayer.isRecordable();
                    if(!recordable){
                        Toast.makeText(getApplicationContext(), "不支持录制", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/189tykdvideo/records";
                    // The directory and the base name are passed to recordStart separately, with
                    // no extension added here.
                    String fileName = System.currentTimeMillis() + "_" + cameraBean.getDevName();
                    File dir = new File(dirPath);
                    if(!dir.exists()){
                        dir.mkdirs();
                    }
                    boolean startRecord = mMediaPlayer.recordStart(dirPath, fileName);
                    if(!startRecord){
                        Toast.makeText(getApplicationContext(), "开始录制失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    btnRecord.setText("结束");
                }
            }
        });
        btnFull.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                instance.toggleScreen();
            }
        });
        // Player events update the buffering indicator and the isPlaying flag, and log the rest.
        mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                switch (event.type) {
                    case MediaPlayer.Event.MediaChanged:
                        Log.e(TAG, "MediaChanged");
                        break;
                    case MediaPlayer.Event.Opening:
                        Log.e(TAG, "Opening");
                        break;
                    case MediaPlayer.Event.Buffering:
                        // The percentage is cast to int for display, so 42.7 shows as "42%". The
                        // indicator stays visible for any value below exactly 100.
                        float buffering = event.getBuffering();
                        Log.e(TAG, "Buffering buffer=" + buffering);
                            tvProgress.setText((int)buffering+"%");
                            progressBar.setVisibility(View.VISIBLE);
                            tvProgress.setVisibility(View.VISIBLE);
                            if(buffering == 100){
                                // Reaching full buffering is what marks playback as started after
                                // vlcPlay, which enables capture and record and makes the play
                                // button pause on its next press.
                                isPlaying = true;
                                progressBar.setVisibility(View.GONE);
                                tvProgress.setVisibility(View.GONE);
                            }
                        break;
                    case MediaPlayer.Event.Playing:
                        Log.e(TAG, "Playing");
                        break;
                    case MediaPlayer.Event.Paused:
                        Log.e(TAG, "Paused");
                        break;
                    case MediaPlayer.Event.Stopped:
                        Log.e(TAG, "Stopped");
                        // After Stopped, capture and record refuse until buffering reaches 100
                        // again or play is pressed.
                        isPlaying = false;
                        break;
                    case MediaPlayer.Event.EndReached:
                        Log.e(TAG, "EndReached");
                        break;
                    case MediaPlayer.Event.EncounteredError:
                        Log.e(TAG, "EncounteredError");
                        break;
                    case MediaPlayer.Event.TimeChanged:
                        Log.d(TAG, "TimeChanged");
                        break;
                    case MediaPlayer.Event.PositionChanged:
                        Log.d(TAG, "PositionChanged");
                        break;
                    case MediaPlayer.Event.SeekableChanged:
                        Log.e(TAG, "SeekableChanged");
                        break;
                    case MediaPlayer.Event.PausableChanged:
                        Log.e(TAG, "PausableChanged");
                        break;
                    case MediaPlayer.Event.Vout:
                        Log.e(TAG, "Vout");
                        break;
                    case MediaPlayer.Event.ESAdded:
                        Log.e(TAG, "ESAdded");
                        break;
                    case MediaPlayer.Event.ESDeleted:
                        Log.e(TAG, "ESDeleted");
                        break;
                    case MediaPlayer.Event.ESSelected:
                        Log.e(TAG, "ESSelected");
                        break;
                    // recording finished
                    case 287:
                        Log.e(TAG, "RecordingFinished");
                        // Only a toast is shown; the record button label and isRecording are not
                        // touched here.
                        Toast.makeText(getApplicationContext(), "录像结束", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }


    /**
     * Writes the bitmap as a PNG at quality 100 into the capture directory, creating the directory
     * if needed. It returns true on success and false when an IOException occurs. A null bitmap
     * throws from compress, which is not caught here.
     */
    public static boolean saveBitmap(Bitmap bitmap) {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/189tykdvideo/capture";
        // The name is the millisecond timestamp followed by "_.png", with no device name.
        String fileName = System.currentTimeMillis() + "_" + ".png";
        File dirFile = new File(dirPath);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        try {
            File file = new File(dirFile.getAbsolutePath(), fileName);
            if(!file.exists()){
                file.delete();
            }
            Log.e("saveBitmap filePath:",file.getAbsolutePath());
            FileOutputStream out = new FileOutputStream(file);
            // The finally block closes the stream even when compress or flush throws.
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
                out.flush();
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Binds the SurfaceView as VLC's video output and attaches it. onStart runs this before
     * getPlayUrl so playback has a surface to draw on.
     */
    private void vlcStart() {
        IVLCVout vout = mMediaPlayer.getVLCVout();
        if (mVideoSurface != null) {
            vout.setVideoView(mVideoSurface);
        }
        vout.attachViews(this);
    }

    /**
     * Builds a Media from playUrl, adds options that request RTSP over TCP and turn off snapshot
     * preview, hands it to the player and starts playback.
     */
    private void vlcPlay() {
        Log.e("playUrl", playUrl);
        Media m = new Media(mLibVLC, Uri.parse(playUrl));
        m.addOption("rtsp-tcp");
        m.addOption("no-snapshot-preview");
        mMediaPlayer.setMedia(m);
        // The local Media reference is released once the player has been given it, so only the
        // player keeps it.
        m.release();
        mMediaPlayer.play();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The player is released before the LibVLC instance it was created from.
        mMediaPlayer.release();
        mLibVLC.release();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return after onStop, so views are reattached and the
        // stream is reloaded from the bean's URL each time.
        instance.start(this);
        vlcStart();
        getPlayUrl(cameraBean);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onStop() {

        super.onStop();
        instance.stop();
        // Stops playback and then detaches the views, undoing vlcStart so the next onStart can
        // attach again.
        mMediaPlayer.stop();
        mMediaPlayer.getVLCVout().detachViews();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // Only logs the reported layout; sizing is done manually in initMediaPlayer and
        // screenChange.
        Log.e("onNewVideoLayout", " width=" + width + " height=" + height + " visibleWidth=" + visibleWidth + " visibleHeight=" + visibleHeight + " sarNum=" + sarNum + " sarDen=" + sarDen);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is taken from ScreenSwitchUtils rather than from newConfig.
        screenChange(instance.isPortrait());
    }

    /**
     * Portrait restores the window chrome and a 16:9 box across the width. Landscape goes full
     * screen and uses the whole screen, setting the player size, the surface and container params,
     * and the aspect ratio in each case.
     */
    private void screenChange(boolean isPortrait) {
        Log.e(TAG, "screenChange:" + isPortrait);
        Window window = getWindow();
        int width = 0;
        int height = 0;
        if (isPortrait) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            btnFull.setText("横屏");
            width = ScreenUtils.getScreenWidth(getApplicationContext());
            ScreenUtils.getScreenHeight(getApplicationContext());
            // Same 16:9 rule as in initMediaPlayer; a width of 720 gives 405.
            height = width * 9 / 16;
            Log.e(TAG, "width=" + width + " height=" + height);
            mMediaPlayer.getVLCVout().setWindowSize(width, height);
            ViewGroup.LayoutParams layoutParams = mVideoSurface.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mVideoSurface.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams1 = rlVideo.getLayoutParams();
            layoutParams1.width = width;
            layoutParams1.height = height;
            rlVideo.setLayoutParams(layoutParams1);
            mMediaPlayer.setAspectRatio("16:9");
            mMediaPlayer.setScale(0);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            btnFull.setText("竖屏");
            width = ScreenUtils.getScreenWidth(getApplicationContext());
            int screenHeight = ScreenUtils.getScreenHeight(getApplicationContext());
            height = screenHeight;
            Log.e(TAG, "width=" + width + " height=" + height);
            mMediaPlayer.getVLCVout().setWindowSize(width, screenHeight);
            ViewGroup.LayoutParams layoutParams = mVideoSurface.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mVideoSurface.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams1 = rlVideo.getLayoutParams();
            layoutParams1.width = width;
            layoutParams1.height = height;
            rlVideo.setLayoutParams(layoutParams1);
            // The ratio string is built from the screen size, such as "2340:1080", so the picture
            // is stretched to fill the full screen rather than kept at 16:9.
            mMediaPlayer.setAspectRatio(width + ":" + screenHeight);
            mMediaPlayer.setScale(0);
        }
    }

    /**
     * Used by onStart and by the reload button. It takes the URL from the bean, writes the same
     * value back, and starts playback only when the URL is non-null and non-empty; otherwise it
     * shows an error toast and leaves the player as it was.
     */
    private void getPlayUrl(CameraBean cameraBean) {
        playUrl =cameraBean.getPlayUrl();
        if (!TextUtils.isEmpty(playUrl)) {
            cameraBean.setPlayUrl(playUrl);
            vlcPlay();
        } else {
            Toast.makeText(RealTimeVideoPlayerActivity.this, "视频地址有误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first rotates to portrait; only in portrait does it fall through to
        // the default close.
        if(!instance.isPortrait()){
            instance.toggleScreen();
        }else {
            super.onBackPressed();
        }
    }
}
