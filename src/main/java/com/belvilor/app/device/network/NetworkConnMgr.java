/*
 * Turns connectivity flags into ConnInfo snapshots and pushes them to registered
 * java.util.Observer instances. Events are dropped unless start has run with no shutdown since. A
 * down event sends a bare ConnInfo marked disconnected. A reconnect event reads the current
 * network type, and then the Wi-Fi SSID or mobile subtype, through the Context in ContextHolder,
 * so hold must have run first.
 */
package com.belvilor.app.device.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.belvilor.app.context.ContextHolder;
import com.belvilor.app.utils.LogN;
import com.belvilor.base.utils.Utils;

import java.util.Observable;
import java.util.Observer;

public class NetworkConnMgr {

  private static final int RECONN_MIN_TIME = 0;

  private MyObservable observable = new MyObservable();

  /**
   * Gate read by onConnChanged; it is false at creation, so events are ignored until start is
   * called.
   */
  private boolean isWorking = false;

  private NetworkConnMgr() {

  }

  /*
   * Singleton-holder idiom
   */
  private static class SingletonHolder {
    /**
     * The instance is built when getInstance first loads this holder class, and class
     * initialisation makes that happen once.
     */
    private static NetworkConnMgr instance = new NetworkConnMgr();
  }

  public static NetworkConnMgr getInstance() {
    return SingletonHolder.instance;
  }

  public void addObserver(Observer observer) {
    observable.addObserver(observer);
  }

  public void deleteObserver(Observer observer) {
    observable.deleteObserver(observer);
  }

  /**
   * 开启管理器
   */
  public void start() {
    isWorking = true;
  }

  /**
   * 关闭管理器
   */
  public void shutdown() {
    isWorking = false;
  }

  /**
   * 网络连接状态变化
   * 
   * @param isConn
   */
  public void onConnChanged(boolean isConn) {
    LogN.d("isConn:" + isConn);

    if (!isWorking) {
      LogN.d("manager not working");
      return;
    }

    if (isConn) {
      onNetworkReconn();
    } else {
      onNetworkDown();
    }
  }

  private void onNetworkDown() {
    LogN.d("Enter");

    ConnInfo netXInfo = new ConnInfo();
    netXInfo.isConnected = false;

    observable.changeNotify(netXInfo);
  }

  private void onNetworkReconn() {
    LogN.d("Enter");

    ConnInfo netXInfo = getCurrConnInfo();
    // The event already reports a connection, so the flag is set to true whatever getCurrConnInfo
    // stored.
    netXInfo.isConnected = true;

    observable.changeNotify(netXInfo);
  }

  public ConnInfo getCurrConnInfo() {
    ConnInfo connInfo = new ConnInfo();

    NetworkInfo netInfo = Utils.getNetworkInfo(ContextHolder.INSTANCE.appContext());
    if (netInfo == null) {
      LogN.e("get NetworkInfo return null");
      connInfo.isConnected = false;
      return connInfo;
    }

    connInfo.isConnected = true;
    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
      connInfo.isWifi = true;

      WifiInfo wifiInfo = Utils.getWifiInfo(ContextHolder.INSTANCE.appContext());
      if (wifiInfo != null) {
        connInfo.wifiSsid = wifiInfo.getSSID();
      }

    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
      connInfo.isWifi = false;
      // For mobile, connType takes the NetworkInfo subtype code. Other network types leave isWifi
      // and connType at their defaults.
      connInfo.connType = netInfo.getSubtype();
    }

    return connInfo;
  }

  /*
   * 被观察者，即当网络连接状态变化时的通知被观察者
   */
  private class MyObservable extends Observable {
    public void changeNotify(ConnInfo connInfo) {
      // Observable only delivers notifyObservers after setChanged, so both calls are needed for
      // every event.
      this.setChanged();
      this.notifyObservers(connInfo);
    }
  }
}
