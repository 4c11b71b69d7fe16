/*
 * An enum singleton over a cached pool: each task gets an idle thread or a new one, with no cap on
 * the number of threads.
 */
package com.zaldetec.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on background threads. */
public enum ThreadUtil {
    INST;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public void excute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
