/*
 * Stand-in for the rest of the push SDK (not in the project): the push core the SDK files call,
 * which talks to the push servers. There is no push connection here; the core's worker runs its
 * tasks on one background thread.
 */
package cn.jiguang.b.f;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class d {

    private static final d instance = new d();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static d a() {
        return instance;
    }

    public void a(Runnable task) {
        executor.execute(task);
    }
}
