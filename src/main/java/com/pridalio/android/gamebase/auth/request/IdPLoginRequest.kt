/*
 * Creates the idPLogin gateway request with no access token. Its payload pairs the provider
 * parameters under idPInfo with the device info under member.
 */
package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.AuthProviderCredential
import com.pridalio.android.gamebase.AuthProviderConfiguration

class IdPLoginRequest(providerConfiguration: AuthProviderConfiguration, providerCredential: AuthProviderCredential, serverApiVersion: String, appId: String) : GatewayRequest("idPLogin", null, serverApiVersion, appId) {

    init {
        putPayload("idPInfo", GatewayRequest.buildProviderParams(providerConfiguration, providerCredential))
        putPayload("member", GatewayRequest.collectDeviceInfo())
    }

}
