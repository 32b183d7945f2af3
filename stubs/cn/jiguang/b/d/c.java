/*
 * Stand-in for the rest of the push SDK (not in the project): the push core the SDK files call,
 * which talks to the push servers. There is no push connection here; nothing to report to.
 */
package cn.jiguang.b.d;

import android.content.Context;

public final class c {

    public static void a(Context context, int state) {
    }
}
