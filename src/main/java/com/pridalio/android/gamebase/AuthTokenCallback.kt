/*
 * Bridges a transfer-account login result to a caller's data callback. On success it hands the
 * provider name and token to GamebaseAuth, then passes the token on. On failure it logs the
 * exception and passes only the error, never the token.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.data.AuthToken
import auth.transfer.TransferAccountApi
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

internal class AuthTokenCallback(private val providerName: String?, private val callback: GamebaseDataCallback<AuthToken?>) :
    TransferAccountApi.IdpLoginTransferAccountCallback {
    override fun onSuccess(authToken: AuthToken) {
        GamebaseAuth.onTransferLoginSucceeded(providerName, authToken)
        // The caller is notified only after GamebaseAuth.onTransferLoginSucceeded has returned.
        callback.onCallback(authToken, null)
    }

    override fun onFailure(authToken: AuthToken?, gamebaseException: GamebaseException) {
        // An error code of 101 disconnects the shared web socket before the failure is reported;
        // every other code leaves the socket as it is.
        if (gamebaseException.code == 101) {
            GamebaseWebSocket.getInstance().disconnect()
        }

        Logger.d("GamebaseAuth", gamebaseException.toString())

        callback.onCallback(null, gamebaseException)
    }
}
