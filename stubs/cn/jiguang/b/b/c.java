/*
 * Stand-in for the rest of the push SDK (not in the project): the push core the SDK files call,
 * which talks to the push servers. There is no push connection here; the background task has
 * nothing to do.
 */
package cn.jiguang.b.b;

final class c implements Runnable {

    @Override
    public void run() {
    }
}
