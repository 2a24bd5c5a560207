package com.pridalio.android.gamebase.webview

import android.webkit.WebView

/**
 * ## ReceivedErrorReload1
 *
 * onReceivedError 에서 수행할 reload 작업 1
 *
 * @property view 팝업으로 표시할 webview
 */
internal class ReceivedErrorReload1(
    private val view: WebView?
) : () -> Unit {

    override fun invoke() {
        // A null view makes this a no-op.
        view?.reload()
    }
}
