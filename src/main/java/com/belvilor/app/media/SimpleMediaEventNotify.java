/*
 * No-op MediaEventNotify, so a listener can extend it and override only the callbacks it needs.
 */
package com.belvilor.app.media;

public class SimpleMediaEventNotify implements VideoPlayController.MediaEventNotify {

  @Override
  public void onMediaPlaying() {
  }

  @Override
  public void onMediaPaused() {
  }

  @Override
  public void onMediaStopped() {
  }

  @Override
  public void onMediaPositionChanged() {
  }

  @Override
  public void onMediaPlayError(int what) {
  }

  @Override
  public void onEndReached() {
  }

  @Override
  public void onMediaBuffering(float pos) {
  }

}
