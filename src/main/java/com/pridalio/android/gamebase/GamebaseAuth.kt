package com.pridalio.android.gamebase

import android.app.Activity
import android.content.Intent
import auth.login.AuthLogin
import auth.login.AuthLoginApi
import auth.transfer.AuthTransferImpl
import auth.transfer.TransferAccountApi
import com.pridalio.android.gamebase.auth.AuthProviderManager
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.data.BanInfo
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo
import com.pridalio.android.gamebase.auth.logout.LogoutImpl
import com.pridalio.android.gamebase.auth.logout.Logoutable
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.strategy.TokenManager
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.auth.withdrawal.WebSocketWithdrawal
import com.pridalio.android.gamebase.b3.LoginFlowFactory
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.event.AnalyticsEventHandler
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching.listener.LaunchingInfoListener
import com.pridalio.android.gamebase.util.CoroutineLauncher
import java.util.Collections
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The logged-in user of Gamebase: logs in with an identity provider (the provider adapter gives a
 * credential, the gateway gives the Gamebase token), keeps the token in memory and in the token
 * store, and serves logout, withdrawal, mapping and transfer account for that user. AuthManager is
 * the static face that Gamebase calls.
 *
 * The parts are built once launching info exists, on the first auth call or on a launching update.
 * After each login the token goes to the AnalyticsEventHandler implementers: the heartbeat of
 * GamebaseCore, LaunchingController and those added with addAnalyticsEventHandler.
 */
object GamebaseAuth : LaunchingInfoListener {
    private const val TAG = "GamebaseAuth"
    private const val DOMAIN = "com.pridalio.android.gamebase.GamebaseAuth"
    private const val PREF_SUB_CODE = "gamebase_sub_code"
    private const val PREF_EXTRA_PARAMS = "authExtraParams"
    private const val KEY_THIRD_IDP_CODE = "thirdIdPCode"
    private const val KEY_BAN_INFO = "ban"

    /** Key of the one login or mapping that may run at a time. */
    const val inProgressKey = "GamebaseAuth.login"

    /** The state of the login or mapping flow: IDLE when none runs. */
    enum class AuthState { IDLE, IN_PROGRESS }

    /** A snapshot of who is logged in, so a later failure clears only the login it saw. */
    class LoginState internal constructor(
        val authToken: AuthToken?,
        val providerName: String?,
        val thirdIdPCode: String?
    )

    private val inProgress: MutableSet<String> = Collections.synchronizedSet(HashSet())
    private val analyticsEventHandlers = CopyOnWriteArraySet<AnalyticsEventHandler>()
    private val logValues: MutableMap<String, Any?> = Collections.synchronizedMap(HashMap())

    @Volatile
    var authProviderManager: AuthProviderManager? = null
        private set
    private var tokenManager: TokenManager? = null
    private var authLogin: AuthLoginApi? = null
    private var authMapping: AuthMappingService? = null
    private var authTransfer: TransferAccountApi? = null
    private var logoutable: Logoutable? = null
    private var withdrawal: WebSocketWithdrawal? = null
    private var idpInfo: Map<String, Any>? = null

    @Volatile
    private var authToken: AuthToken? = null
    @Volatile
    private var providerName: String? = null
    @Volatile
    private var thirdIdPCode: String? = null
    @Volatile
    private var banInfo: BanInfo? = null
    @Volatile
    private var transferAccountRequired = false
    @Volatile
    private var enabled = true

    // ------------------------------------------------------------------ set-up

    @JvmStatic
    fun isInitialized(): Boolean = authProviderManager != null

    /**
     * Builds the parts from the launching info; a second call only passes the new info on.
     */
    @Synchronized
    fun initialize(activity: Activity, launchingInfo: LaunchingInfo) {
        if (authProviderManager != null) {
            onLaunchingInfoUpdate(launchingInfo)
            return
        }
        Logger.d(TAG, "initialize()")
        val systemInfo = GamebaseSystemInfo.getInstance()
        val serverApiVersion = systemInfo.serverApiVersion
        val appId = systemInfo.appId
        val webSocket = GamebaseWebSocket.getInstance()

        val idp: Map<String, Any>? = launchingInfo.idpInfo
        idpInfo = idp
        val manager = AuthProviderManager()
        @Suppress("UNCHECKED_CAST")
        val error = manager.initialize(activity, idp, idp as Map<String?, Any?>?, Gamebase.isSandbox())
        if (error != null) {
            Logger.w(TAG, "AuthProviderManager.initialize() : $error")
        }

        authLogin = AuthLogin(webSocket, serverApiVersion, appId)
        authMapping = AuthMapping(webSocket, serverApiVersion, appId)
        authTransfer = AuthTransferImpl(webSocket, serverApiVersion, appId)
        logoutable = LogoutImpl(webSocket, serverApiVersion, appId)
        withdrawal = WebSocketWithdrawal(webSocket, serverApiVersion, appId)
        val store = LoginFlowFactory.createLoginFlow(activity, webSocket, serverApiVersion, appId, false).getLoginFlow()
        tokenManager = store
        store.requestLastLoggedInInfo(idp, GamebaseAuthInitialize1)
        authProviderManager = manager
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        val manager = authProviderManager
        if (manager == null) {
            val activity = GamebaseCore.getInstance().getActivity() ?: return
            initialize(activity, launchingInfo)
            return
        }
        idpInfo = launchingInfo.idpInfo
        manager.onLaunchingInfoUpdate(launchingInfo)
    }

    /** Provider sign-in screens answer through the game's Activity.onActivityResult. */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        authProviderManager?.dispatchActivityResult(requestCode, resultCode, data)
    }

    /**
     * Builds the parts on first use; null when ready, else the error for the caller.
     */
    private fun checkReady(activity: Activity?): GamebaseException? {
        if (authProviderManager != null) return null
        if (!GamebaseCore.getInstance().isInitialized()) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.NOT_INITIALIZED, "Gamebase is not initialized.")
        }
        val launchingInfo = Gamebase.Launching.getLaunchingInformations()
        val host = activity ?: GamebaseCore.getInstance().getActivity()
        if (launchingInfo == null || host == null) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.NOT_INITIALIZED, "Launching info or activity is missing.")
        }
        initialize(host, launchingInfo)
        return null
    }

    /** Whether a user is logged in; else the error NOT_LOGGED_IN. */
    private fun checkLoggedIn(): GamebaseException? =
        if (authToken == null) GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN) else null

    fun getAuthStorage(): TokenManager {
        return tokenManager ?: throw IllegalStateException("GamebaseAuth is not initialized.")
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = enabled

    // ------------------------------------------------------------------ token followers

    @JvmStatic
    fun addAnalyticsEventHandler(handler: AnalyticsEventHandler) {
        analyticsEventHandlers.add(handler)
    }

    @JvmStatic
    fun removeAnalyticsEventHandler(handler: AnalyticsEventHandler) {
        analyticsEventHandlers.remove(handler)
    }

    private fun notifyAuthTokenUpdate(token: AuthToken, idPCode: String?, thirdIdPCode: String?) {
        val handlers = LinkedHashSet<AnalyticsEventHandler>()
        GamebaseCore.heartbeatManager?.let { handlers.add(it) }
        handlers.add(LaunchingController.getInstance())
        handlers.addAll(analyticsEventHandlers)
        for (handler in handlers) {
            try {
                handler.onAuthTokenUpdate(token, idPCode, thirdIdPCode)
            } catch (e: Exception) {
                Logger.w(TAG, "onAuthTokenUpdate() of $handler failed : ${e.message}")
            }
        }
    }

    // ------------------------------------------------------------------ state

    fun getUserId(): String? = authToken?.userId

    fun getSessionToken(): String? = authToken?.accessToken

    fun getCurrentAuthToken(): AuthToken = authToken ?: AuthToken()

    fun getLastAccessToken(): String? = tokenManager?.getLastLoggedInInfo()?.gamebaseToken?.accessToken

    fun getLastLoggedInProvider(): String? =
        providerName ?: tokenManager?.getLastLoggedInInfo()?.providerName

    fun getBanInfo(): BanInfo? = banInfo

    fun getAuthMappingList(): List<String>? = authToken?.authMappingInfoKeyList

    fun getAuthProviderAccessToken(idpCode: String): String? = authProviderManager?.getAccessToken(idpCode)

    fun getAuthProviderUserID(idpCode: String): String? = authProviderManager?.getUserId(idpCode)

    fun getAuthProviderProfile(idpCode: String): AuthProviderProfile? = authProviderManager?.getAuthProviderProfile(idpCode)

    fun isTransferAccountRequired(): Boolean = transferAccountRequired

    fun setTransferAccountRequired(required: Boolean) {
        transferAccountRequired = required
    }

    /** The third IdP code of the current login, else the stored one; "" when there is none. */
    fun currentAccountKey(): String =
        thirdIdPCode ?: tokenManager?.getLastLoggedInInfo()?.thirdIdPCode ?: ""

    fun currentLoginState(): LoginState = LoginState(authToken, providerName, thirdIdPCode)

    /** Logs out locally, but only when the login is still the one the state saw. */
    fun clearLoginState(state: LoginState) {
        if (state.authToken == null || state.authToken !== authToken) return
        clearLocalLogin(state.providerName)
    }

    private fun startInProgress(key: String): Boolean = inProgress.add(key)

    fun clearInProgress(key: String) {
        inProgress.remove(key)
    }

    fun getIdleAuthState(): AuthState = AuthState.IDLE

    fun setAuthState(state: AuthState) {
        if (state == AuthState.IDLE) inProgress.remove(inProgressKey) else inProgress.add(inProgressKey)
    }

    /**
     * Failures that say nothing about the IdP session (the socket timed out or failed, another
     * login runs): the session is kept so the same login can be tried again.
     */
    fun shouldForwardWithoutLogout(code: Int): Boolean =
        code == GamebaseError.SOCKET_RESPONSE_TIMEOUT ||
            code == GamebaseError.SOCKET_ERROR ||
            code == GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR

    /** A credential with no authorization code: the provider's session itself stands for it. */
    fun isCodelessCredential(credential: AuthProviderCredential): Boolean =
        credential.authorizationCode.isNullOrEmpty()

    fun putLogValue(key: String, value: Any?) {
        logValues[key] = value
    }

    /** The callback with the in-progress flag cleared first; a null callback drops the result. */
    fun wrapCallback(callback: GamebaseDataCallback<AuthToken>?): GamebaseDataCallback<AuthToken> =
        GamebaseDataCallback { data, exception ->
            clearInProgress(inProgressKey)
            callback?.onCallback(data, exception)
        }

    // ------------------------------------------------------------------ login results

    /**
     * Keeps the new login: in memory, in the token store (token, provider, third IdP code) and in
     * the preferences (sub code, extra params) that loginForLastLoggedInProvider reads back.
     */
    fun handleLoginSuccess(
        providerName: String?,
        token: AuthToken,
        thirdIdPCode: String?,
        subCode: String?,
        extraParams: Map<String, Any>?
    ) {
        Logger.d(TAG, "Login successful($providerName)")
        authToken = token
        this.providerName = providerName
        this.thirdIdPCode = if (thirdIdPCode.isNullOrEmpty()) null else thirdIdPCode
        banInfo = null
        transferAccountRequired = false

        tokenManager?.let { store ->
            store.saveGamebaseToken(token)
            store.setLastLoggedInProvider(providerName)
            if (thirdIdPCode.isNullOrEmpty()) {
                store.clearLastLoggedInThirdIdPCode()
            } else {
                store.saveLastLoggedInThirdIdPCode(thirdIdPCode)
            }
            store.requestLastLoggedInInfo(idpInfo, GamebaseAuthInitialize1)
        }
        if (subCode.isNullOrEmpty()) {
            PreferencesUtil.remove(PREF_SUB_CODE)
        } else {
            PreferencesUtil.putString(PREF_SUB_CODE, subCode)
        }
        try {
            if (extraParams == null) {
                PreferencesUtil.remove(PREF_EXTRA_PARAMS)
            } else {
                PreferencesUtil.putMap(PREF_EXTRA_PARAMS, extraParams)
            }
        } catch (e: Exception) {
            Logger.w(TAG, "Failed to store the extra params : ${e.message}")
        }
        reportLogin(providerName, null)
        notifyAuthTokenUpdate(token, providerName, this.thirdIdPCode)
    }

    /**
     * A token login failed: drops what the server says is stale, then tells the callback (a
     * banned member through handleCredentialLoginError).
     */
    fun handleLoginFailure(
        activity: Activity,
        providerName: String,
        token: AuthToken?,
        e: GamebaseException,
        credential: AuthProviderCredential,
        isRetry: Boolean,
        shouldClearAuthToken: Boolean,
        shouldResetLastLoggedInProvider: Boolean,
        callback: GamebaseDataCallback<AuthToken>?
    ) {
        Logger.d(TAG, "Login failed($providerName, retry=$isRetry) : ${e.code}")
        tokenManager?.let { store ->
            if (shouldClearAuthToken) {
                store.clearGamebaseToken(providerName)
            }
            if (shouldResetLastLoggedInProvider) {
                store.setLastLoggedInProvider(null)
                store.clearLastLoggedInThirdIdPCode()
            }
            if (shouldClearAuthToken || shouldResetLastLoggedInProvider) {
                store.requestLastLoggedInInfo(idpInfo, GamebaseAuthInitialize1)
            }
        }
        reportLogin(credential.providerName ?: providerName, e)
        if (e.code == GamebaseError.BANNED_MEMBER) {
            handleCredentialLoginError(activity, e, callback)
            return
        }
        callback?.onCallback(token, e)
    }

    /** A banned member: the ban that came with the error is kept for Gamebase.getBanInfo(). */
    fun handleCredentialLoginError(activity: Activity?, e: GamebaseException, callback: GamebaseDataCallback<AuthToken>?) {
        banInfo = BanInfo.from(e.getExtraString(KEY_BAN_INFO))
        Logger.d(TAG, "Banned member : $banInfo")
        callback?.onCallback(null, e)
    }

    fun onAuthTokenLoginSucceeded(activity: Activity?, providerName: String?, authToken: AuthToken) {
        handleLoginSuccess(providerName, authToken, currentAccountKey(), storedSubCode(), storedExtraParams())
    }

    fun onTransferLoginSucceeded(providerName: String?, authToken: AuthToken) {
        handleLoginSuccess(providerName, authToken, null, null, null)
    }

    /** A mapping changed the user's mapping list: the new token replaces the current one. */
    fun handleAddMappingSuccess(
        providerName: String,
        token: AuthToken,
        accountKey: String?,
        idpKey: String?,
        extras: Map<String, Any>?
    ) {
        Logger.d(TAG, "Add mapping successful($providerName)")
        authToken = token
        tokenManager?.saveGamebaseToken(token)
        notifyAuthTokenUpdate(token, this.providerName, thirdIdPCode)
    }

    private fun reportLogin(providerName: String?, e: GamebaseException?) {
        val fields = HashMap(logValues)
        logValues.clear()
        try {
            getInternalReport()?.reportLogin(providerName, fields, e)
        } catch (ex: Exception) {
            Logger.w(TAG, "reportLogin() failed : ${ex.message}")
        }
    }

    private fun storedSubCode(): String? = PreferencesUtil.getString(PREF_SUB_CODE, null)

    private fun storedExtraParams(): Map<String, Any>? = try {
        PreferencesUtil.getMap(PREF_EXTRA_PARAMS)
    } catch (e: Exception) {
        null
    }

    private fun clearLocalLogin(providerName: String?) {
        authToken = null
        this.providerName = null
        thirdIdPCode = null
        tokenManager?.let { store ->
            store.clearGamebaseToken(providerName)
            store.setLastLoggedInProvider(null)
            store.clearLastLoggedInThirdIdPCode()
            store.requestLastLoggedInInfo(idpInfo, GamebaseAuthInitialize1)
        }
        PreferencesUtil.remove(PREF_SUB_CODE)
        PreferencesUtil.remove(PREF_EXTRA_PARAMS)
        // The com.cynovio SDKs (IAP) act for the logged-in user: they have none now.
        com.cynovio.android.CynoVioSdk.setUserId(null)
    }

    // ------------------------------------------------------------------ login

    fun login(activity: Activity, providerName: String?, configuration: Map<String, Any>?, callback: GamebaseDataCallback<AuthToken>?) {
        checkReady(activity)?.let { callback?.onCallback(null, it); return }
        if (providerName.isNullOrEmpty()) {
            callback?.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "providerName is empty."))
            return
        }
        if (!startInProgress(inProgressKey)) {
            callback?.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR))
            return
        }
        val thirdCode = configuration?.get(KEY_THIRD_IDP_CODE) as? String
        authProviderManager!!.login(activity, providerName, configuration?.let { HashMap<String?, Any?>(it) }, GamebaseDataCallback { credential, e ->
            if (credential == null || e != null) {
                clearInProgress(inProgressKey)
                callback?.onCallback(null, e ?: GamebaseError.newError(DOMAIN, GamebaseError.AUTH_IDP_LOGIN_FAILED))
                return@GamebaseDataCallback
            }
            requestIdPLogin(activity, providerName, thirdCode, credential, callback)
        })
    }

    fun loginWithIdPToken(activity: Activity, idPToken: Map<String, Any>, callback: GamebaseDataCallback<AuthToken>?) {
        checkReady(activity)?.let { callback?.onCallback(null, it); return }
        if (!startInProgress(inProgressKey)) {
            callback?.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR))
            return
        }
        loginWithCredential(activity, AuthProviderCredential(idPToken), false, callback)
    }

    fun loginForLastLoggedInProvider(activity: Activity, configuration: Map<String, Any>?, callback: GamebaseDataCallback<AuthToken>?) {
        checkReady(activity)?.let { callback?.onCallback(null, it); return }
        if (!startInProgress(inProgressKey)) {
            callback?.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR))
            return
        }
        CoroutineLauncher.launch("GamebaseAuth.loginForLastLoggedInProvider") {
            loginForLastLoggedInProvider(callback, configuration, activity)
        }
    }

    fun requestLastLoggedInProvider(callback: GamebaseDataCallback<String>) {
        checkReady(null)?.let { callback.onCallback(null, it); return }
        CoroutineLauncher.launch("GamebaseAuth.requestLastLoggedInProvider") {
            com.pridalio.android.gamebase.requestLastLoggedInProvider(callback)
        }
    }

    /**
     * A credential with a Gamebase access token logs in again with that token (tokenLogin); any
     * other goes to the gateway as an IdP credential (idPLogin).
     */
    fun loginWithCredential(
        activity: Activity,
        credential: AuthProviderCredential,
        isRetry: Boolean,
        callback: GamebaseDataCallback<AuthToken>?
    ) {
        val providerName = credential.providerName
        if (providerName.isNullOrEmpty()) {
            wrapCallback(callback).onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "provider_name is empty."))
            return
        }
        val gamebaseAccessToken = credential.gamebaseAccessToken
        if (gamebaseAccessToken.isNullOrEmpty()) {
            requestIdPLogin(activity, providerName, null, credential, callback)
            return
        }
        val extraParams: Map<String, Any>? = credential.extraParams
        authLogin!!.requestTokenLogin(
            providerName,
            gamebaseAccessToken,
            gamebaseAccessToken,
            credential.subCode,
            extraParams?.let { HashMap<String?, Any?>(it) },
            LoginCompletionCallback(
                providerName,
                credential.subCode ?: "",
                extraParams ?: emptyMap(),
                wrapCallback(callback),
                activity,
                credential,
                isRetry
            )
        )
    }

    private fun requestIdPLogin(
        activity: Activity,
        providerName: String,
        thirdIdPCode: String?,
        credential: AuthProviderCredential,
        callback: GamebaseDataCallback<AuthToken>?
    ) {
        val configuration = authProviderManager?.getProviderConfiguration(providerName)
        if (configuration == null) {
            wrapCallback(callback).onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, "IdP info($providerName) is not exist.")
            )
            return
        }
        authLogin!!.requestIdpLogin(
            configuration,
            credential,
            IdPLoginFailureCallback(providerName, thirdIdPCode ?: "", credential, wrapCallback(callback), activity)
        )
    }

    // ------------------------------------------------------------------ logout and withdrawal

    /**
     * Extras: "skip_expire_gamebase_token" keeps the token valid on the server, "skip_idp_logout"
     * leaves the provider sessions. The local login is cleared in any case.
     */
    fun logout(
        activity: Activity?,
        extras: Map<String, Any>?,
        internalReport: GamebaseInternalReport?,
        callback: GamebaseCallback?
    ) {
        checkReady(activity)?.let { callback?.onCallback(it); return }
        val token = authToken
        if (token == null) {
            callback?.onCallback(checkLoggedIn())
            return
        }
        val skipExpire = extras?.get("skip_expire_gamebase_token") == true
        val skipIdPLogout = extras?.get("skip_idp_logout") == true
        val loggedInProvider = providerName
        CoroutineLauncher.launch("GamebaseAuth.logout") {
            var error: GamebaseException? = null
            if (!skipExpire) {
                error = logoutable!!.requestLogout(token.userId, token.accessToken)
                if (error != null) {
                    Logger.w(TAG, "Logout request failed : $error")
                }
            }
            if (!skipIdPLogout) {
                authProviderManager?.logoutAllIdPs(activity, authProviderManager!!.authProviderKeys, null)
            }
            clearLocalLogin(loggedInProvider)
            try {
                internalReport?.logout(error, null)
            } catch (e: Exception) {
                Logger.w(TAG, "logout report failed : ${e.message}")
            }
            callback?.onCallback(error)
        }
    }

    fun withdraw(activity: Activity, callback: GamebaseCallback?) {
        checkReady(activity)?.let { callback?.onCallback(it); return }
        val token = authToken ?: run { callback?.onCallback(checkLoggedIn()); return }
        val loggedInProvider = providerName
        CoroutineLauncher.launch("GamebaseAuth.withdraw") {
            val error = withdrawal!!.awaitWithdraw(token.userId, token.accessToken)
            if (error == null) {
                authProviderManager?.withdrawAllIdPs(activity, authProviderManager!!.authProviderKeys, null)
                clearLocalLogin(loggedInProvider)
            }
            callback?.onCallback(error)
        }
    }

    fun requestTemporaryWithdrawal(callback: GamebaseDataCallback<TemporaryWithdrawalInfo>?) {
        checkReady(null)?.let { callback?.onCallback(null, it); return }
        val token = authToken ?: run { callback?.onCallback(null, checkLoggedIn()); return }
        withdrawal!!.requestTemporaryWithdrawal(token.userId, token.accessToken, callback)
    }

    fun cancelTemporaryWithdrawal(callback: GamebaseCallback?) {
        checkReady(null)?.let { callback?.onCallback(it); return }
        val token = authToken ?: run { callback?.onCallback(checkLoggedIn()); return }
        withdrawal!!.cancelTemporaryWithdrawal(token.userId, token.accessToken, callback)
    }

    // ------------------------------------------------------------------ mapping

    private fun mappingResult(
        providerName: String,
        credential: AuthProviderCredential?,
        callback: GamebaseDataCallback<AuthToken>?
    ): AuthMappingService.AddMappingCallback = object : AuthMappingService.AddMappingCallback {
        override fun onSuccess(authToken: AuthToken) {
            handleAddMappingSuccess(providerName, authToken, thirdIdPCode, credential?.subCode, credential?.extraParams)
            callback?.onCallback(authToken, null)
        }

        override fun onFailure(authToken: AuthToken?, e: GamebaseException) {
            Logger.d(TAG, "on AddMapping, exception.code=${e.code}")
            callback?.onCallback(authToken, e)
        }
    }

    /** Checks shared by the mapping calls; the error for the caller, or null to go on. */
    private fun checkMappingStart(activity: Activity?): GamebaseException? {
        checkReady(activity)?.let { return it }
        checkLoggedIn()?.let { return it }
        if (!startInProgress(inProgressKey)) {
            return GamebaseError.newError(DOMAIN, GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR)
        }
        return null
    }

    /** Signs in with the provider, then hands its credential and configuration to request. */
    private fun withProviderCredential(
        activity: Activity,
        providerName: String,
        configuration: Map<String, Any>?,
        callback: GamebaseDataCallback<AuthToken>?,
        request: (AuthProviderConfiguration, AuthProviderCredential) -> Unit
    ) {
        authProviderManager!!.login(activity, providerName, configuration?.let { HashMap<String?, Any?>(it) }, GamebaseDataCallback { credential, e ->
            // login answers an empty name with its own error; only a real name has a configuration
            val providerConfiguration = if (e != null) null else authProviderManager?.getProviderConfiguration(providerName)
            if (credential == null || e != null || providerConfiguration == null) {
                clearInProgress(inProgressKey)
                callback?.onCallback(null, e ?: GamebaseError.newError(DOMAIN, GamebaseError.AUTH_ADD_MAPPING_FAILED))
                return@GamebaseDataCallback
            }
            request(providerConfiguration, credential)
        })
    }

    /** The configuration of an IdP token's provider; else the mapping ends here, with its error. */
    private fun idPTokenConfiguration(providerName: String, callback: GamebaseDataCallback<AuthToken>?): AuthProviderConfiguration? {
        val configuration = if (providerName.isEmpty()) null else authProviderManager?.getProviderConfiguration(providerName)
        if (configuration == null) {
            clearInProgress(inProgressKey)
            callback?.onCallback(null, if (providerName.isEmpty()) ArgumentChecker.newRequiredParamException("providerName")
                else GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_ADD_MAPPING_INVALID_IDP_INFO, providerName))
        }
        return configuration
    }

    fun addMapping(activity: Activity, providerName: String, configuration: Map<String, Any>?, callback: GamebaseDataCallback<AuthToken>?) {
        checkMappingStart(activity)?.let { callback?.onCallback(null, it); return }
        val token = authToken!!
        withProviderCredential(activity, providerName, configuration, callback) { providerConfiguration, credential ->
            authMapping!!.addMapping(
                token.userId, token.accessToken, providerConfiguration, credential,
                ErrorCodeAwareAuthCallback(mappingResult(providerName, credential, callback), activity, providerName)
            )
        }
    }

    fun addMappingWithIdPToken(activity: Activity, idPToken: Map<String, Any>, callback: GamebaseDataCallback<AuthToken>?) {
        checkMappingStart(activity)?.let { callback?.onCallback(null, it); return }
        val token = authToken!!
        val credential = AuthProviderCredential(idPToken)
        val providerName = credential.providerName ?: ""
        val providerConfiguration = idPTokenConfiguration(providerName, callback) ?: return
        authMapping!!.addMapping(
            token.userId, token.accessToken, providerConfiguration, credential,
            AuthResultForwarder(mappingResult(providerName, credential, callback))
        )
    }

    fun addMappingForcibly(
        activity: Activity,
        providerName: String,
        forcingMappingKey: String,
        configuration: Map<String, Any>?,
        callback: GamebaseDataCallback<AuthToken>?
    ) {
        checkMappingStart(activity)?.let { callback?.onCallback(null, it); return }
        val token = authToken!!
        withProviderCredential(activity, providerName, configuration, callback) { providerConfiguration, credential ->
            authMapping!!.addMappingForciblyByKey(
                token.userId, token.accessToken, forcingMappingKey, providerConfiguration, credential,
                ProviderFallbackAuthCallback(mappingResult(providerName, credential, callback), activity, providerName)
            )
        }
    }

    fun addMappingForciblyWithTicket(activity: Activity, forcingMappingTicket: ForcingMappingTicket, callback: GamebaseDataCallback<AuthToken>?) {
        checkMappingStart(activity)?.let { callback?.onCallback(null, it); return }
        val token = authToken!!
        authMapping!!.addMappingForcibly(
            token.userId, token.accessToken, forcingMappingTicket,
            AuthResultForwarder(mappingResult(forcingMappingTicket.idPCode ?: "", null, callback))
        )
    }

    fun addMappingForciblyWithIdPToken(
        activity: Activity,
        idPToken: Map<String, Any>,
        forcingMappingKey: String,
        callback: GamebaseDataCallback<AuthToken>?
    ) {
        checkMappingStart(activity)?.let { callback?.onCallback(null, it); return }
        val token = authToken!!
        val credential = AuthProviderCredential(idPToken)
        val providerName = credential.providerName ?: ""
        val providerConfiguration = idPTokenConfiguration(providerName, callback) ?: return
        authMapping!!.addMappingForciblyByKey(
            token.userId, token.accessToken, forcingMappingKey, providerConfiguration, credential,
            AuthResultForwarder(mappingResult(providerName, credential, callback))
        )
    }

    /**
     * Logs in as the user the ticket's IdP account belongs to, with the IdP token of the ticket.
     */
    fun changeLogin(activity: Activity, forcingMappingTicket: ForcingMappingTicket, callback: GamebaseDataCallback<AuthToken>?) {
        checkReady(activity)?.let { callback?.onCallback(null, it); return }
        if (!startInProgress(inProgressKey)) {
            callback?.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR))
            return
        }
        val credentialInfo = HashMap<String, Any?>()
        credentialInfo[AuthProviderCredential.KEY_PROVIDER_NAME] = forcingMappingTicket.idPCode
        credentialInfo[AuthProviderCredential.KEY_ACCESS_TOKEN] = forcingMappingTicket.accessToken
        forcingMappingTicket.subCode?.let { credentialInfo[AuthProviderCredential.KEY_SUB_CODE] = it }
        forcingMappingTicket.extraParams?.let { credentialInfo[AuthProviderCredential.KEY_EXTRA_PARAMS] = it }
        loginWithCredential(activity, AuthProviderCredential(credentialInfo), false, callback)
    }

    fun removeMapping(activity: Activity, providerName: String, callback: GamebaseCallback?) {
        checkReady(activity)?.let { callback?.onCallback(it); return }
        val token = authToken ?: run { callback?.onCallback(checkLoggedIn()); return }
        authMapping!!.removeMapping(providerName, token.userId, token.accessToken, object : AuthMappingService.RemoveMappingCallback {
            override fun onSuccess(authToken: AuthToken) {
                this@GamebaseAuth.authToken?.setAuthMappingList(authToken.authMappingList)
                authProviderManager?.logout(activity, providerName, null)
                callback?.onCallback(null)
            }

            override fun onFailure(authToken: AuthToken?, e: GamebaseException) {
                callback?.onCallback(e)
            }
        })
    }

    // ------------------------------------------------------------------ transfer account

    fun issueTransferAccount(callback: GamebaseDataCallback<TransferAccountInfo>?) {
        checkReady(null)?.let { callback?.onCallback(null, it); return }
        val token = authToken ?: run { callback?.onCallback(null, checkLoggedIn()); return }
        authTransfer!!.issueTransferAccount(token.userId, token.accessToken, TransferAccountInfoCallback(forward(callback)))
    }

    fun queryTransferAccount(callback: GamebaseDataCallback<TransferAccountInfo>?) {
        checkReady(null)?.let { callback?.onCallback(null, it); return }
        val token = authToken ?: run { callback?.onCallback(null, checkLoggedIn()); return }
        authTransfer!!.queryTransferAccount(token.userId, token.accessToken, TransferAccountInfoListener(forward(callback)))
    }

    fun renewTransferAccount(configuration: TransferAccountRenewConfiguration, callback: GamebaseDataCallback<TransferAccountInfo>?) {
        checkReady(null)?.let { callback?.onCallback(null, it); return }
        val token = authToken ?: run { callback?.onCallback(null, checkLoggedIn()); return }
        authTransfer!!.renewTransferAccount(
            token.userId, token.accessToken, configuration,
            TransferAccountInfoCallback2(GamebaseDataCallback { data, e -> callback?.onCallback(data, e) })
        )
    }

    private fun forward(callback: GamebaseDataCallback<TransferAccountInfo>?): GamebaseDataCallback<TransferAccountInfo> =
        GamebaseDataCallback { data, e -> callback?.onCallback(data, e) }

    /**
     * Logs in on this device as the account the transfer account (id and password from the other
     * device) belongs to: the guest provider gives this device's credential.
     */
    fun transferAccountWithIdPLogin(accountId: String?, accountPassword: String?, callback: GamebaseDataCallback<AuthToken>?) {
        val activity = GamebaseCore.getInstance().getActivity()
        checkReady(activity)?.let { callback?.onCallback(null, it); return }
        if (activity == null) {
            callback?.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "activity is null."))
            return
        }
        val guest = "guest"
        authProviderManager!!.login(activity, guest, null, GamebaseDataCallback { credential, e ->
            val providerConfiguration = authProviderManager?.getProviderConfiguration(guest)
            if (credential == null || e != null || providerConfiguration == null) {
                callback?.onCallback(null, e ?: GamebaseError.newError(DOMAIN, GamebaseError.AUTH_IDP_LOGIN_FAILED))
                return@GamebaseDataCallback
            }
            authTransfer!!.requestTransferAccountWithIdpLogin(
                accountId, accountPassword, providerConfiguration, credential,
                AuthTokenCallback(guest, GamebaseDataCallback { data, error -> callback?.onCallback(data, error) })
            )
        })
    }
}
