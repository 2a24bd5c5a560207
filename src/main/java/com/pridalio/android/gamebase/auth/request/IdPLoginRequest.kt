package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.AuthCredential
import com.pridalio.android.gamebase.ProviderConfiguration

class IdPLoginRequest(providerConfiguration: ProviderConfiguration, providerCredential: AuthCredential, serverApiVersion: String, appId: String) : GatewayRequest("idPLogin", null, serverApiVersion, appId) {

    init {
        // Both payload sections are set at construction, so the request is complete as soon as it
        // exists.
        setValue("idPInfo", GatewayRequest.buildProviderParams(providerConfiguration, providerCredential))
        setValue("member", GatewayRequest.collectDeviceInfo())
    }

}
