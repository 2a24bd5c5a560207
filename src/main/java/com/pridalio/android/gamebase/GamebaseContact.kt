/*
 * Builds the customer-service contact page URL and opens it in a web view. The CS type and base
 * URL arrive through onLaunchingInfoUpdate, and until a base URL is set every URL request fails
 * with an invalid-URL error. openContact and openContactWithTicketInfo both go through
 * openContactInternal, which refuses a second view, suspends until the chosen URL builder answers,
 * and then shows the page. requestContactURL tries to issue a short-term ticket first, while
 * requestContactURLWithTicketInfo takes ticket, purpose and userId from the caller.
 * isOpenedContactView is set just before showing the page and cleared when it closes.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfoForContact
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.util.CoroutineLauncher as CoroutineHelper
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.util.runOnUiThread
import app.util.appendQuery
import app.util.encodeQueryValue
import app.util.joinQueryParams
import kotlinx.coroutines.cancel
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject
import com.pridalio.android.gamebase.launching.listener.BaseLaunchingInfoListener
import com.pridalio.android.gamebase.contact.ContactRequestUtil
import java.util.concurrent.atomic.AtomicBoolean

internal class GamebaseContact(private val webSocket: GamebaseWebSocket) : BaseLaunchingInfoListener() {
    /**
     * Written only by onLaunchingInfoUpdate; this field and csUrl stay null until launching info
     * arrives.
     */
    private var csType: String? = null

    private var csUrl: String? = null

    /**
     * True from just before the web view is shown until its close callback runs, and checked to
     * refuse a second view.
     */
    internal val isOpenedContactView = AtomicBoolean(false)

    /**
     * Contact Url 을 요청합니다.
     *
     * @param csType 문의하기 URL 을 조회하기 위한 서버의 타입
     * @param configuration 문의하기 기능을 설정하기 위한 정보 입니다.
     * @param requestInfo 문의하기 요청정보입니다.
     * @param callback 문의하기 URL 을 호출한 결과입니다.
     */
    private fun requestContactURLInternal(
        csType: String?,
        configuration: ContactConfiguration,
        requestInfo: Map<String, String>,
        callback: GamebaseDataCallback<String>
    ) {
        val urlPath = configuration.additionalURL
        // additionalURL is appended verbatim to the base URL, so base "A" with "/b" gives "A/b";
        // with no base URL the result stays null.
        val csUrl = if (urlPath == null) this.csUrl else this.csUrl?.let { "$it$urlPath" }
        // This failure reaches the callback at once on the caller's thread, while a built URL is
        // posted to the UI thread.
        if (csUrl.isNullOrEmpty() == true) {
            val errorMessage = "LaunchingInfo is null or the 'Customer Service URL' is not set on Gamebase console."
            Logger.w("GamebaseContact", "CS URL error : $errorMessage")
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(GamebaseContact::class.java.name, GamebaseError.UI_CONTACT_FAIL_INVALID_URL, errorMessage))
            return
        }

        CoroutineHelper.launch("GamebaseContact.requestContactURLInternal") {
            // Entries are added in order: base params, then requestInfo, then
            // additionalParameters, then userName. A later put replaces an earlier one with the
            // same key, so an additional parameter named "ticket" would replace the issued ticket.
            val paramsMap = ContactRequestUtil.buildBaseParams(csType, GamebaseSystemInfo.getInstance(), configuration).apply {
                putAll(requestInfo)

                putAll(
                    configuration.additionalParameters.filter {
                        !it.key.isNullOrEmpty()
                    }.map {
                        it.key.encodeQueryValue() to it.value.orEmpty().encodeQueryValue()
                    }
                )

                configuration.userName?.let { userName ->
                    put("userName", userName.encodeQueryValue())
                }
            }

            val url = csUrl.appendQuery(paramsMap.joinQueryParams())
            Logger.d("GamebaseContact", "CS URL : $csUrl")

            // An over-long URL is still returned to the callback; the full URL and its length are
            // only sent along as a report payload.
            if (url.length > 7446) {
                val payload = JSONObject().put("URL", url).put("length", url.length)
                reportWithPayload("GamebaseContact.requestContactURLInternal", "Request URL is too long.", null, payload)
            }

            runOnUiThread {
                callback.onCallback(url, null)
            }
        }
    }

    internal fun requestContactURL(configuration: ContactConfiguration, callback: GamebaseDataCallback<String>) {
        Logger.d("GamebaseContact", "requestContactURL($configuration)")

        // A coroutine is needed because issuing the ticket is a suspending call over webSocket.
        CoroutineHelper.launch("GamebaseContact.requestContactURL") {
            val userId = Gamebase.getUserID()
            val requestInfo = HashMap<String, String>()

            // 조건을 만족하지 않으면 ticket 요청 없이 URL 생성
            if (ContactRequestUtil.isRequestValid(csType, userId, Gamebase.getAccessToken())) {
                // 단기 티켓 발급 요청
                val requestTicketInfo = ShortTermsTicketRequestInfo(userId, "openContact", 10)
                // When no exception is flagged, the ticket is taken as non-null and sent with
                // purpose "openContact" and the user ID.
                val (ticket, exception) = issueShortTermTicket(webSocket, requestTicketInfo)
                if (ExceptionChecker.isExceptionOccurred(exception)) {
                    Logger.d("GamebaseContact", "CS URL error : $exception")

                    runOnUiThread {
                        callback.onCallback(null, GamebaseError.newError(GamebaseContact::class.java.name, GamebaseError.UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET, exception))
                    }
                    // On ticket failure the error goes to the callback and no URL is built.
                    cancel()
                    return@launch
                }

                requestInfo["ticket"] = ticket!!
                requestInfo["purpose"] = "openContact"
                requestInfo["userId"] = userId
            }

            // 1:1문의 다중첨부를 위한 변수
            requestInfo["attachFileMultiSourcePopup"] = "true"

            // Reached with or without a ticket; only requestInfo differs between the two cases.
            requestContactURLInternal(csType, configuration, requestInfo, callback)
        }
    }

    /**
     * Contact Url 을 요청합니다.
     *
     * @param configuration 문의하기 기능을 설정하기 위한 정보 입니다.
     * @param requestInfo 문의하기 요청정보입니다.
     * @param callback 문의하기 URL 을 호출한 결과입니다.
     */
    internal fun requestContactURLWithTicketInfo(
        configuration: ContactConfiguration,
        requestInfo: ShortTermTicketInfoForContact,
        callback: GamebaseDataCallback<String>
    ) {
        Logger.d("GamebaseContact", "requestContactURL($configuration)")

        // No ticket is issued here and attachFileMultiSourcePopup is not added; the caller's three
        // values are passed through as given.
        val requestParamsMap = HashMap<String, String>().apply {
            put("ticket", requestInfo.ticket)
            put("purpose", requestInfo.purpose)
            put("userId", requestInfo.userId)
        }

        requestContactURLInternal(csType, configuration, requestParamsMap, callback)
    }

    ///////////////////////////////////////////////////////////////
    // BaseLaunchingInfoListener Override
    ///////////////////////////////////////////////////////////////

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // Both values are overwritten on every update, so a later launching info without a CS URL
        // makes later requests fail.
        csType = launchingInfo.csType
        csUrl = launchingInfo.csUrl
    }

    private fun onContactViewClosed(callback: GamebaseCallback, exception: GamebaseException?) {
        // The flag is cleared before the caller is notified, so a new view can be opened from
        // inside the close callback.
        isOpenedContactView.set(false)
        Logger.w("GamebaseContact", "Close contact view ${if (exception == null) ": succeeded" else ": $exception"}")

        runOnUiThread {
            callback.onCallback(exception)
        }
    }

    private fun openContactInternal(
        activity: Activity,
        requestFuncWithTicketInfo: (GamebaseDataCallback<String>) -> Unit,
        onCloseCallback: GamebaseCallback
    ) {
        CoroutineHelper.launch("GamebaseContact.openContactInternal") {
            // A duplicate open leaves the current view in place and reports
            // UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW through onCloseCallback.
            if (isOpenedContactView.get()) {
                val errorMessage = "Gamebase Contact WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
                Logger.w("GamebaseContact", "Close contact view : $errorMessage")

                runOnUiThread {
                    onCloseCallback.onCallback(GamebaseError.newErrorWithAppendMessage(GamebaseContact::class.java.name, GamebaseError.UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW, errorMessage))
                }

                cancel()
                return@launch
            }

            // Turns the callback-based URL builder into a suspending call; the coroutine waits
            // here until the URL or the error is reported.
            val (contactURL, exception) = suspendCoroutine<Pair<String?, GamebaseException?>> { continuation ->
                requestFuncWithTicketInfo.invoke(GamebaseDataCallback<String> { result, e -> continuation.resume(result to e) })
            }

            // A URL failure is reported through onCloseCallback, just as a closed view is, so
            // callers handle both in one place.
            if (ExceptionChecker.isExceptionOccurred(exception)) {
                Logger.w("GamebaseContact", "Close contact view : $exception")

                runOnUiThread {
                    onCloseCallback.onCallback(exception)
                }

                cancel()
                return@launch
            }

            // The flag is set only after a URL is obtained, so a failed request leaves it false.
            isOpenedContactView.set(true)

            val webViewConfiguration = GamebaseWebViewConfiguration.Builder().build()
            // The close listener hands the web view's close result, null on success, to
            // onContactViewClosed, which clears the flag.
            Gamebase.WebView.showWebView(activity, contactURL!!, webViewConfiguration, { onContactViewClosed(onCloseCallback, it) }, null, null)
        }
    }

    ///////////////////////////////////////////////////////////////
    // public method
    ///////////////////////////////////////////////////////////////

    internal fun openContact(activity: Activity, configuration: ContactConfiguration, onCloseCallback: GamebaseCallback) {
        // The ticket is issued inside requestContactURL when its conditions allow.
        openContactInternal(activity, { callback ->
            requestContactURL(configuration, callback)
        }, onCloseCallback)
    }

    internal fun openContactWithTicketInfo(
        activity: Activity,
        configuration: ContactConfiguration,
        requestInfo: ShortTermTicketInfoForContact,
        onCloseCallback: GamebaseCallback
    ) {
        // Uses the ticket info the caller supplies instead of issuing one.
        openContactInternal(activity, {
                callback -> requestContactURLWithTicketInfo(configuration, requestInfo, callback)
        }, onCloseCallback)
    }
}
