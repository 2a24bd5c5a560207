/*
 * Builds the "addMapping" gateway request with the user's id and a forcing flag as parameters.
 * Provider configuration and credential go under "idPInfo" and device info under "member" in the
 * payload. The two constructors send the same fields, except that the second defaults forcing to
 * true and also sends forcingMappingKey.
 */
package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.AuthProviderCredential
import com.pridalio.android.gamebase.Preconditions
import com.pridalio.android.gamebase.AuthProviderConfiguration

internal class AddMappingRequest : GatewayRequest {
    constructor(
        userId: String,
        accessToken: String?,
        isForcing: Boolean = false,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthProviderCredential,
        serverApiVersion: String,
        appId: String,
    ) : super(
        "addMapping",
        accessToken,
        serverApiVersion,
        appId
    ) {

        // userId is validated before any parameter is added.
        Preconditions.checkParameter(userId, "userId")
        putParameter("userId", userId)
        putParameter("forcing", isForcing)

        putPayload("idPInfo", buildProviderParams(authProviderConfiguration, authProviderCredential))
        putPayload("member", collectDeviceInfo())
    }

    /**
     * This overload is the only one taking forcingMappingKey, so supplying that argument selects
     * it, and forcing then defaults to true rather than false.
     */
    constructor(
        userId: String,
        accessToken: String?,
        isForcing: Boolean = true,
        forcingMappingKey: String,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthProviderCredential,
        serverApiVersion: String,
        appId: String,
    ) : super(
        "addMapping",
        accessToken,
        serverApiVersion,
        appId
    ) {

        Preconditions.checkParameter(userId, "userId")
        putParameter("userId", userId)
        putParameter("forcing", isForcing)
        // The key is sent as given, with no precondition check, unlike userId.
        putParameter("forcingMappingKey", forcingMappingKey)

        putPayload("idPInfo", buildProviderParams(authProviderConfiguration, authProviderCredential))
        putPayload("member", collectDeviceInfo())
    }
}
