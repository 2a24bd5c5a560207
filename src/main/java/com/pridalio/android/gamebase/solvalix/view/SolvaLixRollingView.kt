package com.pridalio.android.gamebase.solvalix.view

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.WebViewStaticWrapper
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util.CoroutineLauncher
import com.pridalio.android.gamebase.util2.DisplayUtil
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import com.pridalio.android.gamebase.solvalix.util.addNextPopupTime
import com.pridalio.android.gamebase.solvalix.data.NextPopupTimeInfo
import com.pridalio.android.gamebase.solvalix.SolvaLixManager
import com.pridalio.android.gamebase.solvalix.util.SolvaLixUtil
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.CustomUri
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import app.popup.PopupWebView as WebViewLauncher
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

internal class SolvaLixRollingView(
    private val activity: Activity,
    private val sessionIndex: Long,
    dimmedBackgroundColor: Int,
    private val solvaLixInfo: SolvaLixInfo,
    override val noticeType: SolvaLixType,
    /** What "never show today" hides: the rolling view's own id, or the POPUP pages shown. */
    private val pageIdsToHide: List<Long>,
    private val onCloseSolvaLix: (GamebaseException?) -> Unit
) : SolvaLixView {
    /**
     * Per-session settings from SolvaLixManager; they supply the timeout and whether a custom
     * click scheme closes the view.
     */
    private val configuration = SolvaLixManager.getConfiguration(sessionIndex)
    private val autoCloseByCustomScheme = configuration.isAutoCloseByCustomScheme
    private val footerHeight = solvaLixInfo.footerHeight

    /**
     * Computed once at construction in dp. calcOverlayPosition recomputes it on demand, so these
     * fields keep the size from construction.
     */
    private val size = calculateSize(activity, footerHeight)
    private val width: Int by lazy { size.first }
    private val height: Int by lazy { size.second }

    /**
     * Lazy because webViewListener and webviewTimeoutJob are declared further down; an eager
     * initializer here would read them before they are set.
     */
    private val popupConfiguration: WebViewPopupConfiguration by lazy {
        WebViewLauncher.createPopupConfiguration(
            width,
            height,
            dimmedBackgroundColor,
            webViewListener,
            webviewTimeoutJob
        )
    }
    private val webViewConfiguration: GamebaseWebViewConfiguration = WebViewLauncher.getWebViewConfiguration()
    /**
     * Joined with "&", so address must already carry a query string. The orientation is taken at
     * first read, and onOrientationChanged replaces it.
     */
    private val url: String by lazy {
        // The query value comes from SolvaLixUtil.orientationOf applied to the orientation at the
        // time of the first read, which in practice is show.
        val urlOrientation = SolvaLixUtil.orientationOf(activity.resources.configuration.orientation)
        "${solvaLixInfo.address}&orientation=$urlOrientation"
    }

    /**
     * Built from configuration.timeoutMs, with closeImageNoticesWithMainDispatcher as the handler;
     * the popup's close callback cancels it.
     */
    private val webviewTimeoutJob: Job = createWebViewTimeoutJob(
        configuration.timeoutMs,
        "com.pridalio.android.gamebase.solvalix.view.SolvaLixRollingView",
        ::closeImageNoticesWithMainDispatcher
    )

    /**
     * 화면 사이즈 계산
     *
     * 팝업창 크기는 전체 화면 대비 가로 80%, 세로 90%를 넘지 않으며
     * 세로 모드에서는 너비, 가로 모드에서는 높이를 최대 450dp로 제한한다.
     *  - 세로 모드:
     *   - 이미지 영역의 가로세로 비율은 3:4, 높이 = (너비 * 4/3) + footer높이
     *   - 높이가 화면 높이의 90%를 넘으면 높이 = 화면 높이 * 90%, 너비 = (높이 - footer높이) * 3/4
     *  - 가로 모드:
     *   - 이미지 영역의 가로세로 비율은 4:3, 너비 = (높이 - footer높이) * 4/3
     *   - 너비가 화면 너비의 80%를 넘으면 너비 = 화면 너비 * 80%, 높이 = (너비 * 3/4) + footer높이
     */
    private fun calculateSize(activity: Activity, footerHeight: Int): Pair<Int, Int> {
        // Example, density 1, footer 50dp, portrait screen 1000x1600: limits are 800 by 1440 and
        // maxSize is 450, so the size is 450 by 450*4/3+50 = 650. That fits under 1440 and stays
        // (450, 650).
        val screenSize = DisplayUtil.getScreenSize(activity)
        val computedFooterHeight = DisplayUtil.dpToPxRounded(footerHeight.toFloat(), activity).toFloat()
        val screenWidth = screenSize.x * MAX_WIDTH_PERCENT
        val screenHeight = screenSize.y * MAX_HEIGHT_PERCENT
        // This one cap applies to the width in portrait and to the height in landscape.
        val maxSize = DisplayUtil.dpToPxRounded(MAX_WIDTH_DP.toFloat(), activity).toFloat()

        val orientation = activity.resources.configuration.orientation
        val size: Pair<Float, Float> = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            val size = if (screenWidth > maxSize) maxSize else screenWidth
            Pair(size, (size * LANDSCAPE_RATIO) + computedFooterHeight)
        } else {
            // Landscape example, screen 1600x1000: the limit is 900, so the height is capped to
            // 450. The width is (450-50)*4/3 ≈ 533, under 1280, so the result is (533, 450).
            val size = if (screenHeight > maxSize) maxSize else screenHeight
            Pair(((size - computedFooterHeight) * LANDSCAPE_RATIO), size)
        }

        val finalWidth: Float
        val finalHeight: Float

        val (width, height) = size
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Taller than 90% of the screen: the height takes the limit and the width is rederived
            // from the image area without the footer, keeping 3:4.
            if (height > screenHeight) {
                finalWidth = ((screenHeight - computedFooterHeight) * PORTRAIT_RATIO)
                finalHeight = screenHeight
            } else {
                finalWidth = width
                finalHeight = height
            }
        } else {
            // Wider than 80% of the screen: the width takes the limit and the height is rederived
            // as 3:4 of it plus the footer.
            if (width > screenWidth) {
                finalWidth = screenWidth
                finalHeight = (screenWidth * PORTRAIT_RATIO) + computedFooterHeight
            } else {
                finalWidth = width
                finalHeight = height
            }
        }

        Logger.d(
            TAG,
            "screen size = (${screenSize.x}, ${screenSize.y})"
        )
        Logger.d(TAG, "footerHeight = (${computedFooterHeight})")
        Logger.d(TAG, "size = (${finalWidth.toInt()}, ${finalHeight.toInt()})")

        // The work is done in pixels; the pair is converted back to dp for the popup
        // configuration.
        return Pair(DisplayUtil.pxToDpRounded(finalWidth, activity),
            DisplayUtil.pxToDpRounded(finalHeight, activity)
        )
    }

    override fun hide() {
        WebViewStaticWrapper.closeWebView(activity)
    }

    override fun show() {
        // Registered before showing so that closeSolvaLix can look the view up through
        // SolvaLixManager.getView.
        SolvaLixManager.registerView(sessionIndex, this)
        // The close callback cancels the timeout before forwarding, so the timeout handler cannot
        // close the session a second time after the popup is gone.
        WebViewStaticWrapper.showWebViewWithPopup(
            activity,
            url,
            webViewConfiguration,
            popupConfiguration,
            BackPressAction.ALWAYS_CLOSE,
            { e ->
                webviewTimeoutJob.cancel()
                onCloseSolvaLix(e)
            },
            null,
            null
        )
    }

    private fun closeSolvaLix(e: GamebaseException?) {
        // The session is taken from SolvaLixManager.sessionIndexCounter. The view registered under
        // it is hidden and SolvaLixManager is told the session ended with e, which is null for a
        // normal close.
        val sessionIndex = SolvaLixManager.sessionIndexCounter.get()
        SolvaLixManager.getView(sessionIndex)?.hide()
        SolvaLixManager.closeWithException(sessionIndex, e)
    }

    /**
     * The timeout handler may run off the main thread. The close is moved to Dispatchers.Main
     * because hiding the popup touches views.
     */
    private fun closeImageNoticesWithMainDispatcher(e: GamebaseException?) {
        CoroutineLauncher.launch {
            withContext(Dispatchers.Main) {
                closeSolvaLix(e)
            }
        }
    }

    private val webViewListener = object : GamebasePopupWebView.WebViewListener {
        override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
            Logger.d(TAG, "shouldOverrideUrlLoading(${url})")

            if (url == null) {
                return false
            }

            val uri = CustomUri(url)
            // The id is taken out of the query parameters here, so the comparisons below see the
            // URL without it and a click URL with any id is handled by the same branch.
            val id = uri.queryParameters.remove("id")

            return when (uri) {
                // Returning true stops the web view from loading the scheme itself. Returning
                // false in the else branch lets ordinary URLs load.
                CustomUri("gamebase://dismiss") -> {
                    hide()
                    true
                }
                CustomUri("gamebase://solvalix?action=nevershowtoday") -> {
                    // Each listed id gets a NextPopupTimeInfo with the same nextPopupTimeMillis
                    // from solvaLixInfo before the popup is hidden.
                    pageIdsToHide.forEach {
                        addNextPopupTime(
                            noticeType,
                            NextPopupTimeInfo(
                                it,
                                solvaLixInfo.nextPopupTimeMillis
                            )
                        )
                    }
                    hide()
                    true
                }
                CustomUri("gamebase://solvalix?action=click") -> {
                    val noticeId = id?.toLongOrNull()
                    Logger.d(TAG, "onClickScheme : $noticeId")
                    // A missing or non-numeric id gives a null noticeId, which matches no page, so
                    // nothing happens beyond returning true.
                    val pageInfo = solvaLixInfo.pageList.firstOrNull {
                        noticeId != null && it.solvaLixId == noticeId
                    }

                    if (pageInfo != null) {
                        val clickScheme = pageInfo.clickScheme
                        if (!clickScheme.isNullOrEmpty()) {
                            when (pageInfo.clickType) {
                                "openUrl" -> {
                                    WebViewLauncher.openUri(activity, clickScheme, TAG)
                                }
                                "custom" -> {
                                    // With a custom click type, the scheme goes to the session's
                                    // callback. autoCloseByCustomScheme and closeSolvaLix let that
                                    // call close the popup.
                                    WebViewLauncher.notifyCallback(
                                        sessionIndex,
                                        clickScheme,
                                        autoCloseByCustomScheme,
                                        ::closeSolvaLix
                                    )
                                }
                                else -> {
                                    // ignore
                                }
                            }
                        }
                    }
                    // The scheme is consumed even when no page or action matched, so the web view
                    // never navigates to it.
                    true
                }
                else -> false
            }
        }

        override fun onOrientationChanged(view: WebView?, orientation: Int) {
            // The local url below shadows the field. It is the field's URL with its orientation
            // query parameter set to the new orientation, and it is loaded into the same web view.
            val urlBuilder = url.toHttpUrlOrNull()?.newBuilder()
            urlBuilder?.setQueryParameter(
                "orientation",
                SolvaLixUtil.orientationOf(orientation)
            )
            val url = urlBuilder?.build()?.toUrl()
            Logger.d(TAG, "onOrientationChanged : loadUrl($url)")
            view?.loadUrl(url.toString())
        }

        override fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?
        ) {
        }

        override fun onPageFinished(view: WebView?, url: String?) {}

        // The value returned is the size recomputed from the current orientation and screen, not a
        // position and not the size fixed at construction.
        override fun calcOverlayPosition(view: View?, contentLayout: View?): Pair<Int, Int> {
            val (width, height) = calculateSize(activity, footerHeight)
            Logger.d(TAG, "re-calculated size: (${width}, ${height})")

            return Pair(width, height)
        }
    }

    companion object {
        private const val TAG = "SolvaLixRollingView"

        /**
         * Upper bounds of the popup as fractions of the screen width and height.
         */
        private const val MAX_WIDTH_PERCENT = 0.8f
        private const val MAX_HEIGHT_PERCENT = 0.9f
        private const val MAX_WIDTH_DP = 450
        /**
         * Multiplying by 4/3 turns an image side into the longer side. PORTRAIT_RATIO, 3/4, goes
         * the other way.
         */
        private const val LANDSCAPE_RATIO = (4f / 3)
        private const val PORTRAIT_RATIO = (3f / 4)
    }
}
