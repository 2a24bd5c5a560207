/*
 * Returns a new GoogleAuthProvider from each create call, exposed as a static method for Java
 * callers.
 */
package com.pridalio.android.gamebase.auth.google

import androidx.annotation.Keep
import com.pridalio.android.gamebase.auth.google.provider.GoogleAuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProvider
import kotlin.jvm.JvmStatic

@Keep
object AuthProviderFactory {
    @JvmStatic
    @Keep
    fun create(): AuthProvider {
        return GoogleAuthProvider()
    }
}
