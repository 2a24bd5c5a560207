/*
 * Keeps login state in preferences through PreferencesUtil: the serialized gamebase token, the
 * last login provider and the last third-party IdP code, each under its own key. The overridden
 * setters write these values as login proceeds, and requestLoggedInInfo reads all three back into
 * one LastLoggedInInfo for its callback. A stored IdP code is returned only when the caller's
 * idPCodes map contains it. Otherwise that key is removed and an error is reported.
 */
package com.pridalio.android.gamebase.auth.strategy

import com.pridalio.android.gamebase.AuthTypes.LastLoggedInInfo
import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.util.TimeUtils
import com.pridalio.android.gamebase.reportErrorLog

internal class PreferencesTokenManager : GBTokenManagerBase() {
    override fun setLoginId(loginId: String?) {
        PreferencesUtil.remove("auth_gamebase_token")
    }

    override fun setProvider(loginProvider: String?) {
        saveLastLoggedInProvider(loginProvider)
    }

    override fun setUserId(thirdIdPCode: String) {
        saveLastLoggedInThirdIdPCode(thirdIdPCode)
    }

    override fun clear() {
        PreferencesUtil.remove("auth_last_logged_in_third_idp_code")
    }

    /**
     * Loads everything synchronously and stores the combined info between setLoggedIn(true) and
     * setLoggedIn(false). It then passes the inherited currentInfo to the callback on the calling
     * thread; the elapsed time is only logged.
     */
    override fun requestLoggedInInfo(
        idPCodes: Map<String, Any>?,
        callback: (LastLoggedInInfo) -> Unit
    ) {
        Logger.v("GBTokenManagerByPreferences", "requestLastLoggedInInfo()")
        val startTime = TimeUtils.currentTimeMillis()
        setLoggedIn(true)
        setLastLoggedInInfo(
            LastLoggedInInfo(
                loadGamebaseToken(),
                loadLastLoggedInProvider(),
                loadLastLoggedInThirdIdPCode(idPCodes)
            )
        )
        setLoggedIn(false)
        Logger.v(
            "GBTokenManagerByPreferences",
            "requestLastLoggedInInfo() finished : " + (TimeUtils.currentTimeMillis() - startTime) + "ms"
        )
        callback(currentInfo)
    }

    override fun updateAuthToken(authToken: AuthToken) {
        saveGamebaseToken(authToken)
    }

    private fun saveGamebaseToken(authToken: AuthToken) {
        Logger.v("GBTokenManagerByPreferences", "saveGamebaseToken($authToken)")
        // Only the gamebaseToken part of authToken is stored, as JSON, replacing any earlier value
        // under the same key.
        PreferencesUtil.setString("auth_gamebase_token", authToken.gamebaseToken.toJsonString())
    }

    private fun loadGamebaseToken(): AuthGamebaseToken {
        Logger.v("GBTokenManagerByPreferences", "loadGamebaseToken()")
        val gamebaseTokenJson = PreferencesUtil.getString("auth_gamebase_token", null)
        Logger.v(
            "GBTokenManagerByPreferences",
            "Gamebase token from preference: " + if (gamebaseTokenJson.isNullOrEmpty()) "empty" else "exists"
        )
        // A missing or empty entry yields a default AuthGamebaseToken instead of null.
        return if (gamebaseTokenJson.isNullOrEmpty()) {
            AuthGamebaseToken()
        } else {
            ValueObject.fromJson(
                gamebaseTokenJson,
                AuthGamebaseToken::class.java
            )
        }
    }

    private fun saveLastLoggedInProvider(lastLoggedInProvider: String?) {
        Logger.v(
            "GBTokenManagerByPreferences",
            "setLastLoggedInProvider($lastLoggedInProvider)"
        )
        PreferencesUtil.setString("auth_last_logged_in_provider", lastLoggedInProvider)
    }

    private fun loadLastLoggedInProvider(): String? {
        Logger.v("GBTokenManagerByPreferences", "loadLastLoggedInProvider()")
        return PreferencesUtil.getString("auth_last_logged_in_provider", null)
    }

    private fun saveLastLoggedInThirdIdPCode(thirdIdPCode: String) {
        Logger.v(
            "GBTokenManagerByPreferences",
            "saveLastLoggedInThirdIdPCode($thirdIdPCode)"
        )
        PreferencesUtil.setString("auth_last_logged_in_third_idp_code", thirdIdPCode)
    }

    private fun loadLastLoggedInThirdIdPCode(
        idPCodes: Map<String, Any>?
    ): String? {
        Logger.v(
            "GBTokenManagerByPreferences",
            "loadLastLoggedInThirdIdPCode()"
        )
        val thirdIdPCode = PreferencesUtil.getString("auth_last_logged_in_third_idp_code", null)

        // Returns null when nothing is stored or no idPCodes are given. The lookup lowercases the
        // stored code, so a stored "Abc" matches the key "abc", and "Abc" itself is returned
        // unchanged.
        return if (thirdIdPCode.isNullOrEmpty() || idPCodes.isNullOrEmpty()) {
            null
        } else if (idPCodes.containsKey(thirdIdPCode.lowercase())) {
            thirdIdPCode
        } else {
            // An unrecognized code is dropped from preferences, so later loads hit the first
            // branch and return null without reporting it again.
            clear()
            val message = "Invalid thirdIdPCode : $thirdIdPCode"
            Logger.e("GBTokenManagerByPreferences", message)
            reportErrorLog(message)
            null
        }
    }
}
