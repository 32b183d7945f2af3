package cn.jiguang.core;

import android.content.Context;

/** The push SDK's application context, set when it is initialised. */
public final class Globals {

    public static Context appContext;
}
