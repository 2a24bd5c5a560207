/*
 * Keeps a registry of identity-provider adapters and their configurations, built from launching
 * IdP data and keyed by provider name. initialize must run first: it builds a configuration for
 * each map-valued IdP entry, creates the matching adapter (guest directly, others through a
 * reflectively loaded factory), initializes it and registers it. login, logout and withdraw look
 * up both maps, refuse adapters that recorded an initialization error, and translate adapter
 * callbacks into Gamebase callbacks with domain-specific error codes. logoutAllIdPs and
 * withdrawAllIdPs fan those calls out in a coroutine and report success once all have answered.
 * Launching updates push fresh IdP data and remote settings into the configurations, and activity
 * results are forwarded to every registered adapter.
 */
package com.pridalio.android.gamebase.auth

import com.pridalio.android.gamebase.launching.listener.LaunchingInfoListener
import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.ArgumentChecker
import com.pridalio.android.gamebase.AuthProviderCredential
import com.pridalio.android.gamebase.ExceptionChecker
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.AuthSettings.GuestAuthProvider
import com.pridalio.android.gamebase.Preconditions
import com.pridalio.android.gamebase.AuthProviderConfiguration
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.ReflectionException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util.CoroutineLauncher as CoroutineHelper
import com.pridalio.android.gamebase.util.ClassLoaderUtils
import com.pridalio.android.gamebase.device.StringUtil
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.reportVersionMismatch
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.json.JSONException
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Registered as a launching listener so onLaunchingInfoUpdate can refresh configurations that
 * initialize already created.
 */
class AuthProviderManager : LaunchingInfoListener {
    /**
     * Keyed by the exact key from idpInfo; lookups are plain map gets, so they are case-sensitive
     * even though createAuthProvider matches "guest" without regard to case.
     */
    private val mAuthProviders: MutableMap<String, AuthProvider> = HashMap()
    /**
     * Can hold entries with no adapter, when adapter creation or initialize failed, so login
     * checks this map and mAuthProviders separately.
     */
    private val mAuthProviderConfigurations: MutableMap<String, AuthProviderConfiguration> = HashMap()

    /**
     * Returns the HashMap's key view rather than a copy, so it reflects providers registered
     * later.
     */
    val authProviderKeys: Set<String>
        get() = mAuthProviders.keys

    /**
     * Builds the mismatch error without throwing; for key "abc" the message reads
     * "Gamebase.getSDKVersion(<sdk>) != Abc Provider.getAdapterVersion(<adapter>)", with error
     * code 1 in this class's domain.
     */
    private fun createAdapterVersionError(providerName: String, provider: AuthProvider): GamebaseException {
        val message =
            "Gamebase.getSDKVersion(" + Gamebase.getSDKVersion() + ") != " + StringUtil.capitalizeFirst(providerName) + " Provider.getAdapterVersion(" + provider.getAdapterVersion() + ")"
        val versionError = GamebaseError.newErrorWithAppendMessage(DOMAIN, 1, message)
        Logger.w(TAG, message)
        reportVersionMismatch("Check Auth Adapter Version($providerName)", message)
        return versionError
    }

    /**
     * Built once per initialize call and handed to every configuration created in that call; the
     * gbid client id key is added only when non-null, so it is absent rather than null-valued.
     */
    private fun createSdkInfo(
        isSandbox: Boolean,
        info: LaunchingInfo,
        gbidClientId: String?
    ): Map<String, Any?> {
        return object : HashMap<String, Any?>() {
            init {
                put(KEY_APP_NAME, GamebaseSystemInfo.getInstance().appName)
                put(
                    KEY_DEVICE_LANGUAGE_CODE,
                    GamebaseSystemInfo.getInstance().deviceLanguageCode
                )
                put(
                    KEY_DISPLAY_LANGUAGE_CODE,
                    GamebaseSystemInfo.getInstance().displayLanguageCode
                )
                put(KEY_ZONE_TYPE, GamebaseSystemInfo.getInstance().zoneType)
                put(KEY_IS_DEBUG_MODE, GamebaseSystemInfo.getInstance().isDebugMode)
                put(KEY_IS_SANDBOX, isSandbox)
                put(KEY_GAMEBASE_LOGIN_URL, info.gamebaseUrl)
                put(KEY_GUEST_ACCESS_TOKEN, guestIdPAccessToken)
                if (gbidClientId != null) {
                    put(KEY_GBID_CLIENT_ID, gbidClientId)
                }
            }
        }
    }

    /**
     * Returns null when no adapter is registered under that exact key; callers turn that into a
     * 3002 error or a null result.
     */
    private fun getAuthProvider(providerName: String?): AuthProvider? {
        Preconditions.checkArgument(
            providerName,
            "providerName"
        )
        return mAuthProviders[providerName]
    }

    fun getAuthProviderProfile(
        providerName: String
    ): AuthProviderProfile? {
        Preconditions.checkArgument(
            providerName,
            "providerName"
        )
        val provider = getAuthProvider(providerName) ?: return null
        return provider.getProfile()
    }

    fun getProviderConfiguration(providerName: String?): AuthProviderConfiguration? {
        Preconditions.checkArgument(
            providerName,
            "providerName"
        )
        return mAuthProviderConfigurations[providerName]
    }

    fun getUserId(providerName: String): String? {
        Preconditions.checkArgument(
            providerName,
            "providerName"
        )
        val provider = getAuthProvider(providerName) ?: return null
        return provider.getUserId()
    }

    /**
     * Reports true for a null or empty name and for a name with no registered adapter; only a
     * registered adapter is asked.
     */
    fun isLoggedIn(providerName: String?): Boolean {
        if (StringUtil.isNullOrEmpty(providerName)) {
            return true
        }
        val provider = mAuthProviders[providerName] ?: return true
        return provider.isLoggedIn()
    }

    fun getAccessToken(providerName: String): String? {
        Preconditions.checkArgument(
            providerName,
            "providerName"
        )
        val provider = getAuthProvider(providerName) ?: return null
        return provider.getAccessToken()
    }

    /**
     * Stores the whole settings map as one property under a single dotted key on every
     * configuration.
     */
    private fun sendRemoteSettings(remoteSettings: Map<String?, Any?>) {
        updateConfigurations(
            "launching.tcgbClient.remoteSettings",
            remoteSettings
        )
    }

    @Throws(ReflectionException::class)
    private fun createAuthProvider(providerName: String): AuthProvider {
        return try {
            if ("guest".equals(providerName, ignoreCase = true)) return GuestAuthProvider()
            val lowercaseName = providerName.lowercase(Locale.ROOT)
            val createMethod =
                ClassLoaderUtils.loadClass("com.pridalio.android.gamebase.auth.$lowercaseName.AuthProviderFactory")
                    .getMethod("create")
            createMethod.invoke(null) as AuthProvider
        } catch (e: Exception) {
            throw ReflectionException("Not supported provider($providerName)", e)
        }
    }

    /**
     * Returns null when idpInfo is null or nothing mismatched, else the first adapter version
     * error. Exceptions other than ReflectionException and AbstractMethodError thrown by an
     * adapter's initialize propagate out of this method and stop the loop.
     */
    fun initialize(
        activity: Activity,
        idpInfo: Map<String, Any?>?,
        allIdpInfoMap: Map<String?, Any?>?,
        isSandbox: Boolean
    ): GamebaseException? {
        if (idpInfo == null) {
            Logger.d(TAG, "Launching data does not have IDP information.")
            return null
        }
        val localizedStringContainer =
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringContainer()
        // Read once, only for the login URL placed in sdkInfo.
        val launchingInformations = Gamebase.Launching.getLaunchingInformations()
        var gbidClientId: String? = null
        try {
            // The gbid client id is read before the loop because it goes into the sdkInfo shared
            // by every provider, not only the gbid one.
            val gbidInfo = idpInfo["gbid"] as Map<*, *>?
            gbidClientId = gbidInfo?.get("clientId") as String?
        } catch (e: Exception) {
            // The client id stays null when the gbid entry is malformed.
        }
        val sdkInfo = createSdkInfo(isSandbox, launchingInformations, gbidClientId)
        var firstError: GamebaseException? = null
        // Entries whose value is not a map are skipped entirely and get neither configuration nor
        // adapter. Calling initialize again replaces entries for the same keys and leaves other
        // keys in place.
        for (key in idpInfo.keys) {
            val providerInfo = idpInfo[key] as? Map<*, *> ?: continue
            val providerConfiguration = AuthProviderConfiguration(key, sdkInfo, providerInfo, allIdpInfoMap)
            // Set here for adapters that read strings during initialize; login sets it again so
            // later language changes apply.
            providerConfiguration.setLocalizedStringContainer(localizedStringContainer)
            mAuthProviderConfigurations[key] = providerConfiguration
            try {
                val authProvider = createAuthProvider(key)
                Logger.v(TAG, "authProvider.initialize($key)")
                // A provider is registered only after initialize returns, so one that throws here
                // is never added, while its configuration stays in place from the line above.
                authProvider.initialize(activity, providerConfiguration)

                mAuthProviders[key] = authProvider
                // The version check runs after registration, so a mismatched adapter stays usable.
                // Every mismatch is reported, and the first one is returned once every key in
                // idpInfo has its configuration and provider.
                if (!Gamebase.getSDKVersion()
                        .equals(authProvider.getAdapterVersion(), ignoreCase = true)
                ) {
                    val e = createAdapterVersionError(key, authProvider)
                    if (firstError == null) firstError = e
                }
            } catch (e: ReflectionException) {
                // The configuration stays registered, so a later login for this key passes the
                // configuration check and fails with 3002 instead of 3202.
                Logger.d(TAG, "[" + key + "]: Not found the idp adapter module.")
            } catch (ae: AbstractMethodError) {
                // The JVM raises AbstractMethodError when an adapter built against a different
                // AuthProvider interface lacks a method called here; it is caught so the remaining
                // keys still initialize.
                ae.printStackTrace()
                Logger.w(TAG, "[" + key + "]: " + "AbstractMethodError : " + ae.message)
            }
        }
        return firstError
    }

    /**
     * Results: null or empty name gives 3002; unknown adapter gives 3002 with a message; a
     * recorded init error is passed on; otherwise success gives null, cancel gives 3001, and
     * onError passes its exception through, so a null exception reads as success.
     */
    fun logout(activity: Activity?, provider: String?, callback: GamebaseCallback?) {
        if (StringUtil.isNullOrEmpty(provider)) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newError(DOMAIN, 3002))
            }
            return
        }
        Logger.d(TAG, "logout($provider)")
        val authProvider = getAuthProvider(provider)
        if (authProvider == null) {
            val msg = "Auth '$provider' adapter is not exist."
            Logger.d(TAG, "Logout Error($provider) : $msg")
            callback?.onCallback(
                GamebaseError.newErrorWithAppendMessage(
                    DOMAIN,
                    3002,
                    msg
                )
            )
            return
        }
        // A provider that recorded an error during initialization is refused here before logout
        // is attempted.
        val initError = authProvider.getError()
        if (ExceptionChecker.isFailure(
                initError
            )
        ) {
            Logger.d(TAG, "Logout Error($provider, $initError)")
            callback?.onCallback(initError)
            return
        }
        authProvider.logout(activity, object : AuthProvider.LogoutCallback {
            override fun onSuccess() {
                Logger.d(TAG, "Logout Success($provider)")
                if (callback != null) {
                    callback.onCallback(null)
                }
            }

            override fun onCancel() {
                Logger.d(TAG, "Logout Failed by cancel($provider)")
                if (callback != null) {
                    callback.onCallback(GamebaseError.newError(DOMAIN, 3001))
                }
            }

            override fun onError(gamebaseException: GamebaseException?) {
                Logger.d(TAG, "Logout Error($provider, $gamebaseException)")
                if (callback != null) {
                    callback.onCallback(gamebaseException)
                }
            }
        })
    }

    /**
     * Each logout runs in its own async block, bridged from the callback by suspendCoroutine;
     * awaitAll waits for every provider. Failures are only logged at verbose level and the
     * callback always receives null afterwards. If an adapter never calls back, the coroutine
     * stays suspended and the callback is never made; a second callback from one adapter makes
     * resume throw IllegalStateException.
     */
    fun logoutAllIdPs(
        activity: Activity?,
        providers: Set<String>,
        callback: GamebaseCallback?
    ) {
        CoroutineHelper.launch("AuthProviderManager.idPLogout") {
            providers.map { key ->
                async {
                    suspendCoroutine<Pair<String, GamebaseException?>> { cont ->
                        logout(activity, key, object : GamebaseCallback {
                            override fun onCallback(gamebaseException: GamebaseException?) {
                                cont.resume(key to gamebaseException)
                            }
                        })
                    }
                }
            }.awaitAll().filter { it.second != null }.forEach { failedProvider ->
                Logger.v(
                    TAG,
                    "idPLogout(${failedProvider.first}) Failed : ${failedProvider.second}"
                )
            }

            callback?.onCallback(null)
        }
    }

    /**
     * Checks run in order: null activity or empty name give code 3, missing configuration gives
     * 3202, missing adapter gives 3002, a recorded init error gives 3006 wrapping it; only then is
     * the configuration prepared and the adapter's login called.
     */
    fun login(
        activity: Activity?,
        providerName: String,
        additionalInfo: Map<String?, Any?>?,
        callback: GamebaseDataCallback<AuthProviderCredential?>?
    ) {
        Logger.d(TAG, "login()")
        if (activity == null) {
            val e = ArgumentChecker.newRequiredParamException("activity")
            reportRequiredParamError(providerName, e, callback)
            return
        }
        if (providerName.isEmpty()) {
            val e = ArgumentChecker.newRequiredParamException("providerName")
            reportRequiredParamError(providerName, e, callback)
            return
        }
        val idPInfo = getProviderConfiguration(providerName)
        if (idPInfo == null) {
            val errorMessage = "IdP info($providerName) is not exist! Check build module or Gamebase console."
            Logger.w(TAG, "Invalid provider initSettings: $errorMessage")
            if (callback != null) {
                callback.onCallback(
                    null,
                    GamebaseError.newErrorWithAppendMessage(DOMAIN, 3202, errorMessage)
                )
            }
            return
        }
        Logger.d(TAG, "All AuthProviders : $mAuthProviders")
        val authProvider = getAuthProvider(providerName)
        if (authProvider == null) {
            Logger.w(TAG, "Not supported provider.")
            callback?.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    DOMAIN,
                    3002,
                    providerName
                )
            )
            return
        }
        val initError = authProvider.getError()
        if (!GamebaseError.isSuccess(
                initError
            )
        ) {
            Logger.w(TAG, "[$providerName] initialize failed", initError)
            callback?.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    DOMAIN,
                    3006,
                    providerName,
                    initError
                )
            )
            return
        }
        // Refreshed on every login because the Gamebase language may have changed since
        // initialize.
        idPInfo.setLocalizedStringContainer(GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringContainer())
        // The configuration object is reused across logins, so this additional info stays on it
        // until the next login replaces it.
        idPInfo.setAdditionalInfo(additionalInfo)
        if (additionalInfo != null && additionalInfo.containsKey("thirdIdPCode")) {
            val additionalThirdIdP =
                additionalInfo["thirdIdPCode"] as String?

            // A different third IdP carries its own provider and configuration, when one is loaded.
            val authThirdProvider =
                if (StringUtil.isNullOrEmpty(additionalThirdIdP)) null else getAuthProvider(additionalThirdIdP)
            // With providerName "abc": thirdIdPCode "ABC" or empty clears all three third-IdP
            // properties, as if absent; "xyz" with xyz registered sets code, provider and
            // configuration; "xyz" unregistered sets only the code and clears the other two.
            // Clearing is needed because the reused configuration would otherwise keep values from
            // an earlier login.
            if (StringUtil.isNullOrEmpty(additionalThirdIdP) || providerName.equals(
                    additionalThirdIdP,
                    ignoreCase = true
                )
            ) {
                idPInfo.removeProperty("thirdIdPCode")
                idPInfo.removeProperty("thirdAuthProvider")
                idPInfo.removeProperty("thirdAuthProviderConfiguration")
            } else {
                idPInfo.setThirdIdPCode(additionalThirdIdP)

                if (authThirdProvider != null) {
                    idPInfo.setThirdAuthProvider(authThirdProvider)
                    idPInfo.setThirdAuthProviderConfiguration(getProviderConfiguration(additionalThirdIdP))
                } else {
                    idPInfo.removeProperty("thirdAuthProvider")
                    idPInfo.removeProperty("thirdAuthProviderConfiguration")
                }
            }
        } else {
            // No additional info, or no thirdIdPCode key, clears any third-IdP values left by a
            // previous login.
            idPInfo.removeProperty("thirdIdPCode")
            idPInfo.removeProperty("thirdAuthProvider")
            idPInfo.removeProperty("thirdAuthProviderConfiguration")
        }
        authProvider.login(activity, idPInfo, object : AuthProvider.LoginCallback {
            // Only the credential is forwarded; the profile argument is not passed to the
            // callback.
            override fun onSuccess(authCredential: AuthProviderCredential, profile: AuthProviderProfile?) {
                Logger.d(TAG, "Login successful")
                callback?.onCallback(authCredential, null)
            }

            // An intent from the adapter is reported as cancellation 3001, with the intent
            // attached to the error.
            override fun onIntent(intent: Intent?) {
                Logger.d(TAG, "Login Cancel")
                callback?.onCallback(null, GamebaseError.newError(DOMAIN, 3001, intent))
            }

            override fun onError(gamebaseException: GamebaseException) {
                Logger.w(TAG, "Login Error")
                callback?.onCallback(null, gamebaseException)
            }
        })
    }

    /**
     * Only configurations that initialize already created are updated; providers new in this
     * launching data get no configuration or adapter here. The forced remote settings are
     * converted from JSON and stored on every configuration, and a JSONException is only logged.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        val idpInfo = launchingInfo.idpInfo
        updateIdpInfo(idpInfo)
        val forceRemoteSettingsValue = launchingInfo.tcgbForceRemoteSettings
        try {
            val settings = JsonUtil.toMap(forceRemoteSettingsValue?.toJsonString())
            sendRemoteSettings(settings)
        } catch (e: JSONException) {
            Logger.e(TAG, "LaunchingInfo doesn't have foreRemoteSettings field.")
        }
    }

    /**
     * Same fan-out as logoutAllIdPs but through withdraw, so it shares the rules: failures are
     * only logged and the callback gets null after every provider answers.
     */
    fun withdrawAllIdPs(
        activity: Activity,
        providers: Set<String>,
        callback: GamebaseCallback?
    ) {
        CoroutineHelper.launch("AuthProviderManager.idPWithdraw") {
            providers.map { providerName ->
                async {
                    suspendCoroutine<Pair<String, GamebaseException?>> { cont ->
                        withdraw(activity, providerName, object : GamebaseCallback {
                            override fun onCallback(gamebaseException: GamebaseException?) {
                                cont.resume(providerName to gamebaseException)
                            }
                        })
                    }
                }
            }.awaitAll().filter { it.second != null }
                .let {
                    it.forEach {
                        Logger.v(TAG, "idPWithdraw(${it.first}) Failed : ${it.second}")
                    }
                }

            callback?.onCallback(null)
        }
    }

    /**
     * Wraps the required-parameter exception as the cause of a code 3 error, so every such failure
     * reaches the caller as one code.
     */
    private fun reportRequiredParamError(
        providerName: String,
        e: GamebaseException,
        callback: GamebaseDataCallback<AuthProviderCredential?>?
    ) {
        val message = "[$providerName] required parameter invalid"
        Logger.d(TAG, message, e)
        callback?.onCallback(
            null,
            GamebaseError.newError(DOMAIN, 3, e)
        )
    }

    /**
     * Mirrors logout, with the same 3002, init-error and 3001 results, but calls the adapter's
     * unlink instead of logout.
     */
    fun withdraw(activity: Activity, provider: String?, callback: GamebaseCallback?) {
        if (StringUtil.isNullOrEmpty(provider)) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newError(DOMAIN, 3002))
            }
            return
        }
        Logger.d(TAG, "withdraw($provider)")
        val authProvider = getAuthProvider(provider)
        if (authProvider == null) {
            val msg = "Auth '$provider' adapter is not exist."
            Logger.d(TAG, "Withdraw Error($provider) : $msg")
            if (callback != null) {
                callback.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        3002,
                        msg
                    )
                )
            }
            return
        }
        val initError = authProvider.getError()
        if (ExceptionChecker.isFailure(
                initError
            )
        ) {
            Logger.d(TAG, "Withdraw Error($provider, $initError)")
            if (callback != null) {
                callback.onCallback(initError)
            }
            return
        }
        authProvider.unlink(activity, object : AuthProvider.UnlinkCallback {
            override fun onSuccess() {
                Logger.d(TAG, "Withdraw Success($provider)")
                if (callback != null) {
                    callback.onCallback(null)
                }
            }

            override fun onCancel() {
                Logger.d(TAG, "Withdraw Failed by cancel($provider)")
                callback?.onCallback(GamebaseError.newError(DOMAIN, 3001))
            }

            override fun onError(gamebaseException: GamebaseException?) {
                Logger.d(TAG, "Withdraw Error($provider, $gamebaseException)")
                callback?.onCallback(gamebaseException)
            }
        })
    }

    /**
     * Every registered adapter receives every activity result, so each adapter must ignore request
     * codes that are not its own.
     */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for (key in mAuthProviders.keys) {
            val provider = mAuthProviders[key]
            provider?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Each existing configuration gets the entry under its own key, or null when the new launching
     * data lacks it. A non-map value throws and is logged per key, so one bad entry does not stop
     * the others.
     */
    private fun updateIdpInfo(launchingIdPInfo: Map<String?, Any?>) {
        for (key in mAuthProviderConfigurations.keys) {
            try {
                val configuration = mAuthProviderConfigurations[key]
                val newIdPInfo = launchingIdPInfo[key] as Map<*, *>?
                configuration?.updateIdPInfo(newIdPInfo)
            } catch (e: Exception) {
                Logger.e(TAG, e.toString())
            }
        }
    }

    /**
     * The same value object is set on every configuration rather than a copy per provider.
     */
    private fun updateConfigurations(key: String, value: Any?) {
        for (providerName in mAuthProviderConfigurations.keys) {
            val configuration = mAuthProviderConfigurations[providerName]
            configuration?.setProperty(key, value)
        }
    }

    companion object {
        private const val TAG = "AuthProviderManager"
        /**
         * Every error this class creates uses this domain, so codes such as 3001, 3002, 3006 and
         * 3202 are read together with it.
         */
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.AuthProviderManager"
        private const val KEY_DEVICE_LANGUAGE_CODE = "deviceLanguageCode"
        private const val KEY_GAMEBASE_LOGIN_URL = "gamebaseLoginUrl"
        private const val KEY_GUEST_ACCESS_TOKEN = "guestAccessToken"
        private const val KEY_DISPLAY_LANGUAGE_CODE = "displayLanguageCode"
        private const val KEY_IS_DEBUG_MODE = "isDebugMode"
        private const val KEY_IS_SANDBOX = "isSandbox"
        private const val KEY_APP_NAME = "appName"
        private const val KEY_ZONE_TYPE = "zoneType"
        private const val KEY_GBID_CLIENT_ID = "gbidClientId"

        /**
         * Recomputed on each read from the current guest UUID with a fixed "GAMEBASE" prefix;
         * JvmStatic gives Java callers a static getter.
         */
        @JvmStatic
        val guestIdPAccessToken: String
            get() = "GAMEBASE" + GamebaseSystemInfo.getInstance().guestUUID
    }
}
