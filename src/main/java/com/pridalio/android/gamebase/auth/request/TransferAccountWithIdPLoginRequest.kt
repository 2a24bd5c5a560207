package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.AuthCredential
import com.pridalio.android.gamebase.ProviderConfiguration

internal class TransferAccountWithIdPLoginRequest(
    accountId: String?,
    accountPassword: String?,
    providerConfiguration: ProviderConfiguration,
    providerCredential: AuthCredential,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("transferAccountWithIdPLogin", null, serverApiVersion, appId) {

    init {
        addObjectField("idPInfo", buildProviderParams(providerConfiguration, providerCredential))
        addObjectField("member", collectDeviceInfo())
        // Both keys are always put, even when accountId or accountPassword is null, so the account
        // object may carry null values.
        addObjectField("account", object : HashMap<String, String?>() {
            init {
                put("id", accountId)
                put("password", accountPassword)
            }
        })
    }
}
