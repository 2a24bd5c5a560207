/*
 * Fetches game notice info over the Gamebase web socket and shows its URL in a popup web view
 * sized to the screen. openGameNotice runs in a coroutine. It waits on requestGameNoticeInfo2,
 * whose reply handleNoticeResponse turns into either a GameNoticeInfo or an error, then builds the
 * web view and popup settings and hands them to WebViewStaticWrapper. calculatePopupSize gives the
 * popup size once when the popup is built, and again from the listener whenever the overlay is
 * recalculated. The isGameNoticeOpened flag is shared by the open path and the close callback;
 * while it is set, further open calls end with a duplicated-view error.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.view.View
import android.webkit.WebView
import app.util.getDecorViewSize
import app.util.pxToDpInt
import com.pridalio.android.gamebase.gamenotice.GameNoticeRequestInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util.CoroutineLauncher as CoroutineHelper
import com.pridalio.android.gamebase.gamenotice.GameNoticeConfiguration
import com.pridalio.android.gamebase.gamenotice.data.GameNoticeInfo
import com.pridalio.android.gamebase.util.runOnUiThread
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import com.pridalio.android.gamebase.webview.WebViewPopupFloatingCloseButtonPosition
import com.pridalio.android.gamebase.websocket2.ApiResponse
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class GamebaseGameNotice(private val mWebSocket: GamebaseWebSocket) {
    /**
     * Set just before the popup is shown and cleared in its close callback; while true,
     * openGameNotice reports UI_GAME_NOTICE_FAIL_ANDROID_DUPLICATED_VIEW instead of opening
     * another view.
     */
    private val isGameNoticeOpened = AtomicBoolean(false)

    /**
     * onCloseCallback receives the fetch error, the duplicate-view error, or the value the popup's
     * close callback passes. It is always posted through runOnUiThread, since the coroutine's
     * thread is not assumed to be the UI thread.
     */
    fun openGameNotice(
        activity: Activity,
        configuration: GameNoticeConfiguration?,
        onCloseCallback: GamebaseCallback
    ) {
        CoroutineHelper.launch("GamebaseGameNotice.openGameNotice") {
            val config = configuration ?: GameNoticeConfiguration.newBuilder().build()
            // Bridges the callback-based request into the coroutine; the rest of the block runs
            // only after the reply arrives, with the pair split into parsed info and error.
            val (slice, exception) = suspendCoroutine { continuation ->
                requestGameNoticeInfo2(config) { gameNotice, ex ->
                    continuation.resume(Pair(gameNotice, ex))
                }
            }

            if (exception != null) {
                val errorLogMsg = "openGameNotice() failed : $exception"
                Logger.w(TAG, errorLogMsg)
                runOnUiThread {
                    onCloseCallback.onCallback(exception)
                }
                return@launch
            }

            // The duplicate check happens after the network round trip, so it sees views opened or
            // closed while the request was pending.
            if (isGameNoticeOpened.get()) {
                val message =
                    "Gamebase Game Notice WebView is already shown. Try to make and show it again." +
                            " The multiple web views are not allowed."
                Logger.w(TAG, "Close game notice view : $message")
                runOnUiThread {
                    onCloseCallback.onCallback(
                        GamebaseError.newErrorWithAppendMessage(
                            GamebaseGameNotice::class.java.name,
                            GamebaseError.UI_GAME_NOTICE_FAIL_ANDROID_DUPLICATED_VIEW,
                            message
                        )
                    )
                }
                return@launch
            }
            isGameNoticeOpened.set(true)

            val webViewConfig =
                createWebViewConfiguration()
            val popupConfiguration =
                createPopupConfiguration(
                    activity,
                    config.backgroundColor
                )

            // When no exception came back, handleNoticeResponse has already ensured a non-null
            // info with a non-empty URL, so orEmpty only satisfies the nullable type here.
            val url = slice?.url.orEmpty()

            WebViewStaticWrapper.showWebViewWithPopup(
                activity,
                url,
                webViewConfig,
                popupConfiguration,
                BackPressAction.GO_BACK_OR_CLOSE,
                { ex ->
                    isGameNoticeOpened.set(false)
                    // The flag is cleared before onCloseCallback is posted, so code run from that
                    // callback can open the notice again without hitting the duplicate check.
                    val closeLogMsg = "Close game notice view${if (ex == null) " : succeeded" else " : $ex"}"
                    Logger.w(TAG, closeLogMsg)
                    runOnUiThread {
                        onCloseCallback.onCallback(ex)
                    }
                },
                null,
                null
            )
        }
    }

    /**
     * Falls back to a default configuration when none is given and sends only its category names;
     * the callback gets whatever handleNoticeResponse decides.
     */
    fun requestGameNoticeInfo2(
        configuration: GameNoticeConfiguration?,
        callback: GamebaseDataCallback<GameNoticeInfo>
    ) {
        val config = configuration ?: GameNoticeConfiguration.newBuilder().build()
        Logger.d(TAG, "requestGameNoticeInfo($config)")

        mWebSocket.sendRequest(
            GameNoticeRequestInfo(config.categoryNames)
        ) { _, response, ex ->
            handleNoticeResponse("requestGameNoticeInfo", callback, response, ex)
        }
    }

    private fun createWebViewConfiguration(): GamebaseWebViewConfiguration {
        return GamebaseWebViewConfiguration.newBuilder()
            .setStyle(1)
            .setBackgroundColor(Color.WHITE)
            .setNavigationBarVisible(false)
            .setReloadOnRotate(true)
            .build()
    }

    private fun createPopupConfiguration(
        activity: Activity,
        dimmedBackgroundColor: Int
    ): WebViewPopupConfiguration {
        // Sizes are computed in pixels from the decor view, then converted to dp for the builder's
        // dp setters.
        val decorViewSize = getDecorViewSize(activity)
        val noticeViewSize =
            calculatePopupSize(decorViewSize)
        val noticeViewWidth = noticeViewSize.first
        val noticeViewHeight = noticeViewSize.second

        return WebViewPopupConfiguration.newBuilder()
            .setCalcRule(1)
            .setWidthDp(noticeViewWidth.pxToDpInt(activity))
            .setHeightDp(noticeViewHeight.pxToDpInt(activity))
            .setDimmedBackgroundColor(dimmedBackgroundColor)
            .enableFloatingCloseButton(true)
            .setFloatingCloseButtonImageResource(R.drawable.gamebase_community_close_button_image)
            .setFloatingCloseButtonPosition(WebViewPopupFloatingCloseButtonPosition.TOP_RIGHT)
            .setFloatingCloseButtonSizeDp(24)
            .setFloatingCloseButtonOffsetDp(8)
            .setWebViewListener(object : GamebasePopupWebView.WebViewListener {
                override fun onPageFinished(view: WebView?, url: String?) {
                    // Nothing to do.
                }

                override fun onPageStarted(view: WebView?, url: String?, bitmap: Bitmap?) {
                    // Nothing to do.
                }

                override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
                    // Default return value is false
                    return false
                }

                override fun onOrientationChanged(view: WebView?, progress: Int) {
                    // Nothing to do.
                }

                // Recomputes the size from the current decor view on every call, so a rotation or
                // resize gives a new popup size; returns null when either view is missing. The
                // pair holds width and height in dp, not a position.
                override fun calcOverlayPosition(parentView: View?, childView: View?): Pair<Int, Int>? {
                    if (parentView == null || childView == null) return null
                    val newDecorViewSize = getDecorViewSize(activity)
                    val size =
                        calculatePopupSize(newDecorViewSize)
                    val newNoticeViewWidth = size.first
                    val newNoticeViewHeight = size.second
                    Logger.v(
                        TAG,
                        "re-calculated size: ($newNoticeViewWidth, $newNoticeViewHeight)"
                    )

                    return Pair(
                        newNoticeViewWidth.pxToDpInt(activity),
                        newNoticeViewHeight.pxToDpInt(activity)
                    )
                }
            })
            .build()
    }

    /**
     * 게임 환경에 따른 popup 크기 계산 가이드
     *
     * @param screenSize 게임 환경에서의 x, y(px)
     */
    private fun calculatePopupSize(screenSize: Point): Pair<Float, Float> {
        // Every branch keeps the popup at an aspect ratio of 1.85 (width/height 1.85 in landscape,
        // 1/1.85 in portrait), with one side set to 80% of the screen. A square screen takes the
        // portrait path, since x is not greater than y.
        var outSize = Pair(0f, 0f)
        val currentX: Float
        val currentY: Float
        val horizontalRatio = 0.8f            // 가로모드에서 80% 비율
        val verticalRatio = 0.8f              // 가로모드, 세로모드 공용. 80% 비율
        val minThreshold = 1.85f         // 최소 기준 임계치. 정사각형이나 가로가 더 긴 경우
        val currentThreshold: Float   // 현재 임계치. 정사각형이나 가로가 더 긴 경우
        currentX = screenSize.x.toFloat()
        currentY = screenSize.y.toFloat()
        // A zero side makes the ratio infinite, or NaN for 0x0. Neither compares below 1.85, so
        // the second branch runs and returns 0 by 0.
        if (currentX > currentY) { // 가로모드
            Logger.v(TAG, "Landscape mode")
            currentThreshold = currentX / currentY
            // Example: 1920x1080 gives 1.78, below 1.85, so width is 0.8*1920 = 1536 and height
            // 1536/1.85 ≈ 830.
            if (currentThreshold < minThreshold) { // 가로가 더 길지만 임계치보다 작은 경우 -> 고정된 width default
                Logger.v(
                    TAG,
                    "Case1. 가로모드(width가 더 길다) + 가로 비율이 짧음 : 가로 기준"
                )
                val noticeViewWidth = horizontalRatio * currentX
                outSize = Pair(
                    noticeViewWidth,
                    (1f / minThreshold) * noticeViewWidth
                )
            } else { // 세로에 꽉차도록
                Logger.v(
                    TAG,
                    "Case2. 가로모드(width가 더 길다) + 세로 비율이 짧음 : 세로 기준"
                )
                // Example: 2400x1080 gives 2.22, so height is 0.8*1080 = 864 and width 1.85*864 =
                // 1598.4, which fits within 2400.
                val noticeViewHeight = verticalRatio * currentY
                outSize = Pair(
                    minThreshold * noticeViewHeight,
                    noticeViewHeight
                )
            }
        } else { // 세로모드
            Logger.v(TAG, "Portrait mode")
            currentThreshold = currentY / currentX
            // Example: 1080x1920 gives 1.78, so height is 0.8*1920 = 1536 and width 1536/1.85 ≈
            // 830.
            if (currentThreshold < minThreshold) { // 세로가 더 길지만 임계치보다 작은 경우 -> 고정된 height default
                Logger.v(
                    TAG,
                    "Case3. 세로모드(height가 더 길다) + 세로 비율이 짧음 : 세로 기준"
                )
                val noticeViewHeight = verticalRatio * currentY
                outSize = Pair(
                    (1f / minThreshold) * noticeViewHeight,
                    noticeViewHeight
                )
            } else { //가로에 꽉차도록
                Logger.v(
                    TAG,
                    "Case4. 세로모드(height가 더 길다) + 가로 비율이 짧음 : 가로 기준"
                )
                // Example: 1080x2400 gives 2.22, so width is 0.8*1080 = 864 and height 1.85*864 =
                // 1598.4. verticalRatio sets the width here; it holds the same 0.8 as
                // horizontalRatio.
                val noticeViewWidth = verticalRatio * currentX
                outSize = Pair(
                    noticeViewWidth,
                    minThreshold * noticeViewWidth
                )
            }
        }
        Logger.v(
            TAG, "Game Notice size : (${outSize.first} / $currentX, " +
            "${outSize.second} / $currentY)"
        )
        return Pair(outSize.first, outSize.second)
    }

    /**
     * Precedence: an incoming exception passes through untouched with a null result. Otherwise a
     * null response, an unparsable body and an empty URL each become errors. For an empty URL the
     * parsed info is still delivered alongside the error, so callers should check the exception
     * before using the result.
     */
    private fun handleNoticeResponse(
        funcName: String,
        callback: GamebaseDataCallback<GameNoticeInfo>,
        response: ApiResponse?,
        exception: GamebaseException?
    ) {
        var resultSlice: GameNoticeInfo? = null
        var ex = exception

        /* Handling exceptions. */
        var logMsg: String
        if (ex == null) {
            if (response == null) {
                logMsg = "$funcName failed (response:null)"
                Logger.w(TAG, logMsg)
                ex = GamebaseError.newErrorWithAppendMessage(
                    GamebaseGameNotice::class.java.name,
                    GamebaseError.SERVER_UNKNOWN_ERROR, "response is null"
                )
            } else if (response.isSuccessful) {
                /* Handling success. */
                Logger.v(TAG, "$funcName successful.")

                val gameNoticeInfo = ValueObject.fromJson(
                    response.gameNotice, GameNoticeInfo::class.java
                )
                resultSlice = gameNoticeInfo
                if (gameNoticeInfo == null) {
                    logMsg = "$funcName failed to parse game notice info: ${response.gameNotice}"
                    Logger.w(TAG, logMsg)
                    ex = GamebaseError.newErrorWithAppendMessage(
                        GamebaseGameNotice::class.java.name,
                        GamebaseError.UI_GAME_NOTICE_FAIL_INVALID_URL,
                        logMsg
                    )
                } else if (gameNoticeInfo.url.isEmpty()) {
                    logMsg = "$funcName failed because gameNotice.url is empty."
                    Logger.w(TAG, logMsg)
                    ex = GamebaseError.newErrorWithAppendMessage(
                        GamebaseGameNotice::class.java.name,
                        GamebaseError.UI_GAME_NOTICE_FAIL_INVALID_URL,
                        logMsg
                    )
                }
            } else {
                logMsg = "$funcName failed (" + response.resultCode + ")"
                Logger.w(TAG, logMsg)
                // A non-success response uses its own error mapping, tagged with this class name
                // and getGameNotices.
                ex = response.createException(
                    GamebaseGameNotice::class.java.name,
                    "getGameNotices"
                )
            }
        }

        // The callback is called once per response on the thread that delivered the reply; no
        // thread switch happens here.
        callback.onCallback(resultSlice, ex)
    }

    companion object {
        private const val TAG = "GamebaseGameNotice"
    }
}
