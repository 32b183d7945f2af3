/*
 * Runs submitted tasks on one shared background worker thread, and offers a static helper that
 * stops any given executor in stages. The single instance is built at the end of the static
 * initializer, after the strings table holding the log tag and messages is filled. getInstance
 * hands that instance out. execute submits work to the instance's executor and replaces it with a
 * fresh one if it has been shut down.
 */
package cn.jiguang.core.utils;

import cn.jiguang.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    private static TaskExecutor sInstance;
    /**
     * Single worker thread, so tasks run one at a time in the order they were accepted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    private ArrayList<WeakReference<ScheduledFuture<?>>> futures = new ArrayList<>();
    private long timeout = 5L;

    private TaskExecutor() {
    }

    /**
     * Never null after class initialization, because the static block assigns the instance before
     * any caller can reach this method.
     */
    public static TaskExecutor getInstance() {
        return sInstance;
    }

    public final void execute(Runnable paramRunnable) {
        // An executor that has been shut down, for example by shutdownExecutor, rejects all new
        // work, so it is replaced first to let later tasks still run.
        if (this.executor.isShutdown())
            this.executor = Executors.newSingleThreadExecutor();
        try {
            this.executor.execute(paramRunnable);
            return;
        } catch (RejectedExecutionException ex) {
            // A rejected task is logged and dropped; the caller gets no exception and the task
            // never runs.
            Logger.e(strings[0], strings[1] + ex);
        }
    }

    /**
     * Stops the executor in two stages with 100 ms waits, so a caller blocks about 200 ms at
     * worst. A null argument is logged and ignored.
     */
    public static void shutdownExecutor(ExecutorService paramExecutorService) {
        Logger.d(strings[0], strings[4]);
        if (paramExecutorService == null) {
            Logger.w(strings[0], strings[2]);
            return;
        }
        try {
            paramExecutorService.shutdown();
            if (!paramExecutorService.awaitTermination(100L, TimeUnit.MILLISECONDS)) {
                // Tasks did not finish within the first wait, so running ones are interrupted and
                // queued ones are discarded.
                paramExecutorService.shutdownNow();
                if (!paramExecutorService.awaitTermination(100L, TimeUnit.MILLISECONDS)) {
                    Logger.d(strings[0], strings[5]);
                }
            }
        } catch (InterruptedException ex) {
            paramExecutorService.shutdownNow();
            Logger.d(strings[0], strings[6]);
            // The interrupt flag is set again after the forced shutdown so code further up the
            // caller's stack can still see the interrupt.
            Thread.currentThread().interrupt();
        }
        Logger.d(strings[0], strings[3]);
    }

    private static final String[] strings;

    // XORs each character with a key that repeats every five characters;
    // the first character is decoded before the length is checked
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ keyAt(index));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * The key cycles with period five, for example index 7 gives 7 % 5 = 2, which returns 50.
     */
    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 64;
            case 1:
                return 115;
            case 2:
                return 50;
            case 3:
                return 75;
            default:
                return 27;
        }
    }

    static {
        String[] strs = new String[7];
        strs[0] = decode("");
        strs[1] = decode("");
        strs[2] = decode("");
        strs[3] = decode("");
        strs[4] = decode("");
        strs[5] = decode("");
        strs[6] = decode("");
        strings = strs;
        // The instance is created last, after the strings table is assigned.
        sInstance = new TaskExecutor();
    }
}
