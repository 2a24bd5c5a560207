package com.pridalio.android.gamebase.webview

import android.webkit.WebView

/**
 * ## ReceivedErrorReload2
 *
 * onReceivedError 에서 수행할 reload 작업 2
 *
 * @property view 팝업으로 표시할 webview
 */
internal class ReceivedErrorReload2(
    private val view: WebView?
) : () -> Unit {

    override fun invoke() {
        // This is the same reload as ReceivedErrorReload1, and a null view does nothing.
        view?.reload()
    }
}
