package com.ucweb.union.base.pool;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ThreadPools {
    /** Runs file, network and other slow work off the main thread. */
    public static final Executor BACKGROUND = Executors.newCachedThreadPool(daemon("union-bg"));

    /** Threads that do not keep the process alive. */
    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
