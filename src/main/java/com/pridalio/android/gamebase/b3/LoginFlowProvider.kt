/*
 * Supplies the TokenManager that serves as the login flow; LoginFlowFactory returns its
 * implementations.
 */
package com.pridalio.android.gamebase.b3

import com.pridalio.android.gamebase.auth.strategy.TokenManager

interface LoginFlowProvider {
    fun getLoginFlow(): TokenManager
}
