/*
 * Defines get, set and clear operations for an access token and its secret, both nullable strings.
 */
package com.pridalio.android.gamebase.auth.twitter.token

internal interface TokenStore {
    fun getAccessToken(): String?
    fun setAccessToken(accessToken: String?)
    fun clearAccessToken()
    fun getAccessTokenSecret(): String?
    fun setAccessTokenSecret(accessTokenSecret: String?)
    fun clearAccessTokenSecret()
}
