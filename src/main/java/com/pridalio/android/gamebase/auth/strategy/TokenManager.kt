package com.pridalio.android.gamebase.auth.strategy

import com.pridalio.android.gamebase.auth.data.AuthToken

/**
 * The store of what the next launch needs to log in again: the Gamebase token, the last logged-in
 * provider and its third IdP code. requestLastLoggedInInfo loads them; while it runs,
 * waitAndGetLastLoggedInInfo waits for it.
 */
interface TokenManager {
    fun isInRequestLastLoggedInInfoProgress(): Boolean

    fun getLastLoggedInInfo(): LastLoggedInInfo

    suspend fun waitAndGetLastLoggedInInfo(maxWaitingSeconds: Int = 5): Result<LastLoggedInInfo>

    fun requestLastLoggedInInfo(idpMap: Map<String, Any>?, callback: (LastLoggedInInfo) -> Unit)

    fun saveGamebaseToken(authToken: AuthToken)

    fun clearGamebaseToken(providerId: String?)

    fun setLastLoggedInProvider(providerId: String?)

    fun saveLastLoggedInThirdIdPCode(thirdIdPCode: String)

    fun clearLastLoggedInThirdIdPCode()
}
