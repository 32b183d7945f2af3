/*
 * Maps screen-on and screen-off broadcasts to true and false in DeviceStatusManager; any other
 * action is logged and ignored.
 */
package com.belvilor.app.device.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvilor.app.utils.LogN;

public class ScreenStatusReceiver extends BroadcastReceiver {

  /**
   * 判断屏幕的状态 （亮和锁屏）
   * 
   * @param context
   * @param intent
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    LogN.i("action: " + action);
    // Calling equals on the constant keeps a null action from throwing.
    if (Intent.ACTION_SCREEN_ON.equals(action)) {
      DeviceStatusManager.getInstance().onScreenStatusChanged(true);
    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
      DeviceStatusManager.getInstance().onScreenStatusChanged(false);
    }
  }

}
