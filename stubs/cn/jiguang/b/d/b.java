/*
 * Stand-in for the rest of the push SDK (not in the project): the push core the SDK files call,
 * which talks to the push servers. There is no push connection here; messages for other actions
 * are dropped.
 */
package cn.jiguang.b.d;

import android.content.Context;
import android.os.Bundle;

public final class b {

    public static void a() {
    }

    public static void a(Context context, String action, Bundle data) {
    }
}
