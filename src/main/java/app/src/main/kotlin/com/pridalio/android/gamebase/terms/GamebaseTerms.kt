/*
 * Runs the terms-of-service agreement flow. It keeps the terms URL and a show flag taken from
 * launching info, opens a popup web view on that URL, and parses the custom-scheme redirect the
 * page sends when the user agrees. The agreed contents are sent to the server over the web socket;
 * when no user ID is known yet, they are kept in memory and preferences instead, and
 * onAuthTokenUpdate resends them once a token with a user ID arrives. Callback-style socket
 * requests are wrapped as suspend functions and run through the coroutine launcher. Shared state
 * sits in atomics because socket callbacks, web view callbacks and coroutines all read and write
 * it.
 */
package com.pridalio.android.gamebase.terms

import android.app.Activity
import android.graphics.Color
import androidx.annotation.VisibleForTesting
import app.terms.decodeUrl
import app.terms.responseNullException
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.ExceptionChecker
import com.pridalio.android.gamebase.WebViewStaticWrapper
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.util.CoroutineLauncher as CoroutineHelper
import com.pridalio.android.gamebase.util.Outcome
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import com.pridalio.android.gamebase.websocket2.ApiCallback
import com.pridalio.android.gamebase.websocket2.ApiResponse
import com.pridalio.android.gamebase.event.AnalyticsEventHandler
import com.pridalio.android.gamebase.websocket2.ApiRequestInfo
import com.pridalio.android.gamebase.launching.listener.BaseLaunchingInfoListener
import com.pridalio.android.gamebase.callback2.Callback as ApiListener
import com.pridalio.android.gamebase.callback2.ErrorCallback as TermsApiListener
import com.pridalio.android.gamebase.terms2.QueryTermsRequest
import com.pridalio.android.gamebase.terms2.UpdateTermsRequest
import java.net.URI
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONArray
import org.json.JSONObject

/**
 * Optional constructor values seed the pending-update state. Passing a payload also sets
 * isRetryProcess, so a failure of the later resend takes the retry branch in requestUpdateTerms
 * instead of being kept for another attempt.
 */
class GamebaseTerms(
    private val webSocket: GamebaseWebSocket,
    initialTermsSeq: Int? = null,
    initialTermsVersion: String? = null,
    initialUpdateTermsPayload: String? = null
) : BaseLaunchingInfoListener(), AnalyticsEventHandler {

    /**
     * Set only from launching info; a null or empty value makes showTermsView report
     * LAUNCHING_SERVER_ERROR instead of opening the view.
     */
    private val termsUrl = AtomicReference<String?>(null)
    /**
     * -1 means no pending sequence; requestUpdateTerms resets it to -1 after a successful update.
     */
    private val termsSeq = AtomicReference(-1)
    private val termsVersion = AtomicReference<String?>(null)
    /**
     * JSON text of an update not yet confirmed by the server; while it is non-null,
     * onAuthTokenUpdate resends it.
     */
    private val updateTermsPayload = AtomicReference<String?>(null)
    /**
     * Copy-on-write set: a listener added twice is held once, and notifyListeners iterates a
     * snapshot, so adding or removing listeners during a notification does not disturb the loop.
     */
    private val apiListeners = CopyOnWriteArraySet<ApiListener>()
    /**
     * Set only by the init block and cleared only when a retried update fails.
     */
    private val isRetryProcess = AtomicBoolean(false)
    /**
     * Whether the terms view must be shown; written by launching info, by the showtermsflag
     * redirect value, and cleared after a successful update.
     */
    private val flagShowTerms = AtomicBoolean(false)
    /**
     * Allows one terms web view at a time; set before the view opens and cleared in
     * onTermsViewClosed.
     */
    private val isOpenedTermsView = AtomicBoolean(false)
    /**
     * Marks an agreeTerms call whose callback has not yet run, so overlapping calls are rejected.
     */
    private val isNotFinishedUpdateTerms = AtomicBoolean(false)

    /**
     * Only non-null arguments replace the defaults, so a null seq keeps -1 and a null version
     * keeps null.
     */
    init {
        initialTermsSeq?.let { termsSeq.set(it) }
        initialTermsVersion?.let { termsVersion.set(it) }
        initialUpdateTermsPayload?.let {
            updateTermsPayload.set(it)
            isRetryProcess.set(true)
        }
    }

    /**
     * Only listeners that also implement TermsApiListener are told; a null stored version is
     * passed on as an empty string.
     */
    private fun notifyListeners(seq: Int, payload: JSONObject, gbException: GamebaseException) {
        val version = termsVersion.get() ?: ""
        apiListeners.filterIsInstance<TermsApiListener>().forEach { it.onError(seq, version, payload, gbException) }
    }

    /**
     * Suspend wrapper for updating terms via WebSocket.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    suspend fun suspendUpdateTermsRequest(socket: GamebaseWebSocket, seq: Int, s: String, payload: JSONObject): GamebaseException? {
        // suspendCoroutine parks the caller until UpdateTermsCallback resumes it; a null result
        // means the server accepted the update.
        return suspendCoroutine { cont ->
            Logger.v(TAG, "suspendUpdateTermsRequest($s, $payload)")
            // The s argument carries the user ID that requestUpdateTerms passes in.
            val request: UpdateTermsRequest = UpdateTermsRequest(seq, s, payload)
            socket.sendRequest(request, UpdateTermsCallback(cont, request))
        }
    }

    /**
     * Suspend wrapper for querying terms via WebSocket.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    suspend fun suspendQueryTermsRequest(socket: GamebaseWebSocket, s: String?): Outcome<GamebaseException, String> {
        // Success holds the raw response text; queryTerms parses it into JSON afterwards.
        return suspendCoroutine { cont ->
            Logger.v(TAG, "suspendQueryTermsRequest()")
            val request: QueryTermsRequest = QueryTermsRequest(s)
            socket.sendRequest(request, QueryTermsCallback(cont, request))
        }
    }

    /**
     * Builds a body such as
     * {"contents":[{"termsContentSeq":1,"agreed":true},{"termsContentSeq":2,"agreed":false}]} from
     * the content list and hands it to saveTerms; an empty list gives "contents":[].
     */
    fun agreeTerms(seq: Int, termsVersion: String, contentList: List<GamebaseTermsContent>, callback: GamebaseCallback?) {
        // A second call made before the first call's callback has run gets
        // UI_TERMS_ALREADY_IN_PROGRESS_ERROR and sends nothing.
        if (isNotFinishedUpdateTerms.get()) {
            callback?.onCallback(
                GamebaseError.newError("com.pridalio.android.gamebase.terms.GamebaseTerms", GamebaseError.UI_TERMS_ALREADY_IN_PROGRESS_ERROR)
            )
        } else {
            isNotFinishedUpdateTerms.set(true)
            val requestBody = JSONObject()
            try {
                val jsonArray = JSONArray()
                contentList.forEach {
                    jsonArray.put(JSONObject().apply {
                        put("termsContentSeq", it.termsContentSeq)
                        put("agreed", it.agreed)
                    })
                }
                requestBody.put("contents", jsonArray)
            } catch (e: Exception) {
                requestBody.put("contents", JSONArray())
            }
            // onUpdateTermsFinished clears the in-progress flag before passing the result to the
            // caller.
            saveTerms(seq, termsVersion, requestBody) { e ->
                onUpdateTermsFinished(this,callback,e)
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun saveTerms(seq: Int, version: String, payload: JSONObject, callback: GamebaseCallback?) {
        termsSeq.set(seq)
        termsVersion.set(version)
        updateTermsPayload.set(payload.toString())
        
        val uid = Gamebase.getUserID()
        if (!uid.isNullOrEmpty()) {
            // onUpdateTermsCompleted wraps the caller's callback so that a success also clears the
            // show flag and saves the version.
            requestUpdateTerms(webSocket, seq, Gamebase.getUserID()!!, payload) { e ->
                onUpdateTermsCompleted(this,callback,e)
            }
        } else {
            // These are the same keys that requestUpdateTerms removes once an update succeeds or a
            // retried update fails.
            PreferencesUtil.PreferencesHelper.putInt("terms_sequence", termsSeq.get())
            PreferencesUtil.PreferencesHelper.putString("terms_version", termsVersion.get())
            PreferencesUtil.PreferencesHelper.putString("terms_update_payload", updateTermsPayload.get())
            callback?.onCallback(null)
        }
    }

    fun addApiListener(listener: ApiListener) {
        apiListeners.add(listener)
    }

    fun removeApiListener(listener: ApiListener) {
        apiListeners.remove(listener)
    }

    fun clearApiListeners() {
        apiListeners.clear()
    }

    /**
     * Decides whether to open the view, then opens it. For example, with the flag false and
     * options null, it returns {"isTermsUIOpened":false} without opening anything; with
     * isForceShow true, it opens the view even when the flag is false.
     */
    fun showTermsView(activity: Activity, options: GamebaseTermsConfiguration?, callback: GamebaseDataCallback<GamebaseDataContainer>?) {
        val component = "GamebaseTerms"
        Logger.d(component, "showTermsView")
        
        if (!isShowRequired(flagShowTerms.get(), options != null && options.isForceShow)) {
            Logger.d(component, "Close terms view. Already agreed.")
            callback?.onCallback(createTermsContainer(false), null)
            return
        }

        val url = termsUrl.get()
        if (!url.isNullOrEmpty()) {
            // A second show request while a view is open returns UI_TERMS_ANDROID_DUPLICATED_VIEW
            // instead of stacking views.
            if (isOpenedTermsView.get()) {
                val errorMsg = "Gamebase Terms WebView is already shown. Try to make and show it again. " +
                        "The multiple web views are not allowed."
                Logger.w(component, "Close terms view : $errorMsg")
                callback?.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTerms", GamebaseError.UI_TERMS_ANDROID_DUPLICATED_VIEW, errorMsg))
                return
            }
            // Set before the popup is created, so a call that arrives in between is already
            // rejected.
            isOpenedTermsView.set(true)
            // Passed to the web view as a custom scheme to hand back, and used as the prefix
            // onSchemeRedirect looks for. Because auto-close is off, the popup stays open until
            // onTermsAgreed closes it after a successful save.
            val schemeAgreedTerms = "gamebase://termsclose"
            WebViewStaticWrapper.showWebViewWithPopup(
                    activity,
                    url,
                    GamebaseWebViewConfiguration.newBuilder()
                            .setStyle(1)
                            .setBackgroundColor(Color.TRANSPARENT)
                            .setNavigationBarVisible(false)
                            .enableFixedFontSize(options?.isFixedFontSize ?: false)
                            .enableAutoCloseByCustomScheme(false)
                            .build(),
                    WebViewPopupConfiguration.newBuilder()
                            .setCalcRule(1)
                            .setWidthDp(340)
                            .setHeightDp(286)
                            .build(),
                    BackPressAction.IGNORE,
                    { e -> onTermsViewClosed(callback, this, e) },
                    listOf(schemeAgreedTerms)
            ) { s, e -> onSchemeRedirect(schemeAgreedTerms, this, callback, activity, s, e) }
        } else {
            // Reached when the launching info gave no URL or an empty one.
            val errorMsg = "'showTermsFlag' is false or\n" +
                    "'launchingInfo' is null or\n" +
                    "the 'termsUrl' is not exist in 'launching.app.termsService'."
            Logger.w(component, "Terms URL error : $errorMsg")
            callback?.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTerms", GamebaseError.LAUNCHING_SERVER_ERROR, errorMsg))
        }
    }

    fun isTermsViewOpened(): Boolean = isOpenedTermsView.get()

    /**
     * Runs the query in a coroutine. On success, the response text is parsed as JSON and its
     * "terms" string is turned into a GamebaseQueryTermsResult; on failure, the exception is
     * handed to the callback unchanged.
     */
    fun queryTerms(callback: GamebaseDataCallback<GamebaseQueryTermsResult>?) {
        CoroutineHelper.launch("suspendQueryTermsRequest()") {
            val result = suspendQueryTermsRequest(webSocket, Gamebase.getUserID())
            if (result is Outcome.Success) {
                Logger.v(TAG, "suspendQueryTermsRequest() response : " + result.value)
                val response = JSONObject(result.value.toString())

                val termsResp = response.getString("terms")

                Logger.v(TAG, "terms : $termsResp")
                callback?.onCallback(GamebaseQueryTermsResult.from(termsResp), null)
            } else if (result is Outcome.Fail) {
                callback?.onCallback(null, result.value as GamebaseException)
            }
        }
    }

    /**
     * Resends a pending update only when a payload is stored and the new token has a non-empty
     * user ID. No callback is passed, so the result is handled only by the branches in
     * requestUpdateTerms.
     */
    override fun onAuthTokenUpdate(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?) {
        // The payload is read once here, so the coroutine sends the value seen at token time even
        // if the field changes meanwhile.
        val updateTermsPayload = updateTermsPayload.get()
        if (updateTermsPayload != null) {
            val userId = authToken.userId
            if (!userId.isNullOrEmpty()) {
                CoroutineHelper.launch("onAuthTokenUpdate()") {
                    val payload = JSONObject(updateTermsPayload)
                    requestUpdateTerms(webSocket, termsSeq.get(), authToken.userId, payload)
                }
            }
        }
    }

    /**
     * Each launching update overwrites both the URL and the show flag, including any flag value
     * set by a redirect.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        termsUrl.set(launchingInfo.termsUrl)
        flagShowTerms.set(launchingInfo.showTermsFlag)
    }

    /**
     * Converts the socket result into an Outcome, checking in order: a reported exception, a null
     * response, an unsuccessful response (the error carries the request's transactionId), and
     * otherwise success with the raw response text.
     */
    private class QueryTermsCallback(
        private val continuation: Continuation<Outcome<GamebaseException, String>>,
        private val request: QueryTermsRequest
    ) : ApiCallback {
        override fun onResult(apiRequestInfo: ApiRequestInfo, response: ApiResponse?, gbException: GamebaseException?) {
            Logger.v(TAG, "QueryTermsRequest() response : $response")
            when {
                ExceptionChecker.isExceptionOccurred(gbException) -> {
                    continuation.resume(Outcome.fail(gbException!!))
                }
                response == null -> {
                    continuation.resume(Outcome.fail(responseNullException))
                }
                !response.isSuccessful -> {
                    continuation.resume(Outcome.fail(response.createException("com.pridalio.android.gamebase.terms.GamebaseTerms", request.transactionId)))
                }
                else -> {
                    // Any exception thrown while resuming with success is turned into a
                    // UI_UNKNOWN_ERROR failure.
                    try {
                        continuation.resume(Outcome.success(response.toString()))
                    } catch (e: Exception) {
                        val message = "The 'terms' key is not exist in response."
                        continuation.resume(Outcome.fail(
                            GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTerms", GamebaseError.UI_UNKNOWN_ERROR, message)
                        ))
                    }
                }
            }
        }
    }

    /**
     * Same checks as QueryTermsCallback, but it resumes with the error itself, or null on success.
     */
    private class UpdateTermsCallback(
        private val continuation: Continuation<GamebaseException?>,
        private val request: UpdateTermsRequest
    ) : ApiCallback {
        override fun onResult(apiRequestInfo: ApiRequestInfo, response: ApiResponse?, gbException: GamebaseException?) {
            Logger.v(TAG, "UpdateTermsRequest() response : $response")
            when {
                ExceptionChecker.isExceptionOccurred(gbException) -> {
                    continuation.resume(gbException)
                }
                response == null -> {
                    continuation.resume(responseNullException)
                }
                !response.isSuccessful -> {
                    continuation.resume(response.createException("com.pridalio.android.gamebase.terms.GamebaseTerms", request.transactionId))
                }
                else -> {
                    continuation.resume(null)
                }
            }
        }
    }

    /**
     * The helpers are static and take the GamebaseTerms instance as an argument, so the lambdas
     * passed to the web view and to saveTerms reach its private state through that argument.
     */
    companion object {
        private val TAG = "GamebaseTerms"

        /**
         * An error is reported only when one occurred; a normal close says nothing here, because
         * success is reported by onTermsAgreed. The open flag is cleared in both cases, so the
         * view can be shown again.
         */
        private fun onTermsViewClosed(callback: GamebaseDataCallback<GamebaseDataContainer>?, terms: GamebaseTerms, e: GamebaseException?) {
            if (ExceptionChecker.isExceptionOccurred(e)) {
                callback?.onCallback(null, e)
            }
            terms.isOpenedTermsView.set(false)
        }

        private fun forwardNotification(gamebaseTerms: GamebaseTerms, seq: Int, payload: JSONObject, err: GamebaseException) {
            gamebaseTerms.notifyListeners(seq, payload, err)
        }

        private fun onSchemeRedirect(schemeAgreedTerms: String, gamebaseTerms: GamebaseTerms, callback: GamebaseDataCallback<GamebaseDataContainer>?, activity: Activity, s: String?, e: GamebaseException?) {
            if (ExceptionChecker.isNoExceptionOccurred(e) && s != null && s.isNotEmpty()) {
                if (s.startsWith(schemeAgreedTerms)) {
                    try {
                        val queryParams = URI(s).query
                            .split("&")
                            .map { it.split("=") }
                            .map { it[0] to it[1] }
                        val agreePush = queryParams.firstOrNull { it.first == "agreepush" }?.second
                        val showTermsFlag = queryParams.firstOrNull { it.first == "showtermsflag" }?.second
                        val termsSeq = queryParams.firstOrNull { it.first == "termsseq" }?.second?.toInt() ?: -1
                        val termsVersion = queryParams.firstOrNull { it.first == "termsversion" }?.second ?: ""
                        val queryTerms = queryParams.firstOrNull { it.first == "queryterms" }?.second?.decodeUrl() ?: JSONObject().toString()
                        val contents = JSONObject(queryTerms)
                        Logger.v(TAG, "agreePush : $agreePush")
                        Logger.v(TAG, "showTermsFlag : $showTermsFlag")
                        Logger.v(TAG, "termsSeq : $termsSeq")
                        Logger.v(TAG, "termsVersion : $termsVersion")
                        Logger.v(TAG, "queryTerms : $queryTerms")
                        Logger.v(TAG, "contents : $contents")
                        // The parsed queryterms object is saved as the update payload, so it is
                        // exactly what the server receives.
                        gamebaseTerms.saveTerms(termsSeq, termsVersion, contents) { e ->
                            onTermsAgreed(showTermsFlag,gamebaseTerms,agreePush, callback,activity, e)
                        }
                        return
                    } catch (e: Exception) {
                    }
                }
            }
        }

        /**
         * A forced show wins; otherwise, the stored flag decides.
         */
        private fun isShowRequired(flagSchemeTerms: Boolean, flagForceShow: Boolean): Boolean = if (flagForceShow) true else flagSchemeTerms

        /**
         * With isOpened true and agreePush "true", the result is
         * {"isTermsUIOpened":true,"agreePush":"true"}, plus a pushConfiguration object holding
         * pushEnabled, adAgreement and adAgreementNight when PushConfiguration.from returns a
         * value. With a null agreePush, only isTermsUIOpened is present.
         */
        private fun createTermsContainer(isOpened: Boolean, agreePush: String? = null): GamebaseDataContainer {
            val jsonObject = JSONObject().put("isTermsUIOpened", isOpened)

            agreePush?.let {
                jsonObject.put("agreePush", it)
                val pushConfiguration = PushConfiguration.from(GamebaseDataContainer(jsonObject.toString()))
                pushConfiguration?.let {
                    val jsonObjectPushConfiguration = JSONObject().apply {
                        put("pushEnabled", pushConfiguration.pushEnabled)
                        put("adAgreement", pushConfiguration.adAgreement)
                        put("adAgreementNight", pushConfiguration.adAgreementNight)
                    }

                    jsonObject.put("pushConfiguration", jsonObjectPushConfiguration)
                }
            }
            return GamebaseDataContainer(jsonObject.toString())
        }

        /**
         * On an error, nothing happens: the callback is not called and the view stays open. On
         * success, the flag changes only for the exact strings "true" or "false"; any other value
         * leaves it as it was.
         */
        private fun onTermsAgreed(
            showTermsFlag: String?,
            gamebaseTerms: GamebaseTerms,
            agreePush: String?,
            callback: GamebaseDataCallback<GamebaseDataContainer>?,
            activity: Activity,
            e2: GamebaseException?
        ) {
            if (ExceptionChecker.isNoExceptionOccurred(e2)) {
                showTermsFlag?.let {
                    if (it == "true") {
                        gamebaseTerms.flagShowTerms.set(true)
                    } else if (it == "false") {
                        gamebaseTerms.flagShowTerms.set(false)
                    }
                }
                val terms = createTermsContainer(true, agreePush)
                Logger.v(TAG, "GamebaseDataContainer : $terms")
                callback?.onCallback(terms, null)
                Gamebase.WebView.closeWebView(activity)
            }
        }

        /**
         * The flag is cleared before the callback runs, so the callback can call agreeTerms again
         * without being rejected.
         */
        private fun onUpdateTermsFinished(gamebaseTerms: GamebaseTerms,callback: GamebaseCallback?, e: GamebaseException?) {
            gamebaseTerms.isNotFinishedUpdateTerms.set(false)
            callback?.onCallback(e)
        }

        /**
         * The callback runs on success and on failure; only success clears the show flag and saves
         * the version to preferences.
         */
        private fun onUpdateTermsCompleted(gamebaseTerms: GamebaseTerms,callback: GamebaseCallback?, e: GamebaseException?) {
            if (ExceptionChecker.isNoExceptionOccurred(e)) {
                gamebaseTerms.flagShowTerms.set(false)
                PreferencesUtil.PreferencesHelper.putString("terms_version", gamebaseTerms.termsVersion.get())
            }
            callback?.onCallback(e)
        }
    }

    /**
     * The callback runs before the state cleanup. Success removes the stored seq and payload but
     * keeps the version, clears the in-memory payload, and sets seq to -1. A failure outside a
     * retry changes nothing, so onAuthTokenUpdate can send again later.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun requestUpdateTerms(webSocket: GamebaseWebSocket, seq: Int, userId: String, payload: JSONObject, callback: GamebaseCallback? = null) {
        CoroutineHelper.launch("requestUpdateTerms()") {
            val err = suspendUpdateTermsRequest(webSocket, seq, userId, payload)
            callback?.onCallback(err)
            when {
                ExceptionChecker.isNoExceptionOccurred(err) -> {
                    PreferencesUtil.PreferencesHelper.remove("terms_sequence")
                    PreferencesUtil.PreferencesHelper.remove("terms_update_payload")
                    updateTermsPayload.set(null)
                    termsSeq.set(-1)
                }
                // A failed retry of a stored update is dropped and reported to the listeners.
                isRetryProcess.get() -> {
                    // Unlike the success branch, this branch also removes the stored version and
                    // leaves the in-memory payload as it is.
                    PreferencesUtil.PreferencesHelper.remove("terms_sequence")
                    PreferencesUtil.PreferencesHelper.remove("terms_version")
                    PreferencesUtil.PreferencesHelper.remove("terms_update_payload")
                    isRetryProcess.set(false)
                    forwardNotification(this@GamebaseTerms, seq, payload, err!!)
                }
            }
        }
    }

}
