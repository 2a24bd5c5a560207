/*
 * Waits for the last logged-in provider info and reports its provider name, or the failure's
 * exception, to the callback.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal suspend fun GamebaseAuth.fetchLastLoggedInProvider(callback: GamebaseDataCallback<String?>) {
    val result = GamebaseAuth.getProviderInfoLoader().getLastLoggedInProviderInfo(10)
    if (result.isSuccess) {
        val providerInfo = result.getOrNull()
        // A successful result with no info, or with no name, reports null for both the name and
        // the error.
        callback.onCallback(providerInfo?.providerName, null)
    } else if (result.isFailure) {
        callback.onCallback(null, result.exceptionOrNull() as GamebaseException)
    }
}
