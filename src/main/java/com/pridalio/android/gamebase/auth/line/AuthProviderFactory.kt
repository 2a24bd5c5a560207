/*
 * Static factory returning a new AuthLine on each call, typed as AuthProvider.
 */
package com.pridalio.android.gamebase.auth.line

import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.auth.AuthProvider

@Keep
object AuthProviderFactory {
    @JvmStatic
    @Keep
    fun create(): AuthProvider = AuthLine()
}
