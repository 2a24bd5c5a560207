/*
 * Creates the AuthProvider for this module: each create call returns a new TwitterAuthProvider,
 * and @Keep keeps both through code shrinking.
 */
package com.pridalio.android.gamebase.auth.twitter

import androidx.annotation.Keep

import com.pridalio.android.gamebase.auth.twitter.provider.TwitterAuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProvider

@Keep
object AuthProviderFactory {

    @Keep
    @JvmStatic
    fun create(): AuthProvider {
        return TwitterAuthProvider()
    }

}
