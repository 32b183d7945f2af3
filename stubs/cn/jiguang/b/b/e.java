/*
 * Stand-in for the rest of the push SDK (not in the project): the push core the SDK files call,
 * which talks to the push servers. There is no push connection here; the connection owner holds
 * none and its steps do nothing.
 */
package cn.jiguang.b.b;

import android.content.Context;

final class e {

    Context h_2;
    i a_3;

    void e() {
    }

    static void access$6700(e owner, long id) {
    }

    static void access$6900(e owner, long id, int code) {
    }

    static void access$7000(e owner, boolean on) {
    }

    static void access$7100(e owner) {
    }

    static void access$7300(e owner, long id) {
    }

    static void access$7600(e owner, long id) {
    }

    static void access$7700(e owner) {
    }
}
