/*
 * Builds the web address of the Community page and shows it in a sized popup web view.
 * requestCommunityURL returns a forced URL from the configuration as it is. Otherwise it may first
 * issue a short-term ticket through the web socket, then hands the ticket fields to
 * buildCommunityURL. That method joins the base URL, an optional extra path, device and app
 * parameters from GamebaseSystemInfo and the caller's parameters into one query string.
 * openCommunity suspends until that URL is ready, then opens a popup whose size
 * calculateCommunitySize derives from the decor view, and an atomic flag shared with the popup's
 * close callback allows one Community view at a time.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.view.View
import android.webkit.WebView
import app.util.appendQuery
import app.util.encodeQueryValue
import app.util.getDecorViewSize
import app.util.joinQueryParams
import app.util.pxToDpInt
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.community.CommunityConfiguration
import com.pridalio.android.gamebase.util.CoroutineLauncher as CoroutineHelper
import com.pridalio.android.gamebase.launching.listener.BaseLaunchingInfoListener
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.util.runOnUiThread
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import com.pridalio.android.gamebase.webview.WebViewPopupFloatingCloseButtonPosition
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

/**
 * This class help to use the Community Service in Gamebase.
 */
internal class GamebaseCommunity(private val mWebSocket: GamebaseWebSocket) : BaseLaunchingInfoListener() {

    /**
     * Base address that requestCommunityURL passes to buildCommunityURL; while it is null, every
     * non-forced request ends in UI_COMMUNITY_FAIL_INVALID_URL.
     */
    private var launchingCommunityUrl: String? = null
    /**
     * Set to true only after openCommunity has a usable URL, and cleared when the popup closes, so
     * it is true exactly while a view is up or being shown.
     */
    private val isOpenedCommunityView: AtomicBoolean = AtomicBoolean(false)

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {

    }

    /**
     * Community 서비스의 URL 주소를 가져옵니다.
     *
     * @param configuration Community URL 을 생성하을 때에 추가할 기타 정보를 가지고 있는 [CommunityConfiguration] 객체입니다.
     * 해당 값은 `null` 이 될 수 없습니다.
     */
    fun requestCommunityURL(userId: String? = null, configuration: CommunityConfiguration, callback: GamebaseDataCallback<String?>) {
        Logger.d("GamebaseCommunity", "requestCommunityURL($configuration)")

        // The work runs in a launched coroutine, so this method returns at once and the URL or
        // error arrives only through callback.
        CoroutineHelper.launch("GamebaseCommunity.requestCommunityURL") {
            val communityUrlForced = configuration.forcedURL
            // A non-empty forcedURL short-circuits everything: no ticket is issued, no query
            // parameters are added and launchingCommunityUrl is not read.
            if (communityUrlForced.isNullOrEmpty() == false) {
                callback.onCallback(configuration.forcedURL, null)
                return@launch
            }

            val params = HashMap<String, String>()

            // With a user id, a ticket with purpose "OpenCommunity" is issued first; a null or
            // empty id skips it, and the URL then carries no ticket, purpose or userId parameters.
            if (!userId.isNullOrEmpty()) {
                val ticketRequestInfo = ShortTermsTicketRequestInfo(userId, "OpenCommunity", 10)
                val (ticket, ticketException) = issueShortTermTicket(mWebSocket, ticketRequestInfo)
                // A ticket failure ends the request with UI_COMMUNITY_FAIL_ISSUE_SHORT_TERM_TICKET
                // wrapping the cause, and no URL is built.
                if (ExceptionChecker.isError(ticketException)) {
                    Logger.d("GamebaseCommunity", "Community URL error : $ticketException")
                    runOnUiThread {
                        callback.onCallback(null, GamebaseError.newError(
                            "com.pridalio.android.gamebase.GamebaseCommunity",
                            GamebaseError.UI_COMMUNITY_FAIL_ISSUE_SHORT_TERM_TICKET,
                            ticketException
                        ))
                    }

                    return@launch
                }

                params["ticket"] = ticket!!
                params["purpose"] = "OpenCommunity"
                params["userId"] = userId
            }

            // The map passed on is empty when no user id was given, and holds the three ticket
            // fields otherwise.
            buildCommunityURL(launchingCommunityUrl, configuration, params) { url, error -> callback.onCallback(url, error) }
        }
    }

    private fun buildCommunityURL(
        communityUrl: String?,
        configuration: CommunityConfiguration,
        additionalParams: Map<String, String>,
        callback: GamebaseDataCallback<String>
    ) {
        // additionalURL is appended only when both it and the base are non-null; a null base stays
        // null and leads to the invalid-URL error below.
        val tempCommunityUrl =
            if (configuration.additionalURL == null || communityUrl == null) {
                communityUrl
            } else {
                communityUrl + configuration.additionalURL ?: communityUrl
    }


        // This error callback is called directly on the current thread, while the success result
        // further down is posted to the UI thread.
        if (tempCommunityUrl.isNullOrEmpty()) {
            Logger.w("GamebaseCommunity", "Community URL error : LaunchingInfo is null or the 'Community URL' is not set on Gamebase console.")
            callback.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCommunity",
                    GamebaseError.UI_COMMUNITY_FAIL_INVALID_URL,
                    "LaunchingInfo is null or the 'Community URL' is not set on Gamebase console."
                )
            )
            return
        }

        val finalTempCommunityUrl = tempCommunityUrl

        // System info is read inside a separate coroutine, so the callback fires only after this
        // method has returned.
        CoroutineHelper.launch("GamebaseCommunity.requestCommunityURLInternal") {
            val systemInfo = GamebaseSystemInfo.getInstance()
            val builder = buildCommunityParams(systemInfo, configuration)
            // The order of the putAll calls sets precedence for duplicate keys: ticket fields
            // replace system parameters of the same name, and the encoded configuration parameters
            // replace both.
            builder.putAll(additionalParams)
            // Extra parameters with an empty key are skipped; keys and values are encoded.
            builder.putAll(configuration.additionalParameters
                .filter { it.key.isNotEmpty() }
                .map { (key, value) -> key.encodeQueryValue() to (if (value.isEmpty()) "" else value).encodeQueryValue() })
            val communityUrl = finalTempCommunityUrl.appendQuery(builder.joinQueryParams())

            // The query may carry a ticket, so only the base URL is logged.
            Logger.d("GamebaseCommunity", "Community URL : $finalTempCommunityUrl")

            // A URL longer than 7446 characters is only reported, with the URL and its length as
            // payload; it is still returned to the caller unchanged.
            if (communityUrl.length > 7446) {
                reportWithPayload("GamebaseCommunity.requestCommunityURLInternal", "Request URL is too long.", null, JSONObject()
                    .put("URL", communityUrl)
                    .put("length", communityUrl.length))
            }

            runOnUiThread { callback.onCallback(communityUrl, null) }
        }
    }

    /**
     * Built fresh on every open and independent of the CommunityConfiguration.
     */
    private fun createWebViewConfiguration(): GamebaseWebViewConfiguration {
        return GamebaseWebViewConfiguration.newBuilder()
            .setStyle(1)
            .setBackgroundColor(Color.WHITE)
            .setNavigationBarVisible(false)
            .setReloadOnRotate(true)
            .build()
    }

    /**
     * The popup size is computed in pixels from the current decor view, then converted to whole dp
     * values, which is the unit the builder takes.
     */
    private fun createPopupConfiguration(activity: Activity, dimmedBackgroundColor: Int): WebViewPopupConfiguration {
        val displaySize = getDecorViewSize(activity)
        val communitySize = calculateCommunitySize(displaySize)

        val popupWidth = communitySize.first
        val popupHeight = communitySize.second

        return WebViewPopupConfiguration.newBuilder()
            .setCalcRule(1)
            .setWidthDp(popupWidth.pxToDpInt(activity))
            .setHeightDp(popupHeight.pxToDpInt(activity))
            .setDimmedBackgroundColor(dimmedBackgroundColor)
            .enableFloatingCloseButton(true)
            .setFloatingCloseButtonImageResource(R.drawable.gamebase_community_close_button_image)
            .setFloatingCloseButtonPosition(WebViewPopupFloatingCloseButtonPosition.TOP_RIGHT)
            .setFloatingCloseButtonSizeDp(24)
            .setFloatingCloseButtonOffsetDp(8)
            .setWebViewListener(object : GamebasePopupWebView.WebViewListener {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

                }

                override fun onPageFinished(view: WebView?, url: String?) {

                }

                override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
                    return false;
                }

                override fun onOrientationChanged(view: WebView?, progress: Int) {
                }

                // Returns null when either view is missing. Otherwise it recomputes the size from
                // the decor view as it is at call time, so a rotated screen gets the matching case
                // of calculateCommunitySize, and it returns that size in dp.
                override fun calcOverlayPosition(layout: View?, webView: View?): Pair<Int, Int>? {
                    if ((layout == null) || (webView == null)) {
                        return null
                    }

                    // Re-calculate size by device orientation
                    val decorViewSize = getDecorViewSize(activity)
                    val size = calculateCommunitySize(decorViewSize)

                    val pxWidth = size.first
                    val pxHeight = size.second

                    Logger.v("GamebaseCommunity", "re-calculated size: ($pxWidth, $pxHeight)")

                    return Pair(pxWidth.pxToDpInt(activity), pxHeight.pxToDpInt(activity))
                }
            })
            .build()
    }

    /**
     * Community 서비스의 URL 을 이용하여 웹 뷰로 Community 페이지를 띄웁니다.
     *
     * @param activity WebView 를 띄울 액티비티 객체입니다.
     * @param configuration Community URL 을 생성하을 때에 추가할 기타 정보를 가지고 있는 [CommunityConfiguration] 객체입니다.
     * @param onCloseCallback Community 페이지가 닫혔을 때의 이벤트 콜백입니다.
     * Community 페이지를 띄우기 전에 문제가 발생할 경우 에러와 함께 즉시 호출됩니다.
     * 페이지가 정상적으로 닫힌 경우 에러는 null 입니다.
     */
    fun openCommunity(activity: Activity, userId: String? = null, configuration: CommunityConfiguration, onCloseCallback: GamebaseCallback) {
        CoroutineHelper.launch("GamebaseCommunity.openCommunity") {
            // While a view is open, a second call fails at once with
            // UI_COMMUNITY_FAIL_ANDROID_DUPLICATED_VIEW through onCloseCallback and leaves the
            // open view untouched.
            if (isOpenedCommunityView.get()) {
                Logger.w("GamebaseCommunity", "Close community view : Gamebase Community WebView is already shown. Try to make and show it again. The multiple web views are not allowed.")
                runOnUiThread { onCloseCallback.onCallback(GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCommunity",
                    GamebaseError.UI_COMMUNITY_FAIL_ANDROID_DUPLICATED_VIEW,
                    "Gamebase Community WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
                )) }

                return@launch
            }

            // Turns the callback-based requestCommunityURL into a suspending call; the coroutine
            // resumes once, with whatever URL and error the callback delivers.
            val (communityUrl, communityUrlException) = suspendCoroutine<Pair<String?, GamebaseException?>> { cont ->
                requestCommunityURL(userId, configuration) { communityUrl, communityUrlException ->
                    cont.resume(Pair(communityUrl, communityUrlException))
                }
            }

            if (ExceptionChecker.isError(communityUrlException)) {
                Logger.w("GamebaseCommunity", "Close community view : $communityUrlException")
                runOnUiThread { onCloseCallback.onCallback(communityUrlException) }

                return@launch
            }

            // Covers a null or empty URL that arrives without any error.
            if (communityUrl.isNullOrEmpty()) {
                val error = GamebaseException("com.pridalio.android.gamebase.GamebaseCommunity", GamebaseError.UI_COMMUNITY_FAIL_INVALID_URL, "Community URL is empty!")

                Logger.w("GamebaseCommunity", "Close community view : $error")
                runOnUiThread { onCloseCallback.onCallback(error) }

                return@launch
            }

            // Failures before this point leave the flag false, so a later open is not blocked by
            // them.
            isOpenedCommunityView.set(true)

            val webViewConfiguration = createWebViewConfiguration()
            val popupConfiguration = createPopupConfiguration(activity, configuration.backgroundColor)

            // The close lambda clears the flag before posting onCloseCallback, so a new open
            // started from that callback is accepted. The error it receives is null when the page
            // closed normally.
            WebViewStaticWrapper.showWebViewWithPopup(activity, communityUrl, webViewConfiguration, popupConfiguration, BackPressAction.GO_BACK_OR_CLOSE, { error ->
                isOpenedCommunityView.set(false)
                Logger.w("GamebaseCommunity", "Close community view " + if (error == null) ": succeeded" else (": " + error).toString())

                runOnUiThread { onCloseCallback.onCallback(error) }
            }, null, null)

            return@launch
        }
    }

    /**
     * Community 페이지의 크기(width, height)를 px 단위로 계산하여 반환합니다.
     *
     * 화면의 짧은 쪽 기준 80% 크기에 1.85 : 1 비율을 맞추며, 화면 비율이 1.85 이상이면 긴 쪽 기준으로 계산합니다.
     *
     * @param screenSize 화면 크기(px)
     * @return Community 페이지의 크기(width, height)
     */
    private fun calculateCommunitySize(screenSize: Point): Pair<Float, Float> {
        // Both page sides stay zero until a branch sets them. A square screen is not wider than
        // tall, so it takes the portrait branch: 1000x1000 gives height 800 and width about 432.4.
        var _screenHeight = screenSize.y.toFloat()
        var _screenWidth = screenSize.x.toFloat()
        var _pageWidth = 0f
        var _pageHeight = 0f

        // Case1. 가로모드(width가 더 길다) + 가로 비율이 짧음 : 가로 기준
        if (_screenWidth > _screenHeight) {
            Logger.v("GamebaseCommunity", "Landscape mode")
            // 0.5405405 is about 1/1.85, so the page keeps a 1.85:1 width-to-height shape. For
            // example, 1920x1080 has a ratio of about 1.78, which gives width 1536 and height
            // about 830.3.
            if ((_screenWidth / _screenHeight) < 1.85f) {
                Logger.v("GamebaseCommunity", "Case1. 가로모드(width가 더 길다) + 가로 비율이 짧음 : 가로 기준")
                _pageWidth = 0.8f * _screenWidth

                _pageHeight = 0.5405405f * _pageWidth
            } else { // Case2. 가로모드(width가 더 길다) + 세로 비율이 짧음 : 세로 기준
                // For a wide screen the height rules instead: 2400x1080 has a ratio of about 2.22,
                // which gives height 864 and width 1598.4, still inside 2400.
                Logger.v("GamebaseCommunity", "Case2. 가로모드(width가 더 길다) + 세로 비율이 짧음 : 세로 기준")
                _pageHeight = 0.8f * _screenHeight

                _pageWidth = 1.85f * _pageHeight
            }
        } else { // 세로모드(height가 더 길다)
            Logger.v("GamebaseCommunity", "Portrait mode")

            // Case3. 세로모드(height가 더 길다) + 세로 비율이 짧음 : 세로 기준
            if ((_screenHeight / _screenWidth) < 1.85f) {
                Logger.v("GamebaseCommunity", "Case3. 세로모드(height가 더 길다) + 세로 비율이 짧음 : 세로 기준")
                _pageHeight = 0.8f * _screenHeight

                _pageWidth = 0.5405405f * _pageHeight
            } else { // Case4. 세로모드(height가 더 길다) + 가로 비율이 짧음 : 가로 기준
                // For a tall screen the width rules instead: 1080x2400 gives width 864 and height
                // 1598.4, still inside 2400.
                Logger.v("GamebaseCommunity", "Case4. 세로모드(height가 더 길다) + 가로 비율이 짧음 : 가로 기준")
                _pageWidth = 0.8f * _screenWidth

                _pageHeight = 1.85f * _pageWidth
            }
        }

        Logger.v("GamebaseCommunity", "Community size : ($_pageWidth / $_screenWidth, $_pageHeight / $_screenHeight)")

        // Zero sizes do not throw. A zero height on a wider screen makes the float ratio infinite
        // and lands in Case2 with 0x0, while 0x0 gives NaN, fails the less-than test and lands in
        // Case4, also with 0x0.
        return Pair(_pageWidth, _pageHeight)
    }

    /**
     * Community 서비스 시작을 위해 Gamebase Server와 통신할 때 필요한 파라미터 HashMap을 리턴합니다.
     */
    private fun buildCommunityParams(info: GamebaseSystemInfo, configuration: CommunityConfiguration? = null): HashMap<String, String> {
        // Every value placed in this map is query-encoded before insertion, while keys are left as
        // plain names.
        val params = HashMap<String, String>()
        val storeCode = info.storeCode

        // storeCode is left out entirely when null; appVersion and deviceModel pass through
        // toString() before encoding.
        if (storeCode != null) {
            params["storeCode"] = storeCode.encodeQueryValue()
        }

        params["clientVersion"] = info.appVersion.toString().encodeQueryValue()
        params["sdkVersion"] = info.sdkVersion.encodeQueryValue()
        params["deviceModel"] = info.deviceModel.toString().encodeQueryValue()
        params["osVersion"] = info.osVersion.encodeQueryValue()
        params["deviceCountryCode"] = info.countryCodeOfDevice.encodeQueryValue()
        params["usimCountryCode"] = info.countryCodeOfUSIM.encodeQueryValue()
        params["osCode"] = GamebaseSystemInfo.getInstance().osCodeForGamebaseServer.encodeQueryValue()

        // extraData is sent only when present and non-empty, serialized as one JSON string under
        // the single key extraData and then encoded.
        val extraData: Map<String, String>? = configuration?.extraData
        if (extraData != null && (extraData.isNotEmpty())) {
            val extraDataJson = JsonUtil.toJson(configuration!!.extraData)
            params["extraData"] = extraDataJson.encodeQueryValue()
        }

        return params
    }

}
