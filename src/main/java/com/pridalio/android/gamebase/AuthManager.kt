package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.data.BanInfo
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

/**
 * The static auth calls of [Gamebase], each handed to [GamebaseAuth], which holds the logged-in
 * user.
 */
object AuthManager {
    @JvmStatic
    fun login(activity: Activity, idpCode: String?, configuration: Map<String, Any>?, callback: GamebaseDataCallback<AuthToken>?) =
        GamebaseAuth.login(activity, idpCode, configuration, callback)

    @JvmStatic
    fun loginWithIdPToken(activity: Activity, idPToken: Map<String, Any>, callback: GamebaseDataCallback<AuthToken>?) =
        GamebaseAuth.loginWithIdPToken(activity, idPToken, callback)

    @JvmStatic
    fun loginForLastLoggedInProvider(activity: Activity, configuration: Map<String, Any>?, callback: GamebaseDataCallback<AuthToken>?) =
        GamebaseAuth.loginForLastLoggedInProvider(activity, configuration, callback)

    @JvmStatic
    fun requestLastLoggedInProvider(callback: GamebaseDataCallback<String>) =
        GamebaseAuth.requestLastLoggedInProvider(callback)

    @JvmStatic
    fun logout(activity: Activity?, callback: GamebaseCallback?) =
        GamebaseAuth.logout(activity, null, getInternalReport(), callback)

    /** The SDK's own logout (e.g. an expired token), with the extras that GamebaseAuth.logout reads. */
    @JvmStatic
    fun logout(activity: Activity?, extras: Map<String, Any>?, internalReport: GamebaseInternalReport?, callback: GamebaseCallback?) =
        GamebaseAuth.logout(activity, extras, internalReport, callback)

    @JvmStatic
    fun withdraw(activity: Activity, callback: GamebaseCallback?) =
        GamebaseAuth.withdraw(activity, callback)

    @JvmStatic
    fun requestTemporaryWithdrawal(callback: GamebaseDataCallback<TemporaryWithdrawalInfo>?) =
        GamebaseAuth.requestTemporaryWithdrawal(callback)

    @JvmStatic
    fun cancelTemporaryWithdrawal(callback: GamebaseCallback?) =
        GamebaseAuth.cancelTemporaryWithdrawal(callback)

    @JvmStatic
    fun getUserID(): String? = GamebaseAuth.getUserId()

    @JvmStatic
    fun getAccessToken(): String? = GamebaseAuth.getSessionToken()

    @JvmStatic
    fun getLastLoggedInProvider(): String? = GamebaseAuth.getLastLoggedInProvider()

    @JvmStatic
    fun getBanInfo(): BanInfo? = GamebaseAuth.getBanInfo()

    @JvmStatic
    fun addMapping(activity: Activity, idpCode: String, configuration: Map<String, Any>?, callback: GamebaseDataCallback<AuthToken>?) =
        GamebaseAuth.addMapping(activity, idpCode, configuration, callback)

    @JvmStatic
    fun addMappingWithIdPToken(activity: Activity, idPToken: Map<String, Any>, callback: GamebaseDataCallback<AuthToken>?) =
        GamebaseAuth.addMappingWithIdPToken(activity, idPToken, callback)

    @JvmStatic
    fun addMappingForcibly(
        activity: Activity,
        idpCode: String,
        forcingMappingKey: String,
        configuration: Map<String, Any>?,
        callback: GamebaseDataCallback<AuthToken>?
    ) = GamebaseAuth.addMappingForcibly(activity, idpCode, forcingMappingKey, configuration, callback)

    @JvmStatic
    fun addMappingForciblyWithTicket(activity: Activity, forcingTicket: ForcingMappingTicket, callback: GamebaseDataCallback<AuthToken>?) =
        GamebaseAuth.addMappingForciblyWithTicket(activity, forcingTicket, callback)

    @JvmStatic
    fun addMappingForciblyWithIdPToken(
        activity: Activity,
        idPToken: Map<String, Any>,
        forcingMappingKey: String,
        callback: GamebaseDataCallback<AuthToken>?
    ) = GamebaseAuth.addMappingForciblyWithIdPToken(activity, idPToken, forcingMappingKey, callback)

    @JvmStatic
    fun changeLogin(activity: Activity, forcingTicket: ForcingMappingTicket, callback: GamebaseDataCallback<AuthToken>?) =
        GamebaseAuth.changeLogin(activity, forcingTicket, callback)

    @JvmStatic
    fun removeMapping(activity: Activity, idpCode: String, callback: GamebaseCallback?) =
        GamebaseAuth.removeMapping(activity, idpCode, callback)

    @JvmStatic
    fun getAuthProviderAccessToken(idpCode: String): String? = GamebaseAuth.getAuthProviderAccessToken(idpCode)

    @JvmStatic
    fun getAuthProviderUserID(idpCode: String): String? = GamebaseAuth.getAuthProviderUserID(idpCode)

    @JvmStatic
    fun getAuthProviderProfile(idpCode: String): AuthProviderProfile? = GamebaseAuth.getAuthProviderProfile(idpCode)

    @JvmStatic
    fun getAuthMappingList(): List<String>? = GamebaseAuth.getAuthMappingList()

    @JvmStatic
    fun issueTransferAccount(callback: GamebaseDataCallback<TransferAccountInfo>?) =
        GamebaseAuth.issueTransferAccount(callback)

    @JvmStatic
    fun queryTransferAccount(callback: GamebaseDataCallback<TransferAccountInfo>?) =
        GamebaseAuth.queryTransferAccount(callback)

    @JvmStatic
    fun renewTransferAccount(config: TransferAccountRenewConfiguration, callback: GamebaseDataCallback<TransferAccountInfo>?) =
        GamebaseAuth.renewTransferAccount(config, callback)

    @JvmStatic
    fun transferAccountWithIdPLogin(accountId: String?, accountPassword: String?, callback: GamebaseDataCallback<AuthToken>?) =
        GamebaseAuth.transferAccountWithIdPLogin(accountId, accountPassword, callback)
}
