/*
 * Stand-in for the rest of the push SDK (not in the project): the push core the SDK files call,
 * which talks to the push servers. There is no push connection here; nothing to send.
 */
package cn.jiguang.b.d;

import android.content.Context;

public final class h {

    private static final h instance = new h();

    public static h a() {
        return instance;
    }

    public void a(Context context) {
    }
}
