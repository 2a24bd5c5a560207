package com.pridalio.android.gamebase.webview

/**
 * ## PageFinishedTask
 *
 * onPageFinished 수행 Task
 *
 * @property popupWebView [GamebasePopupWebView]
 */
internal class PageFinishedTask(
    private val popupWebView: GamebasePopupWebView
) {

    /**
     * PageFinished Job 을 수행합니다.
     */
    suspend fun run() {
        // The order is fixed: the timeout check starts first, then the URL is set, then
        // load-finished handling runs.
        popupWebView.startTimeoutCheck()

        popupWebView.setUrl()

        popupWebView.onPageLoadFinished()
    }
}
