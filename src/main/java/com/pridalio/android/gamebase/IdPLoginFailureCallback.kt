package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import auth.login.AuthLoginApi

/**
 * Callback for a login with an IdP credential.
 *
 * When the failure has error code 7, this class routes into
 * [GamebaseAuth.handleCredentialLoginError], which notifies the external callback.
 * Every other failure path notifies the external callback directly.
 *
 * @param providerName Provider the caller requested.
 * @param accountKey   Key passed on to [GamebaseAuth.handleLoginSuccess].
 * @param credential   Original credential.
 * @param callback     External callback to notify.
 * @param activity     Activity used for the provider logout and the error-7 handling.
 */
internal class IdPLoginFailureCallback(
    private val providerName: String,
    private val accountKey: String,
    private val credential: AuthProviderCredential,
    private val callback: GamebaseDataCallback<AuthToken>,
    private val activity: Activity
) : AuthLoginApi.IdpLoginCallback {

    /**
     * Handle a login failure.
     *
     * For a codeless credential the provider is only logged out when it is not
     * the last logged-in provider; otherwise the login state is cleared and the
     * provider is logged out.
     */
    override fun onFailure(token: AuthToken?, e: GamebaseException) {
        GamebaseAuth.clearInProgress(GamebaseAuth.inProgressKey)
        val errorCode = e.code
        Logger.d("GamebaseAuth", "loginWithIdPCredential.onFail, exception.code=$errorCode")

        // Codes accepted here skip the logout, the state clearing and the error-7 handling. The
        // callback gets the failure directly.
        if (GamebaseAuth.shouldForwardWithoutLogout(errorCode)) {
            callback.onCallback(token, e)
            return
        }

        val isCodeless = GamebaseAuth.isCodelessCredential(credential)
        if (isCodeless) {
            // Compared ignoring case, so "ABC" and "abc" match. A null last provider never
            // matches, so that case logs out.
            val lastLoggedInProviderMatchesAttempted = providerName.equals(
                Gamebase.getLastLoggedInProvider(),
                ignoreCase = true
            )
            // No logout when the attempted provider is the last logged-in one, which leaves its
            // session in place.
            if (!lastLoggedInProviderMatchesAttempted) {
                GamebaseAuth.authProviderManager?.logout(activity, providerName, null)
            }
        } else {
            // A credential that is not codeless always clears the current login state before the
            // provider logout.
            GamebaseAuth.clearLoginState(GamebaseAuth.currentLoginState())
            GamebaseAuth.authProviderManager?.logout(activity, providerName, null)
        }

        // Error 7 is handled after the logout. handleCredentialLoginError then notifies callback,
        // and returning here prevents a second notification.
        if (e.code == 7) {
            GamebaseAuth.handleCredentialLoginError(activity, e, callback)
            return
        }

        // Notify the external callback so it is not orphaned.
        callback.onCallback(token, e)
    }

    /**
     * Handle login success.
     *
     * Passes the result and the credential data to
     * [GamebaseAuth.handleLoginSuccess], then notifies the external callback.
     */
    override fun onSuccess(token: AuthToken) {
        GamebaseAuth.clearInProgress(GamebaseAuth.inProgressKey)
        // Unlike LoginCompletionCallback, the account key comes from the constructor, and the idp
        // key and extras come from credential.
        GamebaseAuth.handleLoginSuccess(providerName, token, accountKey, credential.subCode, credential.extraParams)

        callback.onCallback(token, null)
    }
}
