/*
 * Stand-in for the rest of the push SDK (not in the project): the push core the SDK files call,
 * which talks to the push servers. There is no push connection here; a request or connection of
 * the core, never made here.
 */
package cn.jiguang.b.b;

final class i {

    void c() {
    }
}
