/*
 * Persists the gamebase token, last provider and third IdP code in preferences, and rebuilds a
 * LastLoggedInInfo snapshot from them. requestLastLoggedInInfo marks the base class busy, then
 * reads the three values synchronously. It then stores the snapshot, clears the busy flag and
 * hands the snapshot to the callback. The save, set and clear methods each write or remove one
 * preference key, and the load methods read those keys back.
 */
package com.pridalio.android.gamebase.auth.strategy

import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.logErrorMessage
import java.util.Locale

class GBTokenManagerByPreferences : GBTokenManagerBase() {
    /**
     * Returns the stored code in its stored casing, only if idpMap has its lowercase form. For
     * example, stored "AbC" is checked as "abc". A null or empty idpMap yields null but leaves the
     * stored code untouched.
     */
    private fun loadLastLoggedInThirdIdPCode(
        idpMap: Map<String, Any>?,
    ): String? {
        Logger.v(TAG, "loadLastLoggedInThirdIdPCode()")

        val lastLoggedInThirdIdPCode  = PreferencesUtil.getString(KEY_LAST_LOGGED_IN_THIRD_IDP_CODE, null)
        // idpCode가 없거나 현재 IdP 스키마 정보에 포함되어 있지 않으면 null 반환
        if (lastLoggedInThirdIdPCode.isNullOrEmpty() || idpMap.isNullOrEmpty()) {
            return null
        }

        // 비교 시 소문자로 변경
        val thirdIdPCodeToCheck = lastLoggedInThirdIdPCode.lowercase(Locale.ROOT)
        // An unknown code is removed from preferences, so later loads return null without logging
        // this error again.
        if (!idpMap.containsKey(thirdIdPCodeToCheck)) {
            // 잘못된 thirdIdPCode 값인 경우, 기존 값을 초기화한다.
            clearLastLoggedInThirdIdPCode()
            val errorMessage = "Invalid thirdIdPCode : $lastLoggedInThirdIdPCode"
            Logger.e(TAG, errorMessage)
            logErrorMessage(errorMessage)
            return null
        }

        return lastLoggedInThirdIdPCode
    }

    /**
     * A missing or empty entry yields a default AuthGamebaseToken, so the snapshot always carries
     * a token object.
     */
    private fun loadGamebaseToken(): AuthGamebaseToken {
        Logger.v(TAG, "loadGamebaseToken()")
        val jsonGamebaseToken: String? = PreferencesUtil.getString(KEY_GAMEBASE_TOKEN, null)
        Logger.v(TAG, "Gamebase token from preference exists: ${!jsonGamebaseToken.isNullOrEmpty()}")

        val gamebaseToken: AuthGamebaseToken = if (jsonGamebaseToken.isNullOrEmpty()) {
            AuthGamebaseToken()
        } else {
            ValueObject.fromJson(jsonGamebaseToken, AuthGamebaseToken::class.java)
        }
        return gamebaseToken
    }

    private fun loadLastLoggedInProvider(): String? {
        Logger.v(TAG, "loadLastLoggedInProvider()")
        return PreferencesUtil.getString(KEY_LAST_LOGGED_IN_PROVIDER, null)
    }

    override fun saveLastLoggedInThirdIdPCode(thirdIdPCode: String) {
        Logger.v(TAG, "saveLastLoggedInThirdIdPCode($thirdIdPCode)")
        PreferencesUtil.putString(KEY_LAST_LOGGED_IN_THIRD_IDP_CODE, thirdIdPCode)
    }

    override fun clearLastLoggedInThirdIdPCode() {
        PreferencesUtil.remove(KEY_LAST_LOGGED_IN_THIRD_IDP_CODE)
    }

    /**
     * Only one token is kept, so the same entry is removed whatever providerId is given.
     */
    override fun clearGamebaseToken(providerId: String?) {
        PreferencesUtil.remove(KEY_GAMEBASE_TOKEN)
    }

    override fun setLastLoggedInProvider(providerId: String?) {
        Logger.v(TAG, "setLastLoggedInProvider($providerId)")
        PreferencesUtil.putString(KEY_LAST_LOGGED_IN_PROVIDER, providerId)
    }

    override fun requestLastLoggedInInfo(idpMap: Map<String, Any>?, callback: (LastLoggedInInfo) -> Unit) {
        Logger.v(TAG, "requestLastLoggedInInfo()")
        val startTime = System.currentTimeMillis()

        // 로그인 정보 획득 시작
        setInRequestLastLoggedInInfoProgress(true)

        // Loads run in argument order: token, provider, then IdP code. The IdP code load may
        // delete its own preference entry as a side effect.
        setAuthLastLoggedInInfo(
            LastLoggedInInfo(
                loadGamebaseToken(),
                loadLastLoggedInProvider(),
                loadLastLoggedInThirdIdPCode(idpMap)
            )
        )

        // 로그인 정보 획득 완료
        setInRequestLastLoggedInInfoProgress(false)

        Logger.v(TAG, "requestLastLoggedInInfo() finished : ${(System.currentTimeMillis() - startTime)}ms")
        // The callback gets the same object that getLastLoggedInInfo returns until the next
        // request replaces it.
        callback(getAuthLastLoggedInInfo())
    }

    /**
     * Only authToken.gamebaseToken is stored, as JSON, and loadGamebaseToken parses it back as
     * AuthGamebaseToken.
     */
    override fun saveGamebaseToken(authToken: AuthToken) {
        Logger.v(TAG, "saveGamebaseToken($authToken)")
        PreferencesUtil.putString(KEY_GAMEBASE_TOKEN, authToken.gamebaseToken.toJsonString())
    }

    /**
     * These key strings address existing stored data. Renaming them makes values saved in earlier
     * runs unreadable.
     */
    companion object {
        private const val TAG = "GBTokenManagerByPreferences"
        private const val KEY_LAST_LOGGED_IN_THIRD_IDP_CODE = "auth_last_logged_in_third_idp_code"
        private const val KEY_GAMEBASE_TOKEN = "auth_gamebase_token"
        private const val KEY_LAST_LOGGED_IN_PROVIDER = "auth_last_logged_in_provider"
    }
}
