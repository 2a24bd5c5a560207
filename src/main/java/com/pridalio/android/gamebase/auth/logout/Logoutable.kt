package com.pridalio.android.gamebase.auth.logout

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.util.CoroutineLauncher

/**
 * This is the interface definition for processing logout requests.
 */
internal interface Logoutable {
    /**
     * Performs a logout operation.
     *
     * @param userId      userID
     * @param accessToken Authenticated access token issued by the gateway
     * @param callback    Callback for logout result notification
     */
    fun logout(userId: String, accessToken: String, callback: GamebaseCallback?) {
        // Returns at once. The callback later receives whatever requestLogout returns; a null
        // callback simply discards it.
        CoroutineLauncher.launch("Logoutable.logout") {
            val exception = requestLogout(userId, accessToken)
            callback?.onCallback(exception)
        }
    }

    /**
     * Implementations report success by returning null and failure by returning the error.
     */
    suspend fun requestLogout(userId: String, accessToken: String): GamebaseException?
}
