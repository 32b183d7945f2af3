package com.belvilor.app.media;

public interface SurfaceChangeInterface {

  /**
   * Best fit within the screen
   */
  public static final int SURFACE_BEST_FIT = 0;

  /**
   * Fit horizontally
   */
  public static final int SURFACE_FIT_SCREEN = 1;

  /**
   * Fill the parent
   */
  public static final int SURFACE_FILL = 2;

  /**
   * 16:9
   */
  public static final int SURFACE_16_9 = 3;

  /**
   * 4:3
   */
  public static final int SURFACE_4_3 = 4;

  /**
   * Original
   */
  public static final int SURFACE_ORIGINAL = 5;

  public void changeSurfaceSize(int type);

}
