package com.tuya.smart.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Task runners: a() and c() run off the main thread, b() on it.
 */
public class jk {
    private static jk background;
    private static jk main;
    private static jk delayed;
    private final Handler handler;

    private jk(Looper looper) {
        handler = new Handler(looper);
    }

    private static jk thread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new jk(thread.getLooper());
    }

    public static synchronized jk a() {
        if (background == null) {
            background = thread("jk-a");
        }
        return background;
    }

    public static synchronized jk b() {
        if (main == null) {
            main = new jk(Looper.getMainLooper());
        }
        return main;
    }

    public static synchronized jk c() {
        if (delayed == null) {
            delayed = thread("jk-c");
        }
        return delayed;
    }

    public void a(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void b(Runnable task) {
        handler.post(task);
    }
}
