/*
 * Connects Twitter login to the web-view member login flow over OAuth 2.0. Initialization runs the
 * base setup, logs the adapter version and wipes any stored access token and secret. Each login
 * request then carries a newly generated random code challenge, and results are tagged with the
 * oauth2 protocol.
 */
package com.pridalio.android.gamebase.auth.twitter.provider

import android.app.Activity
import android.util.Base64

import com.pridalio.android.gamebase.AuthMemberWebViewLoginBase
import com.pridalio.android.gamebase.AuthProviderConfiguration
import com.pridalio.android.gamebase.auth.AuthorizationProtocolType
import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity
import com.pridalio.android.gamebase.auth.twitter.token.PreferencesTokenStore
import com.pridalio.android.gamebase.auth.twitter.token.TokenStore
import com.pridalio.android.gamebase.base.log.Logger

import java.security.SecureRandom

internal class TwitterAuthProvider : AuthMemberWebViewLoginBase() {

    override fun initialize(activity: Activity, authProviderConfiguration: AuthProviderConfiguration) {
        super.initialize(activity, authProviderConfiguration)

        Logger.d("AuthTwitter", "Auth Twitter OAuth 2.0 adapterVersion: ${getAdapterVersion()}")

        // A fresh store is enough because it keeps nothing itself; both values live in
        // preferences, so every initialize drops tokens saved earlier.
        val tokenStore: TokenStore = PreferencesTokenStore()
        tokenStore.run {
            clearAccessToken()
            clearAccessTokenSecret()
        }
    }

    private fun generateCodeChallenge(): String {
        val secureRandom = SecureRandom()
        // 6 * 44 / 8 gives 33 bytes, and 33 bytes encode to exactly 44 Base64 characters, so no
        // padding is ever needed.
        val bytes = ByteArray((6 * 44f / 8).toInt())
        secureRandom.nextBytes(bytes)
        // URL_SAFE swaps + and / for - and _, and NO_WRAP keeps the output on one line, so the
        // string has no characters that need URL escaping.
        val codeChallenge = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        return codeChallenge
    }

    override fun getAdapterVersion(): String {
        return AdapterVersionInfo.VERSION
    }

    override fun getLoginActivityClass(): Class<MemberWebViewLoginActivity> {
        return MemberWebViewLoginActivity::class.java
    }

    /**
     * The enum name is oauth2, matching the literal protocol value sent in getRequestParams.
     */
    override fun getResultParams(): Map<String, String?> {
        return mapOf("authorization_protocol" to AuthorizationProtocolType.oauth2.name)
    }

    /**
     * Each call generates a new challenge rather than reusing an earlier one.
     */
    override fun getRequestParams(): Map<String, Any?> {
        val codeChallenge = generateCodeChallenge()
        return mapOf("authorizationProtocol" to "oauth2", "codeChallenge" to codeChallenge)
    }
}
