/*
 * Persists the Twitter access token and secret through PreferencesUtil under the two keys in
 * TwitterPreferenceKeys. Instances hold no fields, so any number of them read and write the same
 * stored values. Getters pass null as the default, so a missing entry reads as null.
 */
package com.pridalio.android.gamebase.auth.twitter.token

import com.pridalio.android.gamebase.auth.twitter.provider.TwitterPreferenceKeys
import com.pridalio.android.gamebase.base.PreferencesUtil

internal class PreferencesTokenStore : TokenStore {

    override fun getAccessToken(): String? {
        return PreferencesUtil.getString(TwitterPreferenceKeys.ACCESS_TOKEN_KEY, null)
    }

    override fun setAccessToken(accessToken: String?) {
        PreferencesUtil.putString(TwitterPreferenceKeys.ACCESS_TOKEN_KEY, accessToken)
    }

    /**
     * Clearing writes null under the key instead of calling a separate remove, so
     * setAccessToken(null) has the same effect.
     */
    override fun clearAccessToken() {
        PreferencesUtil.putString(TwitterPreferenceKeys.ACCESS_TOKEN_KEY, null)
    }

    override fun getAccessTokenSecret(): String? {
        return PreferencesUtil.getString(TwitterPreferenceKeys.ACCESS_TOKEN_SECRET_KEY, null)
    }

    override fun setAccessTokenSecret(accessTokenSecret: String?) {
        PreferencesUtil.putString(TwitterPreferenceKeys.ACCESS_TOKEN_SECRET_KEY, accessTokenSecret)
    }

    override fun clearAccessTokenSecret() {
        PreferencesUtil.putString(TwitterPreferenceKeys.ACCESS_TOKEN_SECRET_KEY, null)
    }

}
