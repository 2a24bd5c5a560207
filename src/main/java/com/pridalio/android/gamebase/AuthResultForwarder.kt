package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * A transparent wrapper around a [AuthMappingService.AddMappingCallback] that clears the
 * in-progress state of [GamebaseAuth] before forwarding results to
 * [delegate] unchanged.
 */
internal class AuthResultForwarder(
    private val delegate: AuthMappingService.AddMappingCallback
) : AuthMappingService.AddMappingCallback {

    override fun onFailure(token: AuthToken?, e: GamebaseException) {
        // Cleared before forwarding, so the in-progress state is already reset when the delegate
        // runs, for both success and failure.
        GamebaseAuth.clearInProgress(GamebaseAuth.inProgressKey)
        delegate.onFailure(token, e)
    }

    override fun onSuccess(token: AuthToken) {
        GamebaseAuth.clearInProgress(GamebaseAuth.inProgressKey)
        delegate.onSuccess(token)
    }
}
