/*
 * Queues a runnable on the main looper through a new Handler. It runs later, even when the caller
 * is already on the main thread.
 */
package com.ucweb.union.base.thread;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
