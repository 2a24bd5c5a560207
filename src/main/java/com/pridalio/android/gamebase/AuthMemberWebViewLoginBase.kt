/*
 * Runs a web-view login for an auth provider and turns its result into a stored credential. login
 * builds a query string from the provider name, client id, callback URL, optional token kind and
 * subclass request params, attaches it to the configured gamebase URL, and starts the login
 * activity for a result. The host must pass that result to onActivityResult, which reads the
 * session, token and code extras, stores them as the credential, and reports to the callback that
 * login saved. initialize sets the provider name; if it is not called, the name stays empty.
 * Logout and unlink only clear the credential.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.log.Logger
import java.net.URI

abstract class AuthMemberWebViewLoginBase : AuthProvider {
    // region Fields
    private var credential: AuthProviderCredential? = null
    /**
     * Holds the callback from the most recent login; it is set back to null once a result is
     * handled, so a later result with no pending login is ignored.
     */
    private var loginCallback: AuthProvider.LoginCallback? = null
    /**
     * Stays null when both initialize arguments pass the check; otherwise it holds the first
     * failure, which getError returns.
     */
    protected var initializeResult: GamebaseException? = null
    protected var mProviderName = ""
    // endregion

    // Prefers the access token and falls back to the authorization code.
    override fun getAccessToken(): String? {
        // Returns null before any successful login and after logout or unlink clear the
        // credential.
        return credential?.accessToken ?: credential?.authorizationCode
    }

    /**
     * An override must return its result under REQUEST_CODE_LOGIN with the extra keys that
     * onActivityResult reads.
     */
    open fun getLoginActivityClass(): Class<*> {
        return MemberWebViewLoginActivity::class.java
    }

    override fun getError(): GamebaseException? {
        return initializeResult
    }

    override fun getProviderName(): String {
        return mProviderName
    }

    /**
     * These entries are merged before the session, token and code are added, so those three keys
     * overwrite any same-named entry.
     */
    open fun getResultParams(): Map<String, Any?> {
        return emptyMap()
    }

    /**
     * These entries are merged after the fixed keys, so a same-named key here replaces values such
     * as clientId or svcUrl.
     */
    open fun getRequestParams(): Map<String, Any?> {
        return emptyMap()
    }

    override fun initialize(activity: Activity, authProviderConfiguration: AuthProviderConfiguration) {
        Logger.d(TAG, "initialize()")
        // Checking stops at the first failing argument and leaves any earlier provider name
        // unchanged.
        initializeResult = ArgumentChecker.check(activity, "activity")
        if (initializeResult != null) {
            return
        }
        initializeResult =
            ArgumentChecker.check(authProviderConfiguration, "authProviderConfiguration")
        if (initializeResult != null) {
            return
        }
        mProviderName = authProviderConfiguration.providerName
    }

    override fun login(
        activity: Activity,
        authProviderConfiguration: AuthProviderConfiguration,
        callback: AuthProvider.LoginCallback?
    ) {
        Logger.d(TAG, "login()")
        // A new login replaces the pending callback, and the old one is never called.
        loginCallback = callback
        val loginActivityClass: Class<*> = getLoginActivityClass()
        val intent = Intent(activity, loginActivityClass)
        val params: MutableMap<String, Any?> = HashMap()
        params["socialNetworkingServiceCode"] = mProviderName
        params["clientId"] = authProviderConfiguration.clientId
        params["svcUrl"] = MEMBER_SERVICE_CALLBACK_URL
        if (authProviderConfiguration.tokenKind != null) {
            params["tokenKind"] = authProviderConfiguration.tokenKind
        }
        params.putAll(getRequestParams())
        var query = ""
        // Each entry becomes "&key=value", and the first one loses its "&": for a=1 and b=2 this
        // gives "a=1&b=2". HashMap order is unspecified, and a null value becomes the text null.
        for (param: String in params.map { "&${it.key}=${it.value}" }) {
            query = if (query.isEmpty()) param.substring(1) else query + param
        }
        val uri: URI = try {
            // A null gamebaseUrl throws at the !!, and the catch below reports it as error 3009,
            // the same as a malformed URI.
            URI(authProviderConfiguration.gamebaseUrl!!)
        } catch (e: Exception) {
            loginCallback?.onError(GamebaseError.newError(DOMAIN, 3009,
                GamebaseException(DOMAIN, -1,
                    "[$mProviderName] 'loginUrls.gamebaseUrl' is not exist in launchingInfo.")))
            loginCallback = null
            return
        }
        // Keeps the scheme, authority and path of gamebaseUrl and drops its own query and
        // fragment; this URI constructor quotes characters that are illegal in the query.
        val integratedUri = URI(uri.scheme, uri.authority, uri.path, query, null)
        // With no configured title, a provider named "abc" gives "ABC Login" and an empty name
        // gives "GAMEBASE Login".
        val title = authProviderConfiguration.title
            ?: "${if (mProviderName.isEmpty()) "GAMEBASE".uppercase() else mProviderName.uppercase()} Login"
        intent.putExtra("title", title)
        if (authProviderConfiguration.titleBgColor != null) {
            intent.putExtra("titleBgColor", authProviderConfiguration.titleBgColor)
        }
        if (authProviderConfiguration.titleTextColor != null) {
            intent.putExtra("titleTextColor", authProviderConfiguration.titleTextColor)
        }
        intent.putExtra("url", integratedUri.toString())
        intent.putExtra("serviceCallbackUrl", MEMBER_SERVICE_CALLBACK_URL)
        // The result arrives only if the host activity forwards its onActivityResult to this
        // class.
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN)
    }

    override fun logout(activity: Activity?, callback: AuthProvider.LogoutCallback?) {
        Logger.d(TAG, "logout()")
        credential = null
        callback?.onSuccess()
    }

    override fun unlink(activity: Activity, callback: AuthProvider.UnlinkCallback?) {
        Logger.d(TAG, "withdraw()")
        credential = null
        callback?.onSuccess()
    }

    /**
     * Returns true whether or not a credential is stored.
     */
    override fun isLoggedIn(): Boolean {
        return true
    }

    override fun getUserId(): Nothing? {
        return null
    }

    override fun getProfile(): Nothing? {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val loginCallback = this.loginCallback
        if (loginCallback == null) {
            Logger.v(TAG, "[$mProviderName] login callback is null. Do not proceed further sign-in process.")
            return
        }
        if (requestCode == REQUEST_CODE_LOGIN) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val authSession = data?.getStringExtra(AUTH_SESSION)
                    val accessToken = data?.getStringExtra(ACCESS_TOKEN)
                    val authCode = data?.getStringExtra(AUTH_CODE)
                    // An auth code alone is not enough; success needs a session or an access
                    // token.
                    if (authSession.isNullOrEmpty() && accessToken.isNullOrEmpty()) {
                        this.loginCallback?.onError(
                            GamebaseError.newError(
                                DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, GamebaseException(
                                    DOMAIN,
                                    -1,
                                    "$TAG finished with success, but 'authSession' or 'accessToken' or 'authCode' is not exist."
                                )
                            )
                        )
                        return
                    }

                    val params: HashMap<String, Any?> = hashMapOf(
                        "provider_name" to mProviderName
                    )
                    params.putAll(getResultParams())
                    // Only null is skipped, so an empty session is still stored when a token is
                    // present.
                    if (authSession != null) {
                        params["member_one_time_session"] = authSession
                        Logger.v(TAG, "authSession : [hidden]")
                    }
                    if (accessToken != null) {
                        params["access_token"] = accessToken
                        Logger.v(TAG, "accessToken : [hidden]")
                    }
                    if (authCode != null) {
                        params["authorization_code"] = authCode
                        Logger.v(TAG, "authCode : [hidden]")
                    }
                    val newCredential = AuthProviderCredential(params)
                    credential = newCredential
                    this.loginCallback?.onSuccess(newCredential, null)
                }
                Activity.RESULT_CANCELED -> {
                    // A cancel passes the raw result intent to onIntent instead of reporting an
                    // error.
                    loginCallback.onIntent(data)
                }
                else -> {
                    // The error details come from the JSON string extra, and the login URL is
                    // attached when the activity supplied one.
                    val e: GamebaseException = GamebaseError.newError(
                        DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                        GamebaseException.from(data?.getStringExtra(AUTH_ERROR_JSON_STRING))
                    )
                    if (data != null && data.hasExtra(AUTH_LOGIN_URL)) {
                        e.putExtra(AUTH_LOGIN_URL, data.getStringExtra(AUTH_LOGIN_URL))
                    }
                    this.loginCallback?.onError(e)
                }
            }
            // Runs after the credential is stored, after a cancel, or after an error; results with
            // other request codes leave the callback pending.
            this.loginCallback = null
        }
    }

    companion object {
        private const val TAG = "AuthMemberWebViewLoginBase"
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase"
        /**
         * This same URL is sent both as svcUrl in the query and as the serviceCallbackUrl extra.
         */
        private const val MEMBER_SERVICE_CALLBACK_URL = "gamebase://toast.gamebase/auth"
        /**
         * onActivityResult matches this code to tell its own login result from others.
         */
        private const val REQUEST_CODE_LOGIN = 38503
        /**
         * These keys name the result-intent extras that the login activity sets and
         * onActivityResult reads.
         */
        const val AUTH_LOGIN_URL = "loginUrl"
        const val AUTH_SESSION = "authSession"
        const val ACCESS_TOKEN = "accessToken"
        const val AUTH_CODE = "authCode"
        const val AUTH_ERROR_JSON_STRING = "errorJsonString"
    }
}
