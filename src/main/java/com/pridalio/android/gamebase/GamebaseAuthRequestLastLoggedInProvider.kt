/*
 * Reports the provider name of the last logged-in session to a callback, turning a stored-info
 * result into a value-or-error callback.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal suspend fun requestLastLoggedInProvider(callback: GamebaseDataCallback<String>) {
    GamebaseAuth.getAuthStorage().waitAndGetLastLoggedInInfo(10)
        .run {
            when {
                isSuccess -> getOrNull().let { info ->
                    if (info == null)
                        // No stored login info still counts as success, so both arguments are
                        // null.
                        callback.onCallback(null, null)
                    else
                        callback.onCallback(info.providerName, null)
                }
                // On failure the stored exception becomes the callback's error and the value stays
                // null.
                isFailure -> callback.onCallback(null, exceptionOrNull() as GamebaseException)
            }
        }
}
