/*
 * Adds a main-thread message loop that turns the playing, paused and stopped signals from
 * subclasses into status changes and listener calls. It also handles the prepared, completion and
 * error callbacks. While playing, a position message repeats every 200 ms; pause, stop, completion
 * and error remove it.
 */
package com.belvilor.app.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvilor.app.utils.LogN;

public abstract class BasePlayController extends VideoPlayController {

  protected static final int H_W_PLAYING = 10;

  protected static final int H_W_PAUSED = 11;

  protected static final int H_W_STOPPED = 12;

  protected static final int H_W_POSITION = 13;

  /**
   * Bound to the main Looper, so status writes and listener calls run on the UI thread, whichever
   * thread posts the message.
   */
  protected Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {

      switch (msg.what) {
        case H_W_PLAYING:
          status = MediaStatus.PLAYING;
          if (eventNotify != null) {
            eventNotify.onMediaPlaying();
          }

          handler.sendEmptyMessage(H_W_POSITION);
          break;

        case H_W_PAUSED:
          status = MediaStatus.PAUSE;
          if (eventNotify != null) {
            eventNotify.onMediaPaused();
          }

          handler.removeMessages(H_W_POSITION);
          break;

        case H_W_STOPPED:
          status = MediaStatus.STOPPED;
          if (eventNotify != null) {
            eventNotify.onMediaStopped();
          }

          handler.removeMessages(H_W_POSITION);
          break;

        case H_W_POSITION:
          if (eventNotify != null) {
            eventNotify.onMediaPositionChanged();
          }

          handler.sendEmptyMessageDelayed(H_W_POSITION, 200);
          break;

        default:
          break;
      }

      return true;
    }

  });


  protected void onVideoPrepared() {
    LogN.d();

    // A prepare counts as playing only when status is still PREPARED after play. Otherwise
    // listeners get a buffering call with 0.
    if (isInStatus(MediaStatus.PREPARED)) {
      handler.sendEmptyMessage(H_W_PLAYING);
    } else {
      if (eventNotify != null) {
        eventNotify.onMediaBuffering(0.0f);
      }
    }
  }

  protected void onVideoCompletion() {
    LogN.d();

    stop();

    if (eventNotify != null) {
      eventNotify.onEndReached();
    }

    // Removed again here in case a position message is still queued after stop.
    handler.removeMessages(H_W_POSITION);
  }

  protected void onVideoError(int what, int extra) {
    LogN.dx("what: %d | extra: %d", what, extra);

    status = MediaStatus.ERROR;

    if (eventNotify != null) {
      eventNotify.onMediaPlayError(what);
    }

    handler.removeMessages(H_W_POSITION);
  }

}
