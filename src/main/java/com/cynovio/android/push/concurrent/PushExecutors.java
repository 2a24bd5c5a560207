package com.cynovio.android.push.concurrent;

import java.util.concurrent.ExecutorService;

/**
 * Executors.
 */
public class PushExecutors {
    /**
     * One cached pool shared process-wide, created when the class loads.
     */
    private static final ExecutorService defaultExecutor = new NamedThreadPool("push-default").getExecutor();

    /**
     * Constructor.
     */
    private PushExecutors() {
    }

    /**
     * Returns a default thread pool.
     *
     * @return Default thread pool.
     */
    public static ExecutorService getExecutor() {
        return defaultExecutor;
    }
}
