package com.pridalio.android.gamebase.webview

import android.view.View
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger

/**
 * ## AttachStateListener
 *
 * View Attach/Detach 리스너
 *
 * @see View.OnAttachStateChangeListener
 *
 * @property popupWebView [GamebasePopupWebView] popupWebView
 */
internal class AttachStateListener(
    private val popupWebView: GamebasePopupWebView
) : View.OnAttachStateChangeListener {

    override fun onViewDetachedFromWindow(v: View) {
        Logger.d("GamebasePopupWebView", "onViewDetachedFromWindow")
        // dismiss()에서 View를 삭제하면서는 호출되지 않도록 처리.
        if (popupWebView.isDismissing || popupWebView.activity.isDestroyed.not()) {
            // Only a detach after the activity is destroyed, and outside dismiss(), goes on to
            // notify the close callback.
            return
        }
        // ViewDetached가 호출되었을 때, popupWebView 내부의 Activity가 Destroy되어 있다면,
        // dismiss()를 호출하는 것이 아니라 closeEventCallback만 호출하도록 한다.
        Logger.d("GamebasePopupWebView", "call closeEventCallback() in onViewDetachedFromWindow")
        if (popupWebView.closeEventCallback != null) {
            popupWebView.closeEventCallback?.onCallback(
                GamebaseError.newError("com.pridalio.android.gamebase.webview.GamebasePopupWebView", 31)
            )
            // Cleared after the call so the callback fires at most once, even if dismiss() runs
            // later.
            popupWebView.closeEventCallback = null
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        // do nothing
    }
}
