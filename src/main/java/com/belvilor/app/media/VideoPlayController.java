/*
 * Holds the playback state machine shared by player backends: a status, an optional listener, and
 * a view whose keep-screen-on flag follows playback. Callers init with a view, set a listener,
 * then load a URL. The final resume, pause and stop check status before calling the abstract
 * player hooks, and subclasses move status on when the player reports back.
 */
package com.belvilor.app.media;

import android.view.View;

import com.belvilor.app.utils.LogN;
import com.belvilor.app.utils.UriUtil;
import com.belvilor.base.utils.StringUtil;

public abstract class VideoPlayController {

  public class MediaInfo {

    public MediaStatus status;

    public String videoUrl;

    public int playPos;

    public int duration;

    public int videoHeight;

    public int videoWidth;
  }


  /**
   * 媒体播放事件通知
   */
  public interface MediaEventNotify {
    /**
     * 播放中
     */
    public void onMediaPlaying();

    /**
     * 暂停播放
     */
    public void onMediaPaused();

    /**
     * 停止播放
     */
    public void onMediaStopped();

    /**
     * 播放进度变化
     */
    public void onMediaPositionChanged();

    /**
     * 播放失败
     */
    public void onMediaPlayError(int what);

    /**
     * 缓冲完毕，即将播放
     */
    public void onMediaBuffering(float percent);

    /**
     * 播放结束
     */
    public void onEndReached();
  }

  private boolean isActive = false;

  private String videoUrl;

  protected MediaEventNotify eventNotify;

  /**
   * Starts as NONE and is reset to NONE by each load; subclasses advance it as the player reports
   * back.
   */
  protected MediaStatus status = MediaStatus.NONE;

  private View mVideoView;

  public void setEventNotify(MediaEventNotify eventNotify) {
    this.eventNotify = eventNotify;
  }

  public void init(View surfaceView) {
    this.isActive = true;

    this.mVideoView = surfaceView;
  }

  public void unInit() {
    this.isActive = false;

    this.eventNotify = null;
    this.mVideoView = null;
  }

  public boolean isActive() {
    return this.isActive;
  }

  protected View getVideoView() {
    return this.mVideoView;
  }

  protected String getVideoUrl() {
    return StringUtil.toString(this.videoUrl);
  }

  /**
   * 播放(URL的形式不确定，比如流地址与录像流地址，具体处理不同的Url形式有不同的实现)
   * 
   * @param videoUrl
   */
  public void load(String videoUrl) {

    status = MediaStatus.NONE;
    // Strings that UriUtil rejects are discarded, so play finds an empty URL and sets ERROR
    // without touching the player.
    if (UriUtil.isUri(videoUrl)) {
      this.videoUrl = videoUrl;
    } else {
      this.videoUrl = null;
    }

    play();
  }

  /**
   * 视频播放
   */
  private void play() {
    LogN.d();

    if (StringUtil.isEmpty(videoUrl)) {
      status = MediaStatus.ERROR;
      LogN.e("Url is empty");
      return;
    }

    LogN.d("videoUrl: " + videoUrl);

    // PREPARED marks a start in progress; BasePlayController treats the next prepared callback as
    // playing only in this state.
    status = MediaStatus.PREPARED;
    playMediaPlayer();

    if (this.mVideoView != null) {
      this.mVideoView.setKeepScreenOn(true);
    }
  }

  public void replay() {
    // stop runs first so the backend halts before play sets PREPARED again.
    stop();
    play();
  }

  public boolean toggle() {
    LogN.d();

    // Returns the new intent: false after pausing, true after resuming.
    if (isMediaPlaying()) {
      pause();
      return false;
    }

    resume();
    return true;
  }

  /**
   * 继续播放
   */
  public final void resume() {
    LogN.d();

    // A call while PLAYING returns before touching the player or the screen flag.
    if (isInStatus(MediaStatus.PLAYING)) {
      return;
    }

    resumeMediaPlayer();

    if (this.mVideoView != null) {
      this.mVideoView.setKeepScreenOn(true);
    }
  }

  /**
   * 视频暂停
   */
  public final void pause() {
    LogN.d();

    if (isInStatus(MediaStatus.PAUSE)) {
      return;
    }

    pauseMediaPlayer();

    if (this.mVideoView != null) {
      this.mVideoView.setKeepScreenOn(false);
    }
  }

  /**
   * 视频停止
   */
  public final void stop() {
    LogN.d();

    // Only active states reach the backend, which reports the stop through its own path. In NONE,
    // STOPPED or ERROR, the listener is told at once. Only NONE becomes STOPPED, so ERROR stays
    // visible.
    if (isInStatus(MediaStatus.PREPARED, MediaStatus.PLAYING, MediaStatus.PAUSE)) {
      stopMediaPlayer();
    } else {

      if (isInStatus(MediaStatus.NONE)) {
        status = MediaStatus.STOPPED;
      }

      if (eventNotify != null) {
        eventNotify.onMediaStopped();
      }
    }

    if (this.mVideoView != null) {
      this.mVideoView.setKeepScreenOn(false);
    }
  }

  public abstract boolean isMediaPlaying();

  /**
   * 修改播放器Surface视图，用于全屏和缩放操作
   * 
   * @param showScreen 视图尺寸类型，见 SurfaceChangeInterface
   */
  public abstract void changeSurfaceSize(int showScreen);

  /**
   * 跳转播放
   * 
   * @param time
   */
  public abstract void seekTo(int time);

  /**
   * 获取媒体播放信息
   * 
   * @return
   */
  public abstract MediaInfo getMediaInfo();

  /**
   * True when status equals any argument; with no arguments the result is false.
   */
  public final boolean isInStatus(MediaStatus... mediaStatus) {

    for (MediaStatus tStatus : mediaStatus) {
      if (tStatus == this.status) {
        return true;
      }
    }

    return false;
  }

  /**
   * 开始播放
   */
  protected abstract void playMediaPlayer();

  /**
   * 继续播放
   */
  public abstract void resumeMediaPlayer();

  /**
   * 视频暂停
   */
  protected abstract void pauseMediaPlayer();

  /**
   * 视频停止
   */
  protected abstract void stopMediaPlayer();

}
