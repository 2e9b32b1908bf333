package com.ucweb.union.base.os;

import com.ucweb.union.base.thread.MainThread;

/**
 * Runs posted work in order on the looper that owns the log caches' state machines (the main
 * looper), so that the work reads their flags and pending texts without racing them.
 */
public final class WorkerThread {
    public static void post(Runnable runnable) {
        MainThread.post(runnable);
    }
}
