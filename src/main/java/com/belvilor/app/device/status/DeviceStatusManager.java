/*
 * Holds one shared DeviceStatus whose screen flag starts true. Only ScreenStatusReceiver changes
 * it, through the package-private onScreenStatusChanged; other code reads it via getDevStatus.
 */
package com.belvilor.app.device.status;

public class DeviceStatusManager {

  private static volatile DeviceStatusManager instance = null;

  private DeviceStatus devStatus = new DeviceStatus();

  private DeviceStatusManager() {

  }

  public static DeviceStatusManager getInstance() {

    if (instance == null) {
      instance = new DeviceStatusManager();
    }

    return instance;
  }

  /**
   * Returns the live object, so later screen changes show through the same reference.
   */
  public DeviceStatus getDevStatus() {
    return devStatus;
  }

  /**
   * 接收屏幕状态变化信息
   * 
   * @param isScreenOn 屏幕是否亮
   * @see ScreenStatusReceiver
   */
  void onScreenStatusChanged(boolean isScreenOn) {
    this.devStatus.isScreenOn = isScreenOn;
  }

  public class DeviceStatus {

    private boolean isScreenOn = true;

    public DeviceStatus() {

    }

    public boolean isScreenOn() {
      return isScreenOn;
    }
  }
}
