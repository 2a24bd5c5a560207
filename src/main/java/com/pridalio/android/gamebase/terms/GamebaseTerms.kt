package com.pridalio.android.gamebase.terms

import android.app.Activity
import android.graphics.Color
import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.AuthTokenManager.AuthTokenCallback
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseCoreWebViewStatic
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseExceptions.GamebaseExceptionStatus
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.util.CoroutineLauncher
import com.pridalio.android.gamebase.util.Outcome
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.callback2.Callback
import com.pridalio.android.gamebase.callback2.ErrorCallback
import com.pridalio.android.gamebase.module.BaseGamebaseModule
import com.pridalio.android.gamebase.protocol.ApiRequest
import com.pridalio.android.gamebase.terms2.QueryTermsRequest
import com.pridalio.android.gamebase.terms2.UpdateTermsRequest
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent
import com.pridalio.android.gamebase.util.decodeQueryValue
import com.pridalio.android.gamebase.util.nullResponseError
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import com.pridalio.android.gamebase.websocket.ApiResponse
import com.pridalio.android.gamebase.websocket.ApiResponseCallback
import org.json.JSONArray
import org.json.JSONObject
import java.net.URI
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The optional constructor values seed the sequence, version and a waiting payload; a non-null
 * payload also sets updatePending, so the first failed send of it is reported to listeners.
 */
internal class GamebaseTerms(
    private val mWebSocket: GamebaseWebSocket,
    termsSeq: Int? = null,
    termsVersion: String? = null,
    updateTermsPayload: String? = null
) : BaseGamebaseModule(), AuthTokenCallback {

    private companion object {
        const val TAG      = "GamebaseTerms"
        /**
         * Fixed popup size of 340 by 286 dp, passed to the popup builder together with CALC_RULE.
         */
        const val CALC_RULE = 1
        const val WIDTH_DP  = 340
        const val HEIGHT_DP = 286

        // Keys of the JSON objects built and parsed here.
        const val KEY_IS_TERMS_UI_OPENED = "isTermsUIOpened"
        const val KEY_AGREE_PUSH         = "agreePush"
        const val KEY_CONTENTS           = "contents"
        const val KEY_TERMS              = "terms"
    }

    /**
     * -1 means no sequence is held; it is reset to -1 after a successful update.
     */
    private val termsSeq = AtomicReference<Int>(-1)
    private val termsVersion = AtomicReference<String?>(null)
    private val termsUrl = AtomicReference<String?>(null)
    /**
     * JSON text of the last agreement not yet confirmed by the server; while it is non-null, every
     * token update with a user ID sends it.
     */
    private val updatePayload = AtomicReference<String?>(null)
    /**
     * True only when the constructor received a payload; cleared after the first failure is
     * reported, so listeners hear of that payload once.
     */
    private val updatePending = AtomicBoolean(false)
    /**
     * Set from launching info, forced false by a successful update, and possibly overridden by the
     * popup's showtermsflag value.
     */
    private val showTermsFlag = AtomicBoolean(false)
    /**
     * Guards against a second popup; set before the popup opens and cleared by its close callback.
     */
    private val termsViewShown = AtomicBoolean(false)
    private val updatingTerms = AtomicBoolean(false)
    /**
     * A copy-on-write set lets notifyListeners iterate on a coroutine while other threads add or
     * remove listeners; adding the same listener twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<Callback>()

    init {
        if (termsSeq != null) {
            this.termsSeq.set(termsSeq)
        }
        if (termsVersion != null) {
            this.termsVersion.set(termsVersion)
        }
        if (updateTermsPayload != null) {
            this.updatePayload.set(updateTermsPayload)
            this.updatePending.set(true)
        }
    }

    /**
     * Sends the waiting payload with the stored sequence only when the token carries a non-empty
     * user ID; otherwise the payload stays stored for a later token.
     */
    override fun onAuthTokenUpdate(authToken: AuthToken, accessToken: String?, refreshToken: String?) {
        val payload = updatePayload.get()
        if (payload != null && !authToken.userId.isNullOrEmpty()) {
            CoroutineLauncher.launch("onAuthTokenUpdate()") {
                requestUpdateTerms(
                    mWebSocket,
                    termsSeq.get(),
                    authToken.userId!!,
                    JSONObject(payload)
                )
            }
        }
    }

    /**
     * Keeps the URL and flag that showTermsView checks.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        termsUrl.set(launchingInfo.termsUrl)
        showTermsFlag.set(launchingInfo.showTermsFlag)
    }

    /**
     * Builds {"contents":[{"termsContentSeq":..,"agreed":..},..]}, one object per content, so two
     * contents give an array of two objects. updatingTerms blocks overlapping calls until the
     * completion callback runs.
     */
    fun updateTermsWithContents(
        termsSeq: Int,
        termsVersion: String,
        contentList: List<GamebaseTermsContent>,
        callback: GamebaseCallback?
    ) {
        // A call made while another is in flight gets error 6924, and no request is sent.
        if (updatingTerms.get()) {
            callback?.onCallback(GamebaseError.newError(GamebaseTerms::class.java.name, 6924))
            return
        }

        updatingTerms.set(true)

        val requestBody = JSONObject()
        val contentArray = try {
            JSONArray().apply {
                contentList.forEach { content ->
                    put(JSONObject().apply {
                        put("termsContentSeq", content.termsContentSeq)
                        put("agreed", content.agreed)
                    })
                }
            }
        } catch (e: Exception) {
            // Any failure while building the array falls back to an empty array, so the request
            // still goes out with "contents":[].
            JSONArray()
        }
        requestBody.put(KEY_CONTENTS, contentArray)

        // Without a user ID, this completion runs at once with null, so updatingTerms is cleared
        // synchronously.
        updateTerms(termsSeq, termsVersion, requestBody) { exception ->
            updatingTerms.set(false)
            callback?.onCallback(exception)
        }
    }

    /**
     * Runs the send on a coroutine and calls the callback before any cleanup. On success it clears
     * the saved sequence and payload, leaving the version for updateTerms to write. On failure it
     * acts only when updatePending is set; otherwise the payload stays in memory and a later
     * onAuthTokenUpdate sends it again.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun requestUpdateTerms(
        webSocket: GamebaseWebSocket,
        seq: Int,
        userId: String,
        payload: JSONObject,
        callback: GamebaseCallback? = null
    ) {
        CoroutineLauncher.launch("requestUpdateTerms()") {
            val exception = suspendUpdateTermsRequest2(webSocket, seq, userId, payload)
            callback?.onCallback(exception)

            when {
                GamebaseExceptionStatus.isSuccess(exception) -> {
                    PreferencesUtil.remove("terms_sequence")
                    PreferencesUtil.remove("terms_update_payload")
                    updatePayload.set(null)
                    termsSeq.set(-1)
                }
                // A failed send of a constructor-supplied payload drops all three saved keys and
                // notifies ErrorCallback listeners instead of retrying.
                updatePending.get() -> {
                    PreferencesUtil.remove("terms_sequence")
                    PreferencesUtil.remove("terms_version")
                    PreferencesUtil.remove("terms_update_payload")
                    updatePending.set(false)
                    notifyListeners(seq, payload, exception!!)
                }
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun updateTerms(termsSeq: Int, termsVersion: String, payload: JSONObject, callback: GamebaseCallback?) {
        this.termsSeq.set(termsSeq)
        this.termsVersion.set(termsVersion)
        this.updatePayload.set(payload.toString())

        val userId = Gamebase.getUserID()
        // With no signed-in user, the agreement is saved to preferences and reported as success
        // (null) right away; the actual send waits for onAuthTokenUpdate.
        if (userId.isNullOrEmpty()) {
            PreferencesUtil.putInt("terms_sequence", this.termsSeq.get())
            PreferencesUtil.putString("terms_version", this.termsVersion.get())
            PreferencesUtil.putString("terms_update_payload", this.updatePayload.get())
            callback?.onCallback(null)
        } else {
            requestUpdateTerms(mWebSocket, termsSeq, Gamebase.getUserID(), payload) { exception ->
                if (GamebaseExceptionStatus.isSuccess(exception)) {
                    showTermsFlag.set(false)
                    PreferencesUtil.putString("terms_version", this.termsVersion.get())
                }
                callback?.onCallback(exception)
            }
        }
    }

    /**
     * Checks run in this order. If neither showTermsFlag nor isForceShow is set, the result is
     * isTermsUIOpened false. An empty URL gives error 2001, and an open popup gives error 6925.
     * Only after these checks does a new popup open. For example, showTermsFlag false with
     * isForceShow true still reaches the URL check.
     */
    fun showTermsView(
        activity: Activity,
        configuration: GamebaseTermsConfiguration?,
        callback: GamebaseDataCallback<GamebaseDataContainer>?
    ) {
        Logger.d(TAG, "showTermsView")

        val shouldShow = showTermsFlag.get() || (configuration != null && configuration.isForceShow)
        if (!shouldShow) {
            Logger.d(TAG, "Close terms view. Already agreed.")
            callback?.onCallback(buildTermsContainer(false, null), null)
            return
        }

        val url = termsUrl.get()
        if (url.isNullOrEmpty()) {
            Logger.w(TAG, "Terms URL error : " +
                "'showTermsFlag' is false or\n" +
                "'launchingInfo' is null or\n" +
                "the 'termsUrl' is not exist in 'launching.app.termsService'.")
            callback?.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                GamebaseTerms::class.java.name,
                2001,
                "'showTermsFlag' is false or\n" +
                "'launchingInfo' is null or\n" +
                "the 'termsUrl' is not exist in 'launching.app.termsService'."))
        } else if (termsViewShown.get()) {
            val errorMessage = "Gamebase Terms WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
            Logger.w(TAG, "Close terms view : $errorMessage")
            callback?.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                GamebaseTerms::class.java.name,
                6925,
                errorMessage))
        } else {
            // Set before opening, so a call made while the popup is up gets 6925.
            termsViewShown.set(true)

            // Auto-close by scheme is disabled, so the popup stays open until the update succeeds
            // and closeWebView is called below.
            val agreedTermsScheme = "gamebase://termsclose"
            val terms = this
            val webViewConfiguration = GamebaseWebViewConfiguration.newBuilder()
                .setStyle(1)
                .setBackgroundColor(Color.TRANSPARENT)
                .setNavigationBarVisible(false)
                .enableFixedFontSize(configuration != null && configuration.isFixedFontSize)
                .enableAutoCloseByCustomScheme(false)
                .build()

            val popupConfiguration = WebViewPopupConfiguration.newBuilder()
                .setCalcRule(CALC_RULE)
                .setWidthDp(WIDTH_DP)
                .setHeightDp(HEIGHT_DP)
                .build()

            GamebaseCoreWebViewStatic.showWebViewWithPopup(
                activity,
                termsUrl.get()!!,
                webViewConfiguration,
                popupConfiguration,
                BackPressAction.IGNORE,
                { exception ->
                    if (GamebaseExceptionStatus.isError(exception) && callback != null) {
                        callback.onCallback(null, exception)
                    }
                    terms.termsViewShown.set(false)
                },
                listOf(
                    agreedTermsScheme
                ),
                { url, exception ->
                    if (GamebaseExceptionStatus.isSuccess(exception) && !url.isNullOrEmpty() && url.startsWith(agreedTermsScheme)) {
                        try {
                            // Each key is found by splitting the query on & and =; the first exact
                            // lowercase match wins. A part without '=' throws, which lands in the
                            // catch, so the popup stays open. For example,
                            // termsseq=3&termsversion=1.0 gives seq 3 and version "1.0"; if they
                            // are missing, the values are -1 and "".
                            val query = URI(url).query

                            val agreePush = query.split("&")
                                .map { it.split("=").let { pair -> pair[0] to pair[1] } }
                                .firstOrNull { it.first == "agreepush" }
                                ?.second
                            val showTermsFlag = query.split("&")
                                .map { it.split("=").let { pair -> pair[0] to pair[1] } }
                                .firstOrNull { it.first == "showtermsflag" }
                                ?.second
                            val termsSeq = query.split("&")
                                .map { it.split("=").let { pair -> pair[0] to pair[1] } }
                                .firstOrNull { it.first == "termsseq" }
                                ?.second
                                ?.toInt()
                                ?: -1
                            val termsVersion = query.split("&")
                                .map { it.split("=").let { pair -> pair[0] to pair[1] } }
                                .firstOrNull { it.first == "termsversion" }
                                ?.second
                                ?: ""
                            // queryterms is decoded and parsed as JSON; if it is absent, "{}" is
                            // used. Invalid JSON or a non-numeric termsseq also ends in the catch.
                            val queryTerms = query.split("&")
                                .map { it.split("=").let { pair -> pair[0] to pair[1] } }
                                .firstOrNull { it.first == "queryterms" }
                                ?.second?.decodeQueryValue()
                                ?: JSONObject().toString()
                            val contents = JSONObject(queryTerms)

                            Logger.v(TAG, "agreePush : $agreePush")
                            Logger.v(TAG, "showTermsFlag : $showTermsFlag")
                            Logger.v(TAG, "termsSeq : $termsSeq")
                            Logger.v(TAG, "termsVersion : $termsVersion")
                            Logger.v(TAG, "queryTerms : $queryTerms")
                            Logger.v(TAG, "contents : $contents")

                            // On failure nothing happens here, so the popup stays open and the
                            // caller's callback is not called.
                            terms.updateTerms(termsSeq, termsVersion, contents) { exception2 ->
                                if (GamebaseExceptionStatus.isSuccess(exception2)) {
                                    // Only the exact strings "true" or "false" change the flag;
                                    // any other value keeps the false set by updateTerms.
                                    if (showTermsFlag == "true") {
                                        terms.showTermsFlag.set(true)
                                    } else if (showTermsFlag == "false") {
                                        terms.showTermsFlag.set(false)
                                    }

                                    // The result holds isTermsUIOpened true and the agreepush
                                    // value, plus pushConfiguration when one can be derived.
                                    val result = buildTermsContainer(true, agreePush)
                                    Logger.v(TAG, "GamebaseDataContainer : $result")
                                    callback?.onCallback(result, null)

                                    Gamebase.WebView.closeWebView(activity)
                                }
                            }
                        } catch (e: Exception) {
                            // A redirect URL that can't be parsed is ignored.
                        }
                    }
                }
            )
        }
    }

    /**
     * Returns the response's "terms" value as a string, converted through
     * GamebaseQueryTermsResult.from; a Fail outcome passes its exception to the callback.
     */
    fun queryTerms(callback: GamebaseDataCallback<GamebaseQueryTermsResult>?) {
        CoroutineLauncher.launch("suspendQueryTermsRequest()") {
            val terms = suspendQueryTermsRequest2(mWebSocket, Gamebase.getUserID())
            if (terms is Outcome.Success) {
                Logger.v(TAG, "suspendQueryTermsRequest() response : ${terms.value}")
                val newTerms = JSONObject(terms.value.toString()).getString(KEY_TERMS)
                Logger.v(TAG, "$KEY_TERMS : $newTerms")
                callback?.onCallback(GamebaseQueryTermsResult.from(newTerms), null)
            } else if (terms is Outcome.Fail) {
                callback?.onCallback(null, terms.value)
            }
        }
    }

    fun isTermsViewShown(): Boolean {
        return termsViewShown.get()
    }

    /**
     * Turns the callback-based websocket request into a suspend call that returns null on success
     * or the exception otherwise. It resumes once, from SuspendUpdateTermsCallback.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    suspend fun suspendUpdateTermsRequest2(
        webSocket: GamebaseWebSocket,
        seq: Int,
        userId: String,
        payload: JSONObject
    ): GamebaseException? {
        return suspendCoroutine { continuation ->
            Logger.v(TAG, "suspendUpdateTermsRequest($userId, $payload)")

            val request = UpdateTermsRequest(seq, userId, payload)
            webSocket.request2(request, SuspendUpdateTermsCallback(continuation, request))
        }
    }

    /**
     * The same bridge for queries: it resumes with the whole response text or a failure Outcome.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    suspend fun suspendQueryTermsRequest2(webSocket: GamebaseWebSocket, userId: String?): Outcome<out GamebaseException, String> {
        return suspendCoroutine { continuation ->
            Logger.v(TAG, "suspendQueryTermsRequest()")

            val request = QueryTermsRequest(userId)
            webSocket.request2(request, SuspendQueryTermsCallback(continuation, request))
        }
    }

    fun addListener(listener: Callback) {
        listeners.add(listener)
    }

    fun removeListener(listener: Callback) {
        listeners.remove(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    /**
     * Passes the current version, or "" when none is held, and notifies only listeners that are
     * ErrorCallback instances; other Callback types are skipped.
     */
    private fun notifyListeners(seq: Int, payload: JSONObject, exception: GamebaseException) {
        val version = termsVersion.get() ?: ""
        listeners.filterIsInstance<ErrorCallback>().forEach { listener ->
            listener.onError(seq, version, payload, exception)
        }
    }

    /**
     * For example, (true, "...") gives
     * {"isTermsUIOpened":true,"agreePush":"...","pushConfiguration":{pushEnabled, adAgreement,
     * adAgreementNight}}. With a null agreePush, only isTermsUIOpened is set. pushConfiguration is
     * added only when PushConfiguration.from returns non-null.
     */
    private fun buildTermsContainer(showUi: Boolean, agreePush: String?): GamebaseDataContainer {
        val result = JSONObject().put(KEY_IS_TERMS_UI_OPENED, showUi)
        if (agreePush != null) {
            result.put(KEY_AGREE_PUSH, agreePush)

            // Adds the push configuration derived from agreePush.
            PushConfiguration.from(GamebaseDataContainer(result.toString()))?.let { pushConfig ->
                result.put("pushConfiguration", JSONObject().apply {
                    put("pushEnabled", pushConfig.pushEnabled)
                    put("adAgreement", pushConfig.adAgreement)
                    put("adAgreementNight", pushConfig.adAgreementNight)
                })
            }
        }
        return GamebaseDataContainer(result.toString())
    }

    /**
     * Checks a transport error first, then a null response, then server success (null). Any other
     * response is converted using the API id of the request stored in the constructor, not the one
     * passed as a parameter.
     */
    private class SuspendUpdateTermsCallback(
        private val continuation: Continuation<GamebaseException?>,
        private val request: UpdateTermsRequest
    ) : ApiResponseCallback {
        override fun onResponse(request: ApiRequest, response: ApiResponse?, exception: GamebaseException?) {
            Logger.v(TAG, "UpdateTermsRequest() response : $response")
            when {
                GamebaseExceptionStatus.isError(exception) -> continuation.resume(exception)
                response == null -> continuation.resume(nullResponseError())
                response.isSuccess() -> continuation.resume(null)
                else -> continuation.resume(response.toGamebaseException(GamebaseTerms::class.java.name, this.request.getApiId()))
            }
        }
    }

    /**
     * A successful response is passed on as its full string, and parsing is left to queryTerms; an
     * exception while resuming becomes error 6999.
     */
    private class SuspendQueryTermsCallback(
        private val continuation: Continuation<Outcome<out GamebaseException, String>>,
        private val request: QueryTermsRequest
    ) : ApiResponseCallback {
        override fun onResponse(request: ApiRequest, response: ApiResponse?, exception: GamebaseException?) {
            Logger.v(TAG, "QueryTermsRequest() response : $response")
            when {
                GamebaseExceptionStatus.isError(exception) -> continuation.resume(Outcome.fail(exception))
                response == null -> continuation.resume(Outcome.fail(nullResponseError()))
                response.isSuccess() -> {
                    try {
                        // Passes the whole response on as a string.
                        continuation.resume(Outcome.success(response.toString()))
                    } catch (e: Exception) {
                        continuation.resume(Outcome.fail(GamebaseError.newErrorWithAppendMessage(
                            GamebaseTerms::class.java.name,
                            6999,
                            "The 'terms' key is not exist in response.")))
                    }
                }
                else -> continuation.resume(Outcome.fail(response.toGamebaseException(GamebaseTerms::class.java.name, this.request.getApiId())))
            }
        }
    }
}
