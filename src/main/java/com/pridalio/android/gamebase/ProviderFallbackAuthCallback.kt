package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Token login callback that logs out of the provider on failure.
 *
 * Differs from [ErrorCodeAwareAuthCallback] only in that [onFailure] has no
 * special handling for error code 3302.
 *
 * @param delegate     Downstream callback to forward results to.
 * @param activity     Activity used for the provider logout on failure.
 * @param providerName The identity provider to log out from on failure.
 */
internal class ProviderFallbackAuthCallback(
    private val delegate: AuthMappingService.AddMappingCallback,
    private val activity: Activity,
    private val providerName: String
) : AuthMappingService.AddMappingCallback {

    override fun onFailure(token: AuthToken?, e: GamebaseException) {
        GamebaseAuth.clearInProgress(GamebaseAuth.inProgressKey)

        // Codes accepted by shouldForwardWithoutLogout skip both the provider logout and the error
        // report. The delegate still receives the failure.
        if (GamebaseAuth.shouldForwardWithoutLogout(e.code)) {
            delegate.onFailure(token, e)
            return
        }

        // When authProviderManager is null no logout happens, but the error is still reported and
        // forwarded.
        GamebaseAuth.authProviderManager?.logout(activity, providerName, null)
        LogoutManager.reportError(e)
        delegate.onFailure(token, e)
    }

    override fun onSuccess(token: AuthToken) {
        GamebaseAuth.clearInProgress(GamebaseAuth.inProgressKey)
        delegate.onSuccess(token)
    }
}
