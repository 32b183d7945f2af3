/*
 * Receives system broadcasts and logs each action. For connectivity-change broadcasts only, it
 * checks whether a network is available and passes that flag to the NetworkConnMgr singleton;
 * other actions go no further.
 */
package com.belvilor.app.device.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.utils.StringUtil;
import com.belvilor.base.utils.Utils;

public class ConnChangeReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    LogN.i("action: " + action);

    if (StringUtil.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
      boolean isNetworkConn = Utils.isNetworkAvailable(context);
      NetworkConnMgr.getInstance().onConnChanged(isNetworkConn);
    }
  }
}
