package com.ucweb.union.base.os;

import com.ucweb.union.base.pool.ThreadPools;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** One background thread that runs posted work in order. */
public final class WorkerThread {
    private static final Executor worker = Executors.newSingleThreadExecutor(ThreadPools.daemon("union-worker"));

    public static void post(Runnable runnable) {
        worker.execute(runnable);
    }
}
