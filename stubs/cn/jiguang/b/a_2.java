/*
 * Stand-in for the rest of the push SDK (not in the project): the push core the SDK files call,
 * which talks to the push servers. There is no push connection here; the core's own action name,
 * which nothing here sets.
 */
package cn.jiguang.b;

public final class a_2 {

    public static String a_3;
}
