package com.belvilor.app.media;

public enum MediaStatus {
  /**
   * 无状态
   */
  NONE,

  /**
   * Media Player开始播放，但还没有取到视频流
   */
  PREPARED,

  /**
   * Media Player正在播放视频
   */
  PLAYING,

  /**
   * Media Player暂停播放
   */
  PAUSE,

  /**
   * Media Player停止播放
   */
  STOPPED,

  /**
   * 播放失败
   */
  ERROR
}
