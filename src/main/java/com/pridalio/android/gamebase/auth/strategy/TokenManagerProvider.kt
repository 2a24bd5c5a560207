/*
 * Supplies a single TokenManager, created with the provider and returned by every getLoginFlow
 * call.
 */
package com.pridalio.android.gamebase.auth.strategy

import com.pridalio.android.gamebase.b3.LoginFlowProvider

internal class TokenManagerProvider : LoginFlowProvider {
    override fun getLoginFlow(): TokenManager = tokenManager

    private val tokenManager: TokenManager = GBTokenManagerByPreferences()
}
