package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException
import auth.login.AuthLoginApi

/**
 * Callback for the token-login step of an IdP login.
 *
 * Success: clears the in-progress state, passes the result to
 * [GamebaseAuth.handleLoginSuccess] and notifies [callback].
 *
 * Failure: clears the in-progress state and delegates to
 * [GamebaseAuth.handleLoginFailure], which notifies [callback].
 *
 * @param providerName Identity provider name.
 * @param accountKey   Key passed on to [GamebaseAuth.handleLoginSuccess].
 * @param extras       Extra data passed on to [GamebaseAuth.handleLoginSuccess].
 * @param callback     External callback notified with the final result.
 * @param activity     Activity passed on to [GamebaseAuth.handleLoginFailure].
 * @param credential   Credential passed on to [GamebaseAuth.handleLoginFailure].
 * @param isRetry      Flag passed on to [GamebaseAuth.handleLoginFailure].
 */
internal class LoginCompletionCallback(
    private val providerName: String,
    private val accountKey: String,
    private val extras: Map<String, Any>,
    private val callback: GamebaseDataCallback<AuthToken>,
    private val activity: Activity,
    private val credential: AuthProviderCredential,
    private val isRetry: Boolean
) : AuthLoginApi.TokenLoginCallback {

    override fun onSuccess(token: AuthToken) {
        // Cleared first on both paths, so the state is reset before handleLoginSuccess or
        // handleLoginFailure runs.
        GamebaseAuth.clearInProgress(GamebaseAuth.inProgressKey)
        // The current account key is read at this point and passed alongside the stored
        // accountKey. The callback is notified only after handleLoginSuccess returns.
        GamebaseAuth.handleLoginSuccess(providerName, token, GamebaseAuth.currentAccountKey(), accountKey, extras)

        // Forward SUCCESS
        callback.onCallback(token, null)
    }

    /**
     * The two flags from the token-login layer pass straight through to handleLoginFailure. This
     * class makes no decision on them.
     */
    override fun onFailure(
        token: AuthToken?,
        e: GamebaseException,
        shouldClearAuthToken: Boolean,
        shouldResetLastLoggedInProvider: Boolean
    ) {
        GamebaseAuth.clearInProgress(GamebaseAuth.inProgressKey)
        // handleLoginFailure receives callback and does the notifying. Calling callback here as
        // well would notify the caller twice.
        GamebaseAuth.handleLoginFailure(
            activity,
            providerName,
            token,
            e,
            credential,
            isRetry,
            shouldClearAuthToken,
            shouldResetLastLoggedInProvider,
            callback
        )
    }
}
