/*
 * Provides three lazily created, Handler-backed runners: two each own a HandlerThread that starts
 * on first use, and one posts to the main looper. The getters are synchronized so each runner is
 * created only once. The threads are never quit, so they last as long as the process, and tasks on
 * one runner run one at a time in the order they were posted.
 */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Task runners: getBackground() and getDelayed() run off the main thread, getMain() on it.
 */
public class TaskRunner {
    private static TaskRunner background;
    private static TaskRunner main;
    private static TaskRunner delayed;
    private final Handler handler;

    private TaskRunner(Looper looper) {
        handler = new Handler(looper);
    }

    private static TaskRunner thread(String name) {
        HandlerThread thread = new HandlerThread(name);
        // The thread must be started before getLooper, which blocks until the thread's looper
        // exists.
        thread.start();
        return new TaskRunner(thread.getLooper());
    }

    public static synchronized TaskRunner getBackground() {
        if (background == null) {
            background = thread("TaskRunner-background");
        }
        return background;
    }

    public static synchronized TaskRunner getMain() {
        if (main == null) {
            main = new TaskRunner(Looper.getMainLooper());
        }
        return main;
    }

    public static synchronized TaskRunner getDelayed() {
        if (delayed == null) {
            delayed = thread("TaskRunner-delayed");
        }
        return delayed;
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void post(Runnable task) {
        handler.post(task);
    }
}
