package com.pridalio.android.gamebase.webview

import android.graphics.Color
import androidx.annotation.DrawableRes
import com.pridalio.android.gamebase.R
import kotlinx.coroutines.Job

/**
 * Size and behaviour of a popup web view (GamebasePopupWebView). The size comes either from
 * ratios of the screen ([PopupWebViewCalcRule.RATIO]) or from dp values
 * ([PopupWebViewCalcRule.DP]), chosen by the calc rule.
 */
class WebViewPopupConfiguration private constructor(builder: Builder) {
    private val calcRule: Int = builder.calcRule
    private val widthRatio: Float = builder.widthRatio
    private val heightRatio: Float = builder.heightRatio
    private val widthDp: Int = builder.widthDp
    private val heightDp: Int = builder.heightDp
    private val dimmedBackgroundColor: Int = builder.dimmedBackgroundColor
    private val closeOnTouchOutside: Boolean = builder.closeOnTouchOutside
    private val closeOnHttpError: Boolean = builder.closeOnHttpError
    private val showProgressOnLoading: Boolean = builder.showProgressOnLoading
    private val floatingCloseButtonEnabled: Boolean = builder.floatingCloseButtonEnabled
    private val floatingCloseButtonImageResource: Int = builder.floatingCloseButtonImageResource
    private val floatingCloseButtonPosition: WebViewPopupFloatingCloseButtonPosition = builder.floatingCloseButtonPosition
    private val floatingCloseButtonSizeDp: Int = builder.floatingCloseButtonSizeDp
    private val floatingCloseButtonOffsetDp: Int = builder.floatingCloseButtonOffsetDp
    private val webViewListener: GamebasePopupWebView.WebViewListener? = builder.webViewListener

    /** A job that replaces the popup's own page-load timeout, when set. */
    val customTimeoutJob: Job? = builder.customTimeoutJob

    fun getCalcRule(): Int = calcRule
    fun getWidthRatio(): Float = widthRatio
    fun getHeightRatio(): Float = heightRatio
    fun getWidthDp(): Int = widthDp
    fun getHeightDp(): Int = heightDp
    fun getDimmedBackgroundColor(): Int = dimmedBackgroundColor
    fun getCloseOnTouchOutside(): Boolean = closeOnTouchOutside
    fun getCloseOnHttpError(): Boolean = closeOnHttpError
    fun getShowProgressOnLoading(): Boolean = showProgressOnLoading
    fun getFloatingCloseButtonEnabled(): Boolean = floatingCloseButtonEnabled
    fun getFloatingCloseButtonImageResource(): Int = floatingCloseButtonImageResource
    fun getFloatingCloseButtonPosition(): WebViewPopupFloatingCloseButtonPosition = floatingCloseButtonPosition
    fun getFloatingCloseButtonSizeDp(): Int = floatingCloseButtonSizeDp
    fun getFloatingCloseButtonOffsetDp(): Int = floatingCloseButtonOffsetDp
    fun getWebViewListener(): GamebasePopupWebView.WebViewListener? = webViewListener

    class Builder internal constructor() {
        internal var calcRule = PopupWebViewCalcRule.RATIO
        internal var widthRatio = 0.9f
        internal var heightRatio = 0.9f
        internal var widthDp = 0
        internal var heightDp = 0
        internal var dimmedBackgroundColor = Color.parseColor("#80000000")
        internal var closeOnTouchOutside = false
        internal var closeOnHttpError = true
        internal var showProgressOnLoading = true
        internal var floatingCloseButtonEnabled = false
        internal var floatingCloseButtonImageResource = R.drawable.gamebase_community_close_button_image
        internal var floatingCloseButtonPosition = WebViewPopupFloatingCloseButtonPosition.TOP_RIGHT
        internal var floatingCloseButtonSizeDp = 24
        internal var floatingCloseButtonOffsetDp = 0
        internal var webViewListener: GamebasePopupWebView.WebViewListener? = null
        internal var customTimeoutJob: Job? = null

        fun setCalcRule(calcRule: Int) = apply { this.calcRule = calcRule }
        fun setWidthRatio(widthRatio: Float) = apply { this.widthRatio = widthRatio }
        fun setHeightRatio(heightRatio: Float) = apply { this.heightRatio = heightRatio }
        fun setWidthDp(widthDp: Int) = apply { this.widthDp = widthDp }
        fun setHeightDp(heightDp: Int) = apply { this.heightDp = heightDp }
        fun setDimmedBackgroundColor(color: Int) = apply { this.dimmedBackgroundColor = color }
        fun setCloseOnTouchOutside(enable: Boolean) = apply { this.closeOnTouchOutside = enable }
        fun setCloseOnHttpError(enable: Boolean) = apply { this.closeOnHttpError = enable }
        fun setShowProgressOnLoading(enable: Boolean) = apply { this.showProgressOnLoading = enable }
        fun enableFloatingCloseButton(enable: Boolean) = apply { this.floatingCloseButtonEnabled = enable }
        fun setFloatingCloseButtonImageResource(@DrawableRes resId: Int) = apply { this.floatingCloseButtonImageResource = resId }
        fun setFloatingCloseButtonPosition(position: WebViewPopupFloatingCloseButtonPosition) = apply { this.floatingCloseButtonPosition = position }
        fun setFloatingCloseButtonSizeDp(sizeDp: Int) = apply { this.floatingCloseButtonSizeDp = sizeDp }
        fun setFloatingCloseButtonOffsetDp(offsetDp: Int) = apply { this.floatingCloseButtonOffsetDp = offsetDp }
        fun setWebViewListener(listener: GamebasePopupWebView.WebViewListener?) = apply { this.webViewListener = listener }
        fun setCustomTimeoutJob(job: Job?) = apply { this.customTimeoutJob = job }

        fun build(): WebViewPopupConfiguration = WebViewPopupConfiguration(this)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
