/*
 * Tears down a popup web view when invoked, with steps that each act on the shared popup's fields.
 * It marks the popup as dismissing, unregisters the Android 13+ back callback and cancels the
 * timeout job. It then removes the views, dialog, layout listener and progress, reports the close
 * to the stored callback, and closes the activity only when the dismissal was not requested.
 */
package com.pridalio.android.gamebase.webview

import android.os.Build
import android.view.ViewManager
import com.pridalio.android.gamebase.WebViewStaticWrapper
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

internal class DismissAction(
    private val exception: GamebaseException?,
    private val isRequested: Boolean,
    private val popupWebView: GamebasePopupWebView
) : () -> Unit {

    override fun invoke() {
        performDismiss()
    }

    /**
     * 웹뷰 팝업창을 종료합니다.
     */
    private fun performDismiss() {
        Logger.d("GamebasePopupWebView", "dismiss(exception=$exception, isRequested=$isRequested)")

        // Set first so the detach listener, which returns while this flag is true, does not report
        // the close while views are removed below.
        popupWebView.isDismissing = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            popupWebView.onBackInvokedCallback?.let {
                popupWebView.dialog.onBackInvokedDispatcher.unregisterOnBackInvokedCallback(it)
                popupWebView.onBackInvokedCallback = null
            }
        }

        // timeoutCheckJob 종료
        if (popupWebView.timeoutCheckJob.isActive) {
            popupWebView.timeoutCheckJob.cancel()
        }

        //---------------------
        // 본 클래스 dismiss
        //---------------------
        popupWebView.removeView()
        if (popupWebView.canDismissDialog(popupWebView.dialog)) {
            popupWebView.dialog.dismiss()
        }
        val parent = popupWebView.view.parent as ViewManager?

        // OnGlobalLayoutListener 제거
        popupWebView.view.viewTreeObserver.removeOnGlobalLayoutListener(popupWebView.onGlobalLayoutListener)

        // view 자원 회수.
        parent?.removeView(popupWebView.view)

        // 프로그래스 숨기기
        if (popupWebView.configuration.showProgressOnLoading) {
            popupWebView.progressHandle.hide()
        }

        // closeEventCallback 처리
        Logger.d("GamebasePopupWebView", "onCloseEventCallback in dismiss()")
        // The callback gets the given exception, which may be null, and is cleared so it is not
        // called again.
        popupWebView.closeEventCallback?.onCallback(exception)
        popupWebView.closeEventCallback = null

        // 요청에 의한 dismiss 가 아니면 Activity 를 종료.
        if (isRequested.not()) {
            WebViewStaticWrapper.closeWebView(popupWebView.activity)
        }

        // Reset only after every step, so the flag spans the whole teardown.
        popupWebView.isDismissing = false
    }
}
