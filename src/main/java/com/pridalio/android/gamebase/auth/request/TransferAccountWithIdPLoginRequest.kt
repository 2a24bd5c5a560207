/*
 * Builds the "transferAccountWithIdPLogin" gateway request, passing a null access token, with
 * provider info, device info and an "account" map holding the id and password in the payload.
 */
package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.AuthProviderCredential
import com.pridalio.android.gamebase.AuthProviderConfiguration

internal class TransferAccountWithIdPLoginRequest(
    accountId: String?,
    accountPassword: String?,
    providerConfiguration: AuthProviderConfiguration,
    providerCredential: AuthProviderCredential,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("transferAccountWithIdPLogin", null, serverApiVersion, appId) {

    init {
        putPayload("idPInfo", buildProviderParams(providerConfiguration, providerCredential))
        putPayload("member", collectDeviceInfo())
        // HashMap accepts null values, so "id" and "password" are always present as keys even when
        // the arguments are null.
        putPayload("account", object : HashMap<String, String?>() {
            init {
                put("id", accountId)
                put("password", accountPassword)
            }
        })
    }
}
