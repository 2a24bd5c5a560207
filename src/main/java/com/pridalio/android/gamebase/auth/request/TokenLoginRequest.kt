/*
 * Builds the "tokenLogin" gateway request, whose payload carries the provider token parameters
 * under "tokenInfo" and the collected device information under "member".
 */
package com.pridalio.android.gamebase.auth.request

internal class TokenLoginRequest(
    providerName: String,
    clientId: String?,
    payloadAccessToken: String,
    subCode: String?,
    extraParams: Map<String?, Any?>?,
    serverApiVersion: String,
    appId: String
) : GatewayRequest(
    "tokenLogin", clientId, serverApiVersion, appId
) {
    init {
        putPayload("tokenInfo", buildTokenParams(providerName, payloadAccessToken, subCode, extraParams))
        putPayload("member", collectDeviceInfo())
    }
}
