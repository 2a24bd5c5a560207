package com.cynovio.android.push.registration;

/**
 * 푸시 토큰 작업을 수행하는 태스크
 */
public interface PushTask {
    /**
     * RegisterTask, TokenUpdateTask and TokenUnregisterTask must append the tenant identically, or
     * the server sees different tokens.
     */
    String TENANT_SEPARATOR = "#tenant=";

    /**
     * 푸시 토큰 작업을 수행한다.
     */
    @androidx.annotation.WorkerThread
    void execute();
}
