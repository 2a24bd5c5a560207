/*
 * Adapts LINE Login to the AuthProvider interface. initialize keeps the application context and
 * may prebuild a LineApiClient. login resolves sub_code and region, rebuilds the client, and then
 * either reuses a verified cached token on a coroutine or opens LINE's login activity. That
 * activity's result returns through onActivityResult, which builds the credential, saves sub_code
 * as the last region, converts the profile and calls the stored loginCallback before clearing it.
 * logout and unlink clear the local credential and profile, then log out of LINE in the
 * background. initialize must run before login because appContext is lateinit.
 */
package com.pridalio.android.gamebase.auth.line

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.linecorp.linesdk.LineAccessToken
import com.linecorp.linesdk.LineApiError
import com.linecorp.linesdk.LineApiResponse
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LineProfile
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.api.LineApiClient
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.linecorp.linesdk.auth.LineLoginResult
import com.pridalio.android.gamebase.AuthProviderCredential
import com.pridalio.android.gamebase.ExceptionChecker
import com.pridalio.android.gamebase.AuthProviderConfiguration
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.auth.line.support.LineAuthProfile
import com.pridalio.android.gamebase.auth.line.support.clearRegion
import com.pridalio.android.gamebase.auth.line.support.getRegion
import com.pridalio.android.gamebase.auth.line.support.getSavedRegion
import com.pridalio.android.gamebase.auth.line.support.resolveRegion
import com.pridalio.android.gamebase.auth.line.support.saveRegion
import com.pridalio.android.gamebase.util.CoroutineLauncher
import java.util.Locale
import java.util.NoSuchElementException

class AuthLine : AuthProvider {
    /**
     * Returned as-is by getError.
     */
    private var initializeResult: GamebaseException? = null
    private var providerName: String = ""
    /**
     * Rebuilt on every login for the resolved region; token verification, profile lookup and
     * logout all use it.
     */
    private var lineApiClient: LineApiClient? = null
    private var credential: AuthProviderCredential? = null
    /**
     * Holds the caller's callback while LINE's activity is open; onActivityResult proceeds only
     * while this is non-null.
     */
    private var loginCallback: AuthProvider.LoginCallback? = null
    private var profile: LineAuthProfile? = null
    /**
     * The last non-empty value from getRegion; it is passed as the LINE channel ID to the login
     * intent and stored as client_id in the credential.
     */
    private var region: String = ""
    /**
     * Taken from the login's additionalInfo and compared with the saved region to decide whether a
     * cached token may be reused.
     */
    private var subCode: String? = null
    private lateinit var appContext: Context
    /**
     * Builds the login map from the token string. provider_name is lowercased with the default
     * locale. sub_code is added only when non-empty, so null or "" leaves the key out. channelId
     * goes under extra_params as client_id.
     */
    private fun createCredential(channelId: String, lineAccessToken: LineAccessToken, subCode: String?): AuthProviderCredential {
        Logger.d(TAG, "createCredential()")
        val accessToken = lineAccessToken.tokenString
        Logger.v(TAG, "EstimatedExpirationTimeMillis : " + lineAccessToken.estimatedExpirationTimeMillis)
        Logger.v(TAG, "ExpiresInMillis : " + lineAccessToken.expiresInMillis)

        val loginInfo: MutableMap<String, Any?> = HashMap()
        loginInfo["provider_name"] = providerName.lowercase(Locale.getDefault())
        loginInfo["access_token"] = accessToken
        if (subCode != null && subCode.isNotEmpty()) {
            loginInfo["sub_code"] = subCode
        }
        loginInfo["extra_params"] = mapOf("client_id" to channelId)

        return AuthProviderCredential(loginInfo)
    }

    /**
     * Returns null when there are no params or hasParams is false; otherwise it returns the string
     * form of the sub_code entry.
     */
    private fun getSubCode(loginParams: Map<String, Any>?, hasParams: Boolean): String? =
        loginParams?.takeIf { hasParams }?.let { it["sub_code"].toString() }

    /**
     * Asks only for the PROFILE scope. The host activity must forward its result with this request
     * code to onActivityResult to finish the login.
     */
    private fun openLineLoginView(activity: Activity, channelId: String) {
        Logger.d(TAG, "openLineLoginView() : start LineAuthenticationActivity")

        activity.startActivityForResult(
            LineLoginApi.getLoginIntent(appContext, channelId,
                LineAuthenticationParams.Builder()
                    .scopes(listOf(Scope.PROFILE))
                    .build()
                ),
            REQUEST_LINE_AUTHENTICATION
        )
    }

    /**
     * Makes a LINE SDK network call, which is why login runs it inside CoroutineLauncher. Returns
     * true only when verification succeeds and the client still holds token data.
     */
    private fun verifyLineToken(lineApiClient: LineApiClient): Boolean {
        Logger.v(TAG, "lineApiClient.verifyToken()")
        val response = lineApiClient.verifyToken()
        return if (!response.isSuccess) {
            Logger.w(TAG, "lineApiClient.verifyToken() failed.")
            logResponseError(response)
            false
        } else if (lineApiClient.currentAccessToken?.responseData == null) {
            Logger.w(TAG, "lineApiClient.verifyToken() success. But no Line AccessToken!")
            false
        } else {
            true
        }
    }

    /**
     * Compares case-insensitively. Traces: (null, "jp") gives true, ("jp", "JP") gives false,
     * ("jp", null) gives true, and (null, null) gives false.
     */
    private fun isRegionChanged(lastLoggedInRegion: String?, currentRegion: String?): Boolean {
        return (lastLoggedInRegion.isNullOrEmpty() && !currentRegion.isNullOrEmpty())
            || (!lastLoggedInRegion.isNullOrEmpty() && !lastLoggedInRegion.equals(currentRegion, ignoreCase = true))
    }

    private fun logResponseError(response: LineApiResponse<*>?) {
        Logger.w(TAG, "getResponseCode: " + response?.responseCode)
        Logger.w(TAG, "getErrorData: " + response?.errorData)
    }

    override fun getError(): GamebaseException? = initializeResult

    override fun getUserId(): String? = profile?.userId

    override fun getAccessToken(): String? = credential?.accessToken

    override fun getProfile(): AuthProviderProfile? = profile

    override fun getProviderName(): String = providerName

    override fun getAdapterVersion(): String = "2.81.0"

    override fun isLoggedIn(): Boolean = true

    /**
     * resolveRegion combines the configuration with the saved region. A client is built only for a
     * non-empty result. Builder failures are logged and swallowed, so lineApiClient stays as it
     * was.
     */
    override fun initialize(activity: Activity, authProviderConfiguration: AuthProviderConfiguration) {
        Logger.d(TAG, "initialize()")

        Logger.d(TAG, "Auth Line Adapter Version: ${getAdapterVersion()}")
        Logger.d(TAG, "Line SDK Version: $lineSdkVersion")

        appContext = activity.applicationContext
        providerName = authProviderConfiguration.providerName

        val region: String? = resolveRegion(authProviderConfiguration, getSavedRegion())

        if (!region.isNullOrEmpty()) {
            try {
                lineApiClient = LineApiClientBuilder(appContext, region).build()
            } catch (e: Exception) {
                Logger.v(TAG, "Exception occurred in LineApiClientBuilder from Line SDK : ${e.message}")
            } catch (e: Error) {
                Logger.v(TAG, "Error occurred in LineApiClientBuilder from Line SDK : ${e.message}")
            }
        }
    }

    override fun login(
        activity: Activity,
        authProviderConfiguration: AuthProviderConfiguration,
        loginCallback: AuthProvider.LoginCallback?
    ) {
        Logger.d(TAG, "login()")

        // subCode is recomputed on every login, so a value from an earlier call is never carried
        // over.
        authProviderConfiguration.additionalInfo.let {
            this.subCode = getSubCode(it, it?.containsKey("sub_code") ?: false)
        }

        // With no region, login ends through createRegionError keyed on subCode, and the callback
        // is never stored.
        getRegion(authProviderConfiguration, subCode).let {
            if (!it.isNullOrEmpty()) this.region = it
            else {
                createRegionError(subCode).also { e -> loginCallback?.onError(e) }
                return
            }
        }

        // Replaces any client built in initialize. A builder failure is reported only when
        // ExceptionChecker.shouldNotify accepts it; otherwise login ends without any callback.
        try {
            lineApiClient = LineApiClientBuilder(appContext, region).build()
        } catch (e: Exception) {
            e.toGamebaseError()
                .takeIf(ExceptionChecker::shouldNotify)
                ?.let { loginCallback?.onError(it) }
            return
        } catch (e: Error) {
            e.toGamebaseError()
                .takeIf(ExceptionChecker::shouldNotify)
                ?.let { loginCallback?.onError(it) }
            return
        }
        // Stored only after the client is built, because onActivityResult depends on this field
        // being set.
        this.loginCallback = loginCallback

        // Without a cached LINE token, the only route is the interactive login.
        if (this.lineApiClient?.currentAccessToken == null) {
            Logger.v(TAG, "Line SDK AccessToken is not exist.")
            openLineLoginView(activity, region)
            return
        }

        // A change between the saved value and the current subCode forces a fresh interactive
        // login even when a token is cached.
        if (isRegionChanged(getSavedRegion(), subCode)) {
            openLineLoginView(activity, region)
            return
        }

        // Copies to locals so the coroutine uses the values fixed by this call.
        val lineApiClient = this.lineApiClient!!
        val channelId = region
        val finalRegion = subCode

        // Verification and profile lookup block on the LINE SDK, so they run off the caller. Any
        // failure or exception falls back to the login view instead of calling onError.
        CoroutineLauncher.launch {
            try {
                if (verifyLineToken(lineApiClient)) {
                    Logger.v(TAG, "Line SDK already has valid token.")

                    val newCredential = createCredential(channelId, lineApiClient.currentAccessToken.responseData, finalRegion)
                    credential = newCredential
                    saveRegion(finalRegion)

                    // If the profile fetch fails, this is null and onSuccess still fires with the
                    // credential.
                    profile = this@AuthLine.lineApiClient?.profile
                        ?.extractProfile()
                        ?.toAuthLineProfile()

                    this@AuthLine.loginCallback?.onSuccess(newCredential, profile)
                } else {
                    openLineLoginView(activity, channelId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.w(TAG, "Exception : ${e.message}")
                openLineLoginView(activity, channelId)
            }
        }
    }

    /**
     * Returns data only for a successful response with non-null data. A NoSuchElementException
     * thrown by responseData is caught; every other path logs the response and returns null.
     */
    private fun LineApiResponse<LineProfile>?.extractProfile(): LineProfile? {
        Logger.d(TAG, "extractResponseData()")
        if (this != null) {
            try {
                if (this.isSuccess && this.responseData != null) {
                    return this.responseData
                }
            } catch (e: NoSuchElementException) {
                Logger.w(TAG, "LineApiClient.getProfile().getResponseData() failed. the response data is null.")
                logResponseError(this)
                return null
            }
        }
        Logger.w(TAG, "LineApiClient.getProfile().getResponseData() failed.")
        logResponseError(this)
        return null
    }

    /**
     * Copies the four LINE fields; the optional picture URL and status message are logged only
     * when present.
     */
    private fun LineProfile.toAuthLineProfile(): LineAuthProfile {
        Logger.d(TAG, "toAuthLineProfile()")
        Logger.v(TAG, "User ID : " + userId)
        Logger.v(TAG, "Display Name : " + displayName)
        pictureUrl?.let {
            Logger.v(TAG, "Picture URL : $it")
        }
        statusMessage?.let {
            Logger.v(TAG, "Status Message : $it")
        }
        return LineAuthProfile(userId, displayName, pictureUrl, statusMessage)
    }

    /**
     * Reports success at once without waiting for LINE's logout, which runs asynchronously.
     */
    override fun logout(activity: Activity?, logoutCallback: AuthProvider.LogoutCallback?) {
        Logger.d(TAG, "logout()")

        logoutLine()

        logoutCallback?.onSuccess()
    }

    /**
     * Does exactly what logout does: clears local state and starts LINE logout.
     */
    override fun unlink(activity: Activity, unlinkCallback: AuthProvider.UnlinkCallback?) {
        Logger.d(TAG, "withdraw()")

        logoutLine()

        unlinkCallback?.onSuccess()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "onActivityResult($requestCode, $resultCode, (${data?.toString() ?: "null"}))")

        // A null callback means no login is pending, so stray or repeated results are dropped
        // here.
        if (loginCallback == null) {
            Logger.v(TAG, "login callback is null. do not proceed further sign-in process.")
            return
        }

        when (requestCode) {
            REQUEST_LINE_AUTHENTICATION -> {
                val result = LineLoginApi.getLoginResultFromIntent(data)

                // SUCCESS with a credential yields a login. CANCEL hands the intent back through
                // onIntent rather than onError. Any other code is converted by
                // toGamebaseException.
                when (result.responseCode) {
                    LineApiResponseCode.SUCCESS -> {
                        val lineCredential = result.lineCredential
                        if (lineCredential != null) {
                            // Uses the region and subCode fields set by the login call that
                            // launched the activity.
                            val newCredential = createCredential(region, lineCredential.accessToken, subCode)
                            credential = newCredential
                            saveRegion(subCode)

                            profile = result.lineProfile
                                ?.toAuthLineProfile()

                            loginCallback?.onSuccess(newCredential, profile)
                        } else {
                            Logger.w(TAG, "Line logging in success but the credential is empty.")
                            loginCallback?.onError(
                                GamebaseError.newErrorWithAppendMessage(AuthLine::class.java.name, GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, "Line logging in success but the credential is empty.")
                            )
                        }
                    }
                    LineApiResponseCode.CANCEL -> {
                        loginCallback?.onIntent(data)
                    }
                    else -> {
                        loginCallback?.onError(result.toGamebaseException())
                    }
                }
                // Cleared after every handled result, so each launch notifies the callback at most
                // once.
                loginCallback = null
            }
            else -> Unit
        }
    }

    /**
     * Local state is cleared first, so getAccessToken, getUserId and getProfile return null even
     * when there is no client or LINE logout fails.
     */
    private fun logoutLine() {
        credential = null
        profile = null

        if (lineApiClient == null) {
            Logger.w(TAG, "lineApiClient == null. LineSDK is not initialized.")
            return
        }

        CoroutineLauncher.launch {
            Logger.v(TAG, "LineSDK.logout()")

            val logoutResponse: LineApiResponse<*>? = lineApiClient?.logout()
            if (logoutResponse != null && logoutResponse.isSuccess) {
                Logger.d(TAG, "LineSDK.logout() success")
                // The saved region is cleared only on a confirmed LINE logout. On failure it
                // remains, and the next login still compares against it.
                clearRegion()
            } else {
                Logger.w(TAG, "LineSDK.logout() failed.")
                logResponseError(logoutResponse)
            }
        }
    }

    private val lineSdkVersion: String
        get() = "5.8.1"

    /**
     * Omits the HTTP part when the code is -1. For example, SERVER_ERROR with HTTP 500 and message
     * "x" gives "[SERVER_ERROR]  (HttpResponseCode : 500)  : x". That text is wrapped in a
     * GamebaseException carrying the HTTP code, inside an AUTH_EXTERNAL_LIBRARY_ERROR.
     */
    private fun LineLoginResult.toGamebaseException(): GamebaseException {
        val apiError: LineApiError = this.errorData
        val httpResponseCode = if (apiError.httpResponseCode != -1) " (HttpResponseCode : ${apiError.httpResponseCode})" else ""
        val errorLog = "[${responseCode.name}] ${httpResponseCode} ${if (apiError.message.isNullOrEmpty()) "" else " : " + apiError.message}"
        val exception = GamebaseException(LineApiError::class.java.canonicalName, apiError.httpResponseCode, errorLog)
        Logger.w(TAG, errorLog)
        return GamebaseError.newError(AuthLine::class.java.name, GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, exception)
    }

    /**
     * An empty or null value means no clientId is configured, which yields an initialization
     * error. A non-empty value yields INVALID_PARAMETER with the value in the message.
     */
    private fun createRegionError(region: String?): GamebaseException =
        when {
            region.isNullOrEmpty() -> GamebaseError.newErrorWithAppendMessage(AuthLine::class.java.name, GamebaseError.AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR, "Required clientId (region is null or empty) invalid in console")
            else -> GamebaseError.newErrorWithAppendMessage(AuthLine::class.java.name, GamebaseError.INVALID_PARAMETER, "Required region invalid(region : $region)")
        }

    /**
     * The label reads "Exception" or "Error" by the throwable's type, and the original throwable
     * is attached to the returned error.
     */
    private fun Throwable.toGamebaseError(): GamebaseException {
        val errorMessage = (if (this is Exception) "Exception" else "Error") + " occurs in LineApiClientBuilder from Line SDK"
        Logger.w(TAG, "$errorMessage : $message")
        return GamebaseError.newErrorWithAppendMessage(AuthLine::class.java.name, GamebaseError.AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR, errorMessage, this)
    }

    companion object {
        protected val TAG = AuthLine::class.java.simpleName

        /**
         * Ties the login intent started in openLineLoginView to the branch in onActivityResult
         * that handles it.
         */
        private const val REQUEST_LINE_AUTHENTICATION = 38502
    }
}
