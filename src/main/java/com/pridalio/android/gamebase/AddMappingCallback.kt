package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Add-mapping callback that calls [GamebaseAuth.handleAddMappingSuccess]
 * on success.
 *
 * On failure the external callback is notified with the failure unchanged.
 *
 * @param providerName The provider the caller requested.
 * @param accountKey   Key passed on to [GamebaseAuth.handleAddMappingSuccess].
 * @param idpKey       Key passed on to [GamebaseAuth.handleAddMappingSuccess].
 * @param extras       Extra data passed on to [GamebaseAuth.handleAddMappingSuccess].
 * @param callback     External callback to notify on both success and failure.
 */
internal class AddMappingCallback(
    private val providerName: String,
    private val accountKey: String,
    private val idpKey: String,
    private val extras: Map<String, Any>,
    private val callback: GamebaseDataCallback<AuthToken>
) : AuthMappingService.AddMappingCallback {

    /**
     * Failure leaves the in-progress state untouched and does no logout. The callback receives the
     * token and exception as given.
     */
    override fun onFailure(token: AuthToken?, e: GamebaseException) {
        Logger.d("GamebaseAuth", "on AddMappingWithIdPCredential, exception.code=${e.code}")
        callback.onCallback(token, e)
    }

    override fun onSuccess(token: AuthToken) {
        // handleAddMappingSuccess runs before the callback, so the callback runs after the mapping
        // result has been handled.
        GamebaseAuth.handleAddMappingSuccess(providerName, token, accountKey, idpKey, extras)
        callback.onCallback(token, null)
    }
}
