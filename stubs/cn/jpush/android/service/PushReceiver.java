/*
 * Stand-in for the push SDK's PushReceiver (not in the project), declared in the manifest. Its broadcasts
 * come from the push service, which does not run here, so it has nothing to do.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
