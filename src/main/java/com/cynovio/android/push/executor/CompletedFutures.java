package com.cynovio.android.push.executor;

import java.util.concurrent.Future;

/**
 * {@link CompletedFuture} 인스턴스를 생성하는 클래스
 */
public class CompletedFutures {
    private CompletedFutures() {
        // To restrict instantiation
    }

    /**
     * 완료 {@link Future} 를 반환한다.
     *
     * @param <TResult> 값 형식
     * @param value     값
     */
    @androidx.annotation.WorkerThread
    public static <TResult> Future<TResult> completed(TResult value) {
        // Wraps a value that is already known, so callers expecting a Future get it without any
        // scheduling.
        return new CompletedFuture<>(value);
    }
}
