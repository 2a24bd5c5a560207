package com.cynovio.android.push.executor;

import java.util.concurrent.ExecutorService;

/**
 * 기본 Executor 를 얻을 수 있는 클래스
 */
public class PushExecutors {
    /**
     * Created once when the class loads and shared by all callers, so no caller should shut it
     * down.
     */
    private static final ExecutorService DEFAULT_EXECUTOR = new ExecutorFactory("push-default").create();

    private PushExecutors() {
        // To restrict instantiation
    }

    /**
     * 기본 Executor 를 반환한다.
     */
    public static ExecutorService getDefaultExecutor() {
        return DEFAULT_EXECUTOR;
    }
}
