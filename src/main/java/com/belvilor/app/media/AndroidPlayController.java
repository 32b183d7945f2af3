/*
 * Drives playback on an Android VideoView. init wires one listener into the view's prepared,
 * completion and error callbacks, which lead to the base class handlers. Play, pause and stop act
 * on the view, then post messages that the base handler turns into status changes and
 * notifications. When the view is not a VideoView, or after unInit, the player operations do
 * nothing.
 */
package com.belvilor.app.media;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.belvilor.app.utils.LogN;

public class AndroidPlayController extends BasePlayController {

  private VideoView mediaPlayer;

  @Override
  public void init(View videoView) {
    super.init(videoView);
    // Other View types are still kept by the base class, but mediaPlayer stays null.
    if (videoView instanceof VideoView) {
      mediaPlayer = (VideoView) videoView;
      VideoViewListener vvListener = new VideoViewListener();
      mediaPlayer.setOnCompletionListener(vvListener);
      mediaPlayer.setOnPreparedListener(vvListener);
      mediaPlayer.setOnErrorListener(vvListener);
    }
  }

  @Override
  public void unInit() {
    super.unInit();
    if (mediaPlayer != null) {
      mediaPlayer.setOnErrorListener(null);
      mediaPlayer.setOnPreparedListener(null);
      mediaPlayer.setOnCompletionListener(null);
      mediaPlayer = null;
    }
  }

  @Override
  protected void playMediaPlayer() {
    if (mediaPlayer != null) {
      mediaPlayer.setVideoURI(Uri.parse(getVideoUrl()));
      mediaPlayer.start();
    }
  }

  @Override
  public void resumeMediaPlayer() {
    if (mediaPlayer != null) {
      // From PAUSE, resuming restarts the current playback and posts PLAYING. Any other state
      // reloads the URL as a fresh start from PREPARED.
      if (isInStatus(MediaStatus.PAUSE)) {
        mediaPlayer.start();
        handler.sendEmptyMessage(H_W_PLAYING);
        return;
      }
      status = MediaStatus.PREPARED;
      playMediaPlayer();
    }
  }

  @Override
  protected void pauseMediaPlayer() {
    if (mediaPlayer != null) {
      // Playback that cannot pause is stopped instead, so status ends as STOPPED rather than
      // PAUSE.
      if (mediaPlayer.canPause()) {
        mediaPlayer.pause();
        handler.sendEmptyMessage(H_W_PAUSED);
      } else {
        stop();
      }
    }
  }

  @Override
  public boolean isMediaPlaying() {
    return mediaPlayer != null && mediaPlayer.isPlaying();
  }

  @Override
  protected void stopMediaPlayer() {
    if (mediaPlayer != null) {
      mediaPlayer.stopPlayback();
      handler.sendEmptyMessage(H_W_STOPPED);
    }
  }

  @Override
  public void changeSurfaceSize(int type) {

  }

  @Override
  public void seekTo(int timePointSec) {
    LogN.d("timePoint:", Integer.toString(timePointSec));

    if (mediaPlayer == null) {
      return;
    }

    // VideoView reports no positive duration before the media is prepared, so seeks made before
    // then are dropped.
    if (mediaPlayer.getDuration() <= 0) {
      return;
    }

    // Seconds become milliseconds, e.g. 90 gives 90000; a negative result is clamped to the start.
    int msec = timePointSec * 1000;
    if (msec < 0) {
      msec = 0;
    }
    mediaPlayer.seekTo(msec);
  }

  @Override
  public MediaInfo getMediaInfo() {
    MediaInfo mediaInfo = new MediaInfo();

    if (mediaPlayer != null) {
      // Integer division gives whole seconds, e.g. 12999 ms reads as 12. Without a player, both
      // values stay 0.
      mediaInfo.playPos = mediaPlayer.getCurrentPosition() / 1000;
      mediaInfo.duration = mediaPlayer.getDuration() / 1000;
    }

    mediaInfo.videoUrl = getVideoUrl();
    mediaInfo.status = status;
    return mediaInfo;
  }

  private class VideoViewListener
      implements OnCompletionListener, OnPreparedListener, OnErrorListener {

    @Override
    public void onPrepared(MediaPlayer mPlayer) {
      onVideoPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
      onVideoCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int arg1, int arg2) {
      onVideoError(arg1, arg2);
      // Returning true tells MediaPlayer the error was handled, so it does not also call the
      // completion listener.
      return true;
    }

  }

}
