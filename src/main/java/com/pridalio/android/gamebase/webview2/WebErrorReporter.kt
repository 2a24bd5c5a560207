package com.pridalio.android.gamebase.webview2

import android.webkit.WebView
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.logException

/**
 * Reports a page load error of a web view: the failing URL, the WebViewClient error code with its
 * description, and the page the view was showing.
 */
internal object WebErrorReporter {
    private const val TAG = "WebErrorReporter"

    fun report(failingUrl: String?, errorCode: Int, webViewProvider: () -> WebView?) {
        val currentUrl = try {
            webViewProvider()?.url
        } catch (e: Exception) {
            // WebView.getUrl must run on the UI thread; elsewhere the current page is unknown.
            null
        }
        val message = "Web page load error(${getErrorDescription(errorCode, null)}) : " +
            "failingUrl=$failingUrl, currentUrl=$currentUrl"
        Logger.w(TAG, message)
        logException("WebErrorReporter.report", message)
    }
}
