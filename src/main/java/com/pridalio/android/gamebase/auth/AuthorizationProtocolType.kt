package com.pridalio.android.gamebase.auth

/**
 * Authorization protocol an IdP credential was obtained with; the name is sent as
 * "authorizationProtocol" in the idPInfo of login requests.
 */
@Suppress("EnumEntryName")
enum class AuthorizationProtocolType {
    oauth2,
    oidc
}
