package com.pridalio.android.gamebase.auth.twitter.provider

/**
 * Renaming a key orphans values already stored under the old one.
 */
internal object TwitterPreferenceKeys {

    /**
     * Preference key of the stored Twitter access token.
     */
    const val ACCESS_TOKEN_KEY = "twitterAccessToken"

    /**
     * Preference key of the stored Twitter access token secret.
     */
    const val ACCESS_TOKEN_SECRET_KEY = "twitterAccessTokenSecret"
}
