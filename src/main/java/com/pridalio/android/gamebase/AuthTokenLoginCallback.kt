/*
 * Bridges an IdP token login result to a plain GamebaseCallback. Both outcomes first reset the
 * auth state to idle. Success also passes the activity, provider name and token to GamebaseAuth,
 * then reports a null error. Failure reports the exception.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import auth.login.AuthLoginApi
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException

internal class AuthTokenLoginCallback(
    private val activity: Activity,
    private val providerName: String,
    private val callback: GamebaseCallback
) : AuthLoginApi.IdpLoginCallback {
    override fun onFailure(authToken: AuthToken?, exception: GamebaseException) {
        GamebaseAuth.setAuthState(GamebaseAuth.getIdleAuthState())
        callback.onCallback(exception)
    }

    override fun onSuccess(authToken: AuthToken) {
        // The state is reset before onAuthTokenLoginSucceeded runs, so that step already sees the
        // idle state.
        GamebaseAuth.setAuthState(GamebaseAuth.getIdleAuthState())
        GamebaseAuth.onAuthTokenLoginSucceeded(activity, providerName, authToken)

        callback.onCallback(null)
    }
}
