package cn.jiguang.e.b.a;

import android.content.Context;

import cn.jiguang.e.b.SimCardInfo;

import java.util.ArrayList;

/** A way of reading the device's SIM cards. */
public abstract class SimInfoSource {

    public abstract ArrayList<SimCardInfo> getSimInfoList(Context context);

    public abstract boolean isMultiSimSupported(Context context);
}
