/*
 * Defines two authentication providers plus helpers for auth errors and for switching auth on and
 * off. GuestAuthProvider keeps the guest token it reads during initialize and turns it into a
 * credential on login. MemberWebViewLoginBase builds a login URL from its configuration and starts
 * a WebView activity with it. It saves the login callback until onActivityResult turns the
 * activity's result into a credential or an error. ErrorMapper turns nested "traceError" maps into
 * chained GamebaseExceptions, and the companion object forwards the enabled flag to the core auth
 * controller.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.ApiResponse
import java.net.URI

/**
 * Only a container for the nested types and static switches; an instance of it holds no state.
 */
class AuthSettings {
    /**
     * Has no external sign-in step, so initialize must run before login, or the credential carries
     * whatever token was last stored (null at first).
     */
    class GuestAuthProvider : AuthProvider {

        /**
         * Set once by initialize and reused by every later login and by the profile.
         */
        private var guestIdPAccessToken: String? = null
        private var profile: GuestProfile? = null
        /**
         * Set by login and cleared by logout and unlink.
         */
        private var credential: AuthProviderCredential? = null

        override fun initialize(activity: Activity, authProviderConfiguration: AuthProviderConfiguration) {
            guestIdPAccessToken = authProviderConfiguration.getGuestIdPAccessToken()
            profile = GuestProfile(guestIdPAccessToken)
            Preconditions.checkNotNull(guestIdPAccessToken, "mGuestIdPAccessToken")
        }

        override fun getProviderName(): String {
            return "guest"
        }

        override fun getAdapterVersion(): String {
            return Gamebase.getSDKVersion()
        }

        override fun getProfile(): AuthProviderProfile? {
            return profile
        }

        override fun getError(): GamebaseException? {
            return null
        }

        /**
         * The profile's user id is the guest token passed to GuestProfile, so this returns that
         * token, or null before initialize.
         */
        override fun getUserId(): String? {
            return if (profile != null) {
                profile!!.getUserId()
            } else {
                null
            }
        }

        override fun getAccessToken(): String? {
            return null
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Do nothing.
        }

        /**
         * Builds the credential with provider name "guest" and reports success synchronously; with
         * a null callback the credential is still stored.
         */
        override fun login(
            activity: Activity,
            authProviderConfiguration: AuthProviderConfiguration,
            callback: AuthProvider.LoginCallback?
        ) {
            credential = AuthProviderCredential("guest", guestIdPAccessToken, null)
            if (callback != null) callback.onSuccess(credential!!, null)
        }

        /**
         * Nothing is signed out remotely and the activity is not used; only the stored credential
         * is dropped.
         */
        override fun logout(activity: Activity?, callback: AuthProvider.LogoutCallback?) {
            credential = null
            if (callback != null) callback.onSuccess()
        }

        override fun unlink(
            activity: Activity,
            callback: AuthProvider.UnlinkCallback?
        ) {
            credential = null
            if (callback != null) callback.onSuccess()
        }

        override fun isLoggedIn(): Boolean {
            return true
        }
    }

    /**
     * Subclasses can change the login activity, the extra URL parameters and the extra credential
     * values through the three open hooks at the end. Calls must come in order: initialize, then
     * login, then the host forwarding the activity result to onActivityResult.
     */
    abstract class MemberWebViewLoginBase : AuthProvider {
        @JvmField
        protected var error: GamebaseException? = null
        /**
         * Stays empty until initialize gets past both argument checks; login falls back to the
         * title "GAMEBASE Login" while it is empty.
         */
        protected var mProviderName: String = ""
        private var loginCallback: AuthProvider.LoginCallback? = null
        private var credential: AuthProviderCredential? = null

        companion object {
            private const val TAG = "AuthMemberWebViewLoginBase"
            private const val DOMAIN = "com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase"
            /**
             * Tags the activity launched by login; onActivityResult ignores results carrying any
             * other request code.
             */
            private const val REQUEST_CODE_AUTH_MEMBER_LOGIN_PROVIDER = 38503
        }

        /**
         * Each check's result is kept in error so getError reports the first bad argument, and the
         * provider name is only set when both checks pass.
         */
        override fun initialize(activity: Activity, authProviderConfiguration: AuthProviderConfiguration) {
            Logger.d(TAG, "initialize()")
            error = ArgumentChecker.check(activity, "activity")
            if (error != null) {
                return
            }
            error = ArgumentChecker.check(authProviderConfiguration, "authProviderConfiguration")
            if (error != null) {
                return
            }
            mProviderName = authProviderConfiguration.getProviderName()
        }

        override fun getProviderName(): String {
            return mProviderName
        }

        override fun getAccessToken(): String? {
            // The access token, else the authorization code. The result is null before login and
            // after logout or withdraw.
            return if (credential != null && credential!!.getAuthorizationCode() != null && credential!!.getAccessToken() == null) {
                credential!!.getAuthorizationCode()
            } else if (credential != null && credential!!.getAccessToken() != null) {
                credential!!.getAccessToken()
            } else {
                null
            }
        }

        override fun getProfile(): Nothing? {
            return null
        }

        override fun getError(): GamebaseException? {
            return error
        }

        override fun getUserId(): Nothing? {
            return null
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // A null callback means no login is pending, either because none started or because
            // its result was already handled.
            if (loginCallback == null) {
                Logger.v(
                    TAG,
                    "[" + mProviderName + "] login callback is null. Do not proceed further sign-in process."
                )
                return
            }

            if (requestCode == REQUEST_CODE_AUTH_MEMBER_LOGIN_PROVIDER) {
                when (resultCode) {
                    // A cancel is handed back through onIntent with the raw data, not reported as
                    // an error.
                    Activity.RESULT_CANCELED -> loginCallback!!.onIntent(data)
                    Activity.RESULT_OK -> {
                        val authSession: String? = data?.getStringExtra("authSession")
                        val accessToken: String? = data?.getStringExtra("accessToken")
                        val authCode: String? = data?.getStringExtra("authCode")
                        // A success needs an auth session or an access token; a result with only
                        // authCode, or with empty strings, becomes AUTH_EXTERNAL_LIBRARY_ERROR.
                        if (authSession.isNullOrEmpty() && accessToken.isNullOrEmpty()) {
                            if (loginCallback != null) {
                                val gamebaseError: GamebaseException = GamebaseError.newError(
                                    DOMAIN,
                                    GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                                    GamebaseException(
                                        DOMAIN,
                                        -1,
                                        "AuthMemberWebViewLoginBase finished with success, but 'authSession' or 'accessToken' or 'authCode' is not exist."
                                    )
                                )
                                loginCallback!!.onError(gamebaseError)
                            }
                            return
                        }
                        // Order matters: additional params can replace provider_name, and the
                        // received session, token and code replace any same-named additional keys.
                        val extraValues: MutableMap<String, Any?> = HashMap()
                        extraValues["provider_name"] = mProviderName
                        extraValues.putAll(getAdditionalParams())
                        if (authSession != null) {
                            extraValues["member_one_time_session"] = authSession
                            Logger.v(TAG, "authSession received")
                        }
                        if (accessToken != null) {
                            extraValues["access_token"] = accessToken
                            Logger.v(TAG, "accessToken received")
                        }
                        if (authCode != null) {
                            extraValues["authorization_code"] = authCode
                            Logger.v(TAG, "authCode received")
                        }
                        // Stored so getAccessToken can later return the access token, or the auth
                        // code when no token arrived.
                        credential = AuthProviderCredential(extraValues)
                        if (loginCallback != null) loginCallback!!.onSuccess(credential!!, null)
                    }
                    else -> {
                        // Any result code other than OK or CANCELED is treated as a failure, built
                        // from the "errorJsonString" extra, with "loginUrl" attached when the
                        // activity supplied one.
                        val gamebaseError: GamebaseException = GamebaseError.newError(
                            DOMAIN,
                            GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                            GamebaseException.from(data?.getStringExtra("errorJsonString"))
                        )
                        if (data != null && data.hasExtra("loginUrl")) {
                            gamebaseError.putExtra("loginUrl", data.getStringExtra("loginUrl"))
                        }
                        if (loginCallback != null) loginCallback!!.onError(gamebaseError)
                    }
                }
                // Clearing it makes a repeated result with this request code stop at the null
                // check above; results with other codes leave the pending callback in place.
                loginCallback = null
            }
        }

        override fun login(
            activity: Activity,
            authProviderConfiguration: AuthProviderConfiguration,
            callback: AuthProvider.LoginCallback?
        ) {
            Logger.d(TAG, "login()")

            // Saved before the URL is built so the bad-URL path below can still report through it.
            loginCallback = callback
            val intent = Intent(activity, getLoginActivityClass())

            // Build url to append user credential that is using custom service.
            val conversions: MutableMap<String, Any?> = HashMap()
            conversions["socialNetworkingServiceCode"] = mProviderName
            conversions["clientId"] = authProviderConfiguration.getClientId()
            conversions["svcUrl"] = "gamebase://toast.gamebase/auth"
            val tokenKind: String? = authProviderConfiguration.getTokenKind()
            if (tokenKind != null) {
                conversions["tokenKind"] = tokenKind
            }
            // Login params are added last, so they replace same-named keys such as clientId; the
            // HashMap iterates in no fixed order, so the parameter order in the query can vary.
            conversions.putAll(getLoginParams())
            val params: MutableList<String> = ArrayList(conversions.size)
            for ((key, value) in conversions) {
                params.add("&" + key + "=" + value)
            }
            // Only the first parameter loses its leading "&". For example, a=1 and b=2 give
            // "a=1&b=2", and an empty map gives an empty query.
            var query = ""
            for (param: String in params) {
                if (query.isEmpty()) {
                    query = param.substring(1)
                } else {
                    query += param
                }
            }

            // The login url is shaped as "uriWithPathOnly?query".
            var uri: URI
            // A null gamebaseUrl (thrown by !!) or an unparsable one ends login with error 3009
            // and clears the callback, so no activity starts.
            try {
                // 1. uriWithPathOnly
                uri = URI(authProviderConfiguration.getGamebaseUrl()!!)
            } catch (ignored: Exception) {
                if (loginCallback != null) {
                    val message = "[" + mProviderName + "] 'loginUrls.gamebaseUrl' is not exist in launchingInfo."
                    val gamebaseError: GamebaseException = GamebaseError.newError(
                        DOMAIN, 3009, GamebaseException(DOMAIN, -1, message)
                    )
                    loginCallback!!.onError(gamebaseError)
                }
                loginCallback = null
                return
            }
            // 2. query
            uri = URI(uri.scheme, uri.authority, uri.path, query, null)

            // Provider title
            var title = authProviderConfiguration.getTitle()
            if (title == null) {
                // With a null configured title, provider "abc" gets "ABC Login".
                val nameUC = (if (mProviderName.isEmpty()) "GAMEBASE" else mProviderName).uppercase()
                title = "$nameUC Login"
            }
            intent.putExtra("title", title)

            // Provider info
            val titleBgColor = authProviderConfiguration.getTitleBgColor()
            if (titleBgColor != null) {
                intent.putExtra("titleBgColor", titleBgColor)
            }
            val titleTextColor = authProviderConfiguration.getTitleTextColor()
            if (titleTextColor != null) {
                intent.putExtra("titleTextColor", titleTextColor)
            }

            // Provider url
            intent.putExtra("url", uri.toString())
            // Service callback url for intercepting the end of the WebView login.
            intent.putExtra("serviceCallbackUrl", "gamebase://toast.gamebase/auth")
            // Android delivers the result to the host activity's onActivityResult, which has to
            // pass it on to this provider for the callback to fire.
            activity.startActivityForResult(intent, REQUEST_CODE_AUTH_MEMBER_LOGIN_PROVIDER)
        }

        /**
         * Clearing the credential makes getAccessToken return null until the next successful
         * login.
         */
        override fun logout(activity: Activity?, callback: AuthProvider.LogoutCallback?) {
            Logger.d(TAG, "logout()")

            credential = null
            if (callback != null) callback.onSuccess()
        }

        override fun unlink(
            activity: Activity,
            callback: AuthProvider.UnlinkCallback?
        ) {
            Logger.d(TAG, "withdraw()")

            credential = null
            if (callback != null) callback.onSuccess()
        }

        override fun isLoggedIn(): Boolean {
            return true
        }

        /**
         * Hook whose entries are merged into the credential values after provider_name.
         */
        open fun getAdditionalParams(): Map<String, Any> {
            return emptyMap()
        }

        /**
         * Hook for the activity class started by login; it must return the result through the same
         * request code.
         */
        open fun getLoginActivityClass(): Class<*> {
            return MemberWebViewLoginActivity::class.java
        }

        /**
         * Hook whose entries are added to the login URL query, replacing built-in keys with the
         * same name.
         */
        open fun getLoginParams(): Map<String, Any> {
            return emptyMap()
        }
    }

    /**
     * Turns an API response into a GamebaseException whose cause chain mirrors the nested
     * "traceError" maps in the response.
     */
    object ErrorMapper {

        const val DEFAULT_RESULT_CODE = -1

        @JvmStatic
        fun createClientError(response: ApiResponse, clientDomain: String, authApiId: String): GamebaseException {
            // The chain built from the response's traceError becomes the cause, or null when there
            // is none.
            return response.createException(clientDomain, authApiId, buildNestedError(response.traceError))
        }

        /**
         * Recurses through nested "traceError" maps, stopping at a level that has no resultCode,
         * resultMessage or traceError; a throwPoint alone does not count. For example,
         * {resultCode:500, traceError:{resultMessage:"x"}} becomes code 500 wrapping code -1 with
         * message "x".
         */
        private fun buildNestedError(value: Map<String, Any>?): GamebaseException? {
            if (value == null) return null

            // The unchecked casts throw if a value has a different type, for example a resultCode
            // stored as a Long instead of an Int.
            val throwPoint = value["throwPoint"] as String?
            val resultCode = value["resultCode"] as Int?
            val resultMessage = value["resultMessage"] as String?
            val traceError = value["traceError"] as Map<String, Any>?

            if (resultCode == null && resultMessage == null && traceError == null) {
                return null
            } else {
                // A missing resultCode falls back to -1 so a level with only a message or trace
                // still yields an exception.
                val code = resultCode ?: DEFAULT_RESULT_CODE
                val trace = buildNestedError(traceError)
                return if (trace != null) {
                    GamebaseException(throwPoint, code, resultMessage, trace)
                } else {
                    GamebaseException(throwPoint, code, resultMessage)
                }
            }
        }
    }

    /**
     * Stores the id under the "userID" key of the profile map when the object is built, and also
     * returns it directly from getUserId.
     */
    class GuestProfile(private val userId: String?) : AuthProviderProfile() {
        override fun getUserId(): String? {
            return userId
        }

        init {
            put("userID", userId)
        }
    }

    /**
     * Both calls fetch the GamebaseCore singleton each time and act on its auth controller, so
     * they work only once the core instance is available.
     */
    companion object {
        @JvmStatic
        fun setEnabled(enabled: Boolean) {
            val gamebaseCore = GamebaseCore.getInstance()
            gamebaseCore.getAuthController().setEnabled(enabled)
        }

        @JvmStatic
        fun isEnabled(): Boolean {
            val gamebaseCore = GamebaseCore.getInstance()
            return gamebaseCore.getAuthController().isEnabled()
        }
    }
}
