package com.pridalio.android.gamebase.webview

import kotlinx.coroutines.delay

/**
 * ## StartTimeoutCheckTask
 *
 * 타임아웃 체크 Job 에서 수행할 대기 Task
 *
 * @see GamebasePopupWebView.startTimeoutCheckJob
 */
internal class StartTimeoutCheckTask(
) {

    /**
     * 타임아웃까지 대기합니다.
     */
    suspend fun run() {
        // 20초 대기
        delay(20000L)
    }
}
