/*
 * Logs in again with the last logged-in provider and the stored access token. It finds the
 * provider name and a token, and reports an error through the wrapped callback if either is
 * missing. Otherwise it builds a credential map from the token, the stored sub code, the extra
 * params and any caller-supplied entries, and passes it to loginWithCredential.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.device.StringUtil
import org.json.JSONException

internal suspend fun GamebaseAuth.loginForLastLoggedInProvider(
    callback: GamebaseDataCallback<AuthToken>?, additionalInfo: Map<String, Any>?, activity: Activity
) {
    // A failed wait result becomes null here, so it ends in the invalid-IdP error below.
    val lastLoggedInProviderInfo =
        GamebaseAuth.getAuthStorage().waitAndGetLastLoggedInInfo(10).getOrNull()
    val providerName = lastLoggedInProviderInfo?.providerName

    var accessToken = GamebaseAuth.getLastAccessToken()
    // The current auth token's access token is used only when no last access token is stored.
    if (StringUtil.isNullOrEmpty(accessToken)) {
        accessToken = GamebaseAuth.getCurrentAuthToken().accessToken
    }

    Logger.i("GamebaseAuth", "providerName: $providerName")
    GamebaseAuth.putLogValue("accessToken", accessToken)

    // The provider check comes first, so if both values are missing the invalid-IdP error is the
    // one reported.
    if (StringUtil.isNullOrEmpty(providerName)) {
        val exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP)
        GamebaseAuth.wrapCallback(callback).onCallback(null, exception)
        return
    }
    if (StringUtil.isNullOrEmpty(accessToken)) {
        val exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO)
        GamebaseAuth.wrapCallback(callback).onCallback(null, exception)
        return
    }

    val requestParams: MutableMap<String, Any?> = HashMap()
    requestParams["provider_name"] = providerName
    requestParams["gamebase_access_token"] = accessToken

    val subCode = PreferencesUtil.getString("gamebase_sub_code", null)
    var extraParams: Map<*, *>? = null
    try {
        extraParams = PreferencesUtil.getMap("authExtraParams")
    } catch (e: JSONException) {
        extraParams = HashMap<String, Any>()
        Logger.d("GamebaseAuth", e.toString())
    }

    if (subCode != null) {
        requestParams["sub_code"] = subCode
    }
    if (extraParams != null) {
        requestParams["extra_params"] = extraParams
    }

    // These entries go in last, so a caller key such as provider_name overrides the value set
    // above.
    if (additionalInfo != null) {
        requestParams.putAll(additionalInfo)
    }

    GamebaseAuth.loginWithCredential(activity, AuthProviderCredential(requestParams), true, callback)
}
