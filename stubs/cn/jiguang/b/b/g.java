/*
 * Stand-in for the rest of the push SDK (not in the project): the push core the SDK files call,
 * which talks to the push servers. There is no push connection here; the flag stays down.
 */
package cn.jiguang.b.b;

import java.util.concurrent.atomic.AtomicBoolean;

final class g {

    static final AtomicBoolean b_3 = new AtomicBoolean();
}
