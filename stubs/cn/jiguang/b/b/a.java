/*
 * Stand-in for the rest of the push SDK (not in the project): the push core the SDK files call,
 * which talks to the push servers. There is no push connection here; this is the core's state
 * flag.
 */
package cn.jiguang.b.b;

public final class a {

    public static int b;
}
