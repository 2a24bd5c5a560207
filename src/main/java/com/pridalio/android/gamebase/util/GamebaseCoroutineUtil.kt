package com.pridalio.android.gamebase.util

import android.os.Handler
import android.os.Looper
import com.pridalio.android.gamebase.base.log.Logger
import kotlinx.coroutines.delay

private const val TAG = "GamebaseCoroutineUtil"

private const val MAIN_THREAD_WAIT_TIME = 1000L

/*
 * 메인 스레드가 Runnable 상태이면 메인 스레드에서 block 을 실행한다.
 * Runnable 상태가 아니고 retry 가 true 이면 1초 대기 후 한 번 더 시도하고,
 * 그래도 Runnable 상태가 아니면 현재 스레드에서 실행한다.
 */
fun runOnUiThread(
    retry: Boolean = true,
    block: () -> Unit
) {
    val mainLooper = Looper.getMainLooper()
    // Posts only when the main thread is RUNNABLE. A blocked or waiting main thread falls through
    // to the retry path.
    if (mainLooper.isMainThreadRunnable()) {
        Handler(mainLooper).post { block() }
    } else {
        Logger.d(TAG,"UI Thread is not available. : ${mainLooper.thread.state}")
        if (retry) {
            Logger.d(TAG,"Wait ${MAIN_THREAD_WAIT_TIME}ms and try again.")
            // Retries once after MAIN_THREAD_WAIT_TIME with retry=false, so a second failure runs
            // block on the current thread instead of waiting again.
            CoroutineLauncher.launch(block = {
                delay(MAIN_THREAD_WAIT_TIME)
                runOnUiThread(retry = false, block = block)
            })
        } else {
            Logger.d(TAG, "Run \'block()\' from current thread. : ${Thread.currentThread()}")
            block()
        }
    }
}

private fun Looper.isMainThreadRunnable(): Boolean {
    return thread.state == Thread.State.RUNNABLE
}
