/*
 * Stand-in for the rest of the push SDK (not in the project): the push core the SDK files call,
 * which talks to the push servers. There is no push connection here; its string check.
 */
package cn.jiguang.e;

public final class j {

    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
