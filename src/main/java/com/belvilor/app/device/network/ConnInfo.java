/*
 * A plain public-field holder for whether and how the device is connected.
 */
package com.belvilor.app.device.network;

/**
 * 网络连接信息
 */
public class ConnInfo {

  public boolean isConnected;

  public boolean isWifi;

  public String wifiSsid;

  /** 移动网络子类型，见 TelephonyManager.NETWORK_TYPE_* */
  public int connType;
}
