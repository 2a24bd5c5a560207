package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Wraps a [AuthMappingService.AddMappingCallback] to handle error code `3302` separately
 * instead of forcing a provider logout on failure.
 *
 * Failure:
 * - `3302`: calls [GamebaseAuth.setTransferAccountRequired] with `true`.
 *   Does NOT log out of the provider.
 * - Any other error: logs out of the provider.
 *
 * Success:
 * - Clears the in-progress state and forwards to [delegate] unchanged.
 */
internal class ErrorCodeAwareAuthCallback(
    private val delegate: AuthMappingService.AddMappingCallback,
    private val activity: Activity,
    private val providerName: String
) : AuthMappingService.AddMappingCallback {

    override fun onFailure(token: AuthToken?, e: GamebaseException) {
        GamebaseAuth.clearInProgress(GamebaseAuth.inProgressKey)

        // Checked before the 3302 branch, so a code that passes this test is forwarded without
        // setting the transfer flag.
        if (GamebaseAuth.shouldForwardWithoutLogout(e.code)) {
            delegate.onFailure(token, e)
            return
        }

        // 3302 keeps the provider session and marks a transfer account as required instead. Both
        // branches still report the error and notify the delegate.
        when (e.code) {
            3302 -> GamebaseAuth.setTransferAccountRequired(true)
            else -> GamebaseAuth.authProviderManager?.logout(activity, providerName, null)
        }

        LogoutManager.reportError(e)
        delegate.onFailure(token, e)
    }

    override fun onSuccess(token: AuthToken) {
        GamebaseAuth.clearInProgress(GamebaseAuth.inProgressKey)
        delegate.onSuccess(token)
    }
}
