/*
 * Chooses the login flow provider at runtime by loading the GPGS auto-login strategy class by
 * name, and uses TokenManagerProvider when that cannot be done.
 */
package com.pridalio.android.gamebase.b3

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.strategy.TokenManagerProvider

object LoginFlowFactory {
    fun createLoginFlow(
        activity: Activity,
        webSocket: GamebaseWebSocket,
        serverApiVersion: String,
        appId: String,
        autoLogin: Boolean
    ): LoginFlowProvider {
        // The constructor is looked up by these exact five parameter types. A null instance is
        // turned into an exception so that it also reaches the fallback.
        return try {
            Class.forName("com.pridalio.android.gamebase.auth.gpgs.autologin.LoginFlowStrategyGpgs")
                .getConstructor(
                    Activity::class.java,
                    GamebaseWebSocket::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.java
                )
                .newInstance(activity, webSocket, serverApiVersion, appId, autoLogin)
                    as LoginFlowProvider?
                ?: throw RuntimeException()
        } catch (e: Exception) {
            // Any Exception ends up here, whether a missing class, a missing constructor or a
            // failed cast, so the caller still gets a provider.
            TokenManagerProvider()
        }
    }
}
