package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.AuthCredential
import com.pridalio.android.gamebase.Preconditions
import com.pridalio.android.gamebase.ProviderConfiguration

internal class AddMappingRequest : GatewayRequest {
    /**
     * Later parameters have no defaults, so callers must use named arguments to omit isForcing.
     */
    constructor(
        userId: String,
        accessToken: String?,
        isForcing: Boolean = false,
        authProviderConfiguration: ProviderConfiguration,
        authProviderCredential: AuthCredential,
        serverApiVersion: String,
        appId: String,
    ) : super(
        "addMapping",
        accessToken,
        serverApiVersion,
        appId
    ) {

        // userId is checked before any field is added to the request.
        Preconditions.checkParameter(userId, "userId")
        addField("userId", userId)
        addField("forcing", isForcing)

        addObjectField("idPInfo", buildProviderParams(authProviderConfiguration, authProviderCredential))
        addObjectField("member", collectDeviceInfo())
    }

    /**
     * This overload also sends forcingMappingKey, and isForcing defaults to true here, unlike the
     * false default in the first constructor.
     */
    constructor(
        userId: String,
        accessToken: String?,
        isForcing: Boolean = true,
        forcingMappingKey: String,
        authProviderConfiguration: ProviderConfiguration,
        authProviderCredential: AuthCredential,
        serverApiVersion: String,
        appId: String,
    ) : super(
        "addMapping",
        accessToken,
        serverApiVersion,
        appId
    ) {

        Preconditions.checkParameter(userId, "userId")
        addField("userId", userId)
        addField("forcing", isForcing)
        addField("forcingMappingKey", forcingMappingKey)

        addObjectField("idPInfo", buildProviderParams(authProviderConfiguration, authProviderCredential))
        addObjectField("member", collectDeviceInfo())
    }
}
