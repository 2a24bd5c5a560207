/*
 * Common contract for flows that run on a worker thread.
 */
package com.cynovio.android.push.flow;

import androidx.annotation.WorkerThread;

/**
 * 푸시 플로우에 대한 인터페이스.
 */
public interface PushFlow {

    String TENANT_SEPARATOR = "#tenant=";

    @WorkerThread
    void execute();
}
