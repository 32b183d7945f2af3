/*
 * Stand-in for the rest of the push SDK (not in the project): the push core the SDK files call,
 * which talks to the push servers. There is no push connection here; the start thread ends at
 * once.
 */
package cn.jiguang.b.b;

import android.content.Context;

final class d extends Thread {

    d(Context context) {
    }

    @Override
    public void run() {
    }
}
