/*
 * One single-thread executor shared by all callers, so tasks run one at a time in the order they
 * are submitted.
 */
package com.work.app.ztea.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One worker thread for work kept off the UI thread (saving images).
 */
public class ThreadExecutor {

    /**
     * Created when the class is first used.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static Executor get() {
        return EXECUTOR;
    }
}
