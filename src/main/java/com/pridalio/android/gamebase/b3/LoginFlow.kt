/*
 * Declares a login flow's state operations: setting user, provider and login id, updating the auth
 * token, and clearing. It also reads the last logged-in info, either by callback or by suspending
 * with a timeout that defaults to 5.
 */
package com.pridalio.android.gamebase.b3

import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.strategy.LastLoggedInInfo as LoggedInInfo

interface LoginFlow {
    fun setUserId(userId: String)

    fun isLoggedIn(): Boolean

    fun clear()

    fun updateAuthToken(authToken: AuthToken)

    fun getLastLoggedInInfo(): LoggedInInfo

    fun setProvider(provider: String?)

    fun setLoginId(loginId: String?)

    fun requestLoggedInInfo(internalMap: Map<String, Any>?, b2sCallback: (LoggedInInfo) -> Unit)

    suspend fun waitAndGetLastLoggedInInfo(timeout: Int = 5): Result<LoggedInInfo>
}
