/*
 * Repeats a subclass's execute() by posting itself back to an Android Handler after each run, with
 * getDelayTime() as the gap. start() adds the task to a shared static list and runs it now or
 * after one delay. stop() or stopAllTask() removes pending posts and drops the handler, which ends
 * the cycle.
 */
package com.belvilor.app.task;

import android.os.Handler;

import com.belvilor.app.utils.LogN;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环执行任务的基类
 *
 */
public abstract class LoopTask implements Runnable {

    private Handler mHandler;
    private boolean isRunning = false;
    /**
     * Shared by every task; stopAllTask() force-stops each entry and then empties it.
     */
    private static List<LoopTask> taskList = new ArrayList<>();

    /**
     * 停止所有任务
     */
    public static void stopAllTask() {
        for (LoopTask task : taskList) {
            task.forceStop();
        }
        taskList.clear();
    }

    public LoopTask(Handler handler) {
        this.mHandler = handler;
    }

    protected abstract long getDelayTime();

    protected void onStart() {
    }

    protected void onStop() {
    }

    public final boolean isRunning() {
        return isRunning;
    }

    /**
     * A stopped task has a null handler, so a restart must supply one; a call while still running
     * does nothing.
     */
    public final void reStart(Handler handler, boolean isWaitTime) {
        if (isRunning()) {
            return;
        }

        this.mHandler = handler;
        this.start(isWaitTime);
    }

    /**
     * 开启刷新 isDelay=true：延迟执行，false：立即执行
     */
    public final void start(boolean isDelay) {
        taskList.add(this);
        isRunning = true;
        if (isDelay) {
            this.runDelayed();
        } else {
            // Runs execute() at once on the caller's thread, which then posts the next run.
            this.run();
        }

        onStart();
    }

    public final void stop() {
        this.forceStop();
        taskList.remove(this);
    }

    private void forceStop() {
        onStop();

        if (mHandler != null) {
            mHandler.removeCallbacks(this);
        }
        // With the handler null, runDelayed() posts nothing, so a run already inside execute()
        // when this happens does not schedule another.
        mHandler = null;
        isRunning = false;
    }

    private void runDelayed() {
        try {
            if (mHandler != null) {
                // 利用handler的延迟发送功能，实现定时刷新功能
                mHandler.postDelayed(this, getDelayTime());
            }
        } catch (Exception e) {
            LogN.x(e);
        }
    }

    @Override
    public final void run() {
        execute();
        // Posting only after execute() returns means the gap counts from the end of each run, not
        // from its start.
        runDelayed();
    }

    /**
     * 循环执行的任务内容
     */
    protected abstract void execute();
}
