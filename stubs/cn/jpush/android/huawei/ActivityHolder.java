/*
 * Stand-in for the push SDK's ActivityHolder (not in the project): the activity the Huawei push
 * client resolves connection errors on.
 */
package cn.jpush.android.huawei;

import android.app.Activity;

public final class ActivityHolder {

    public Activity activity;
}
