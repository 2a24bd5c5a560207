package com.pridalio.android.gamebase.webview

import android.webkit.WebView
import com.pridalio.android.gamebase.base.log.Logger

internal class BackPressedTask(
    private val backKeyAction: BackPressAction,
    private val popupWebView: GamebasePopupWebView,
    private val webview: WebView
) {

    /**
     * 외부 Webview 에서 뒤로가기가 동작되었을 경우.
     *
     */
    suspend fun run() {
        // IGNORE returns at once, GO_BACK_OR_CLOSE lets handleBackPress choose between going back
        // and closing, and ALWAYS_CLOSE dismisses with a null exception.
        when (backKeyAction) {
            // 메소드 호출 즉시 종료
            BackPressAction.IGNORE -> {
                Logger.d("GamebasePopupWebView", "onBackPressed() -> ignore Back Key")
                return
            }
            // 가능 시 뒤로 가기, 불가능 시 종료
            BackPressAction.GO_BACK_OR_CLOSE -> popupWebView.handleBackPress(webview)
            // WebView 종료
            BackPressAction.ALWAYS_CLOSE -> {
                Logger.d("GamebasePopupWebView", "onBackPressed() -> dismiss()")
                popupWebView.dismiss(null)
            }
        }
    }
}
