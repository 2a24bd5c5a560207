/*
 * Adapts the Credential Manager clear-state callback to plain success and failure lambdas. A
 * ClearCredentialException is wrapped as an AUTH_EXTERNAL_LIBRARY_ERROR under the Google
 * credential domain and logged before onFailure runs, and any result, including null, goes to
 * onSuccess.
 */
package com.pridalio.android.gamebase.auth.google

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.exceptions.ClearCredentialException

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

internal class ClearCredentialCallback(
    private val onSuccess: () -> Unit,
    private val onFailure: (GamebaseException) -> Unit,
) : CredentialManagerCallback<Void?, ClearCredentialException> {
    override fun onError(e: ClearCredentialException) {
        val error = GamebaseError.newError(
            AuthGoogleCredentialManager.DOMAIN,
            GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
            e,
        )
        Logger.w(AuthGoogleCredentialManager.TAG, "clear credential state failed.")
        onFailure(error)
    }

    override fun onResult(result: Void?) {
        onSuccess()
    }
}
