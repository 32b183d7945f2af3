/*
 * Stand-in for the rest of the push SDK (not in the project): the push core the SDK files call,
 * which talks to the push servers. There is no push connection here; requests find no server to go
 * to and are dropped.
 */
package cn.jiguang.b.b;

final class h {

    private static final h instance = new h();

    static h a() {
        return instance;
    }

    void a(long id, String name, Object request) {
    }

    void a(i request) {
    }

    void b(byte[] data, String name, int code) {
    }

    void b(i request) {
    }
}
