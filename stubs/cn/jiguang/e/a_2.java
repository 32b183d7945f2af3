/*
 * Stand-in for the rest of the push SDK (not in the project): the push core the SDK files call,
 * which talks to the push servers. There is no push connection here; the push service these start
 * and stop does not exist, and no service process runs.
 */
package cn.jiguang.e;

import android.content.Context;

public final class a_2 {

    public static void h(Context context) {
    }

    public static void i(Context context) {
    }

    public static void r(Context context) {
    }

    public static boolean p(Context context) {
        return false;
    }
}
