package com.pridalio.android.gamebase.auth.strategy

import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken

/**
 * What the token store loaded: the stored Gamebase token, the last logged-in provider and its
 * third IdP code. A fresh instance holds an empty token and no provider.
 */
data class LastLoggedInInfo(
    val gamebaseToken: AuthGamebaseToken = AuthGamebaseToken(),
    val providerName: String? = null,
    val thirdIdPCode: String? = null
)
