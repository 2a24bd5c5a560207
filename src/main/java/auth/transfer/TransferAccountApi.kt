package auth.transfer

import com.pridalio.android.gamebase.AuthProviderConfiguration
import com.pridalio.android.gamebase.AuthProviderCredential
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Transfer account requests: issue, query and renew the transfer account of the logged-in user,
 * and log in on another device with one. Each reply reaches exactly one callback method.
 */
interface TransferAccountApi {
    interface IssueTransferAccountCallback {
        fun onSuccess(transferAccountInfo: TransferAccountInfo?)
        fun onFailure(transferAccountInfo: TransferAccountInfo?, e: GamebaseException?)
    }

    interface QueryTransferAccountCallback {
        fun onSuccess(transferAccountInfo: TransferAccountInfo?)
        fun onFailure(transferAccountInfo: TransferAccountInfo?, e: GamebaseException?)
    }

    interface RenewTransferAccountCallback {
        fun onSuccess(transferAccountInfo: TransferAccountInfo?)
        fun onFailure(transferAccountInfo: TransferAccountInfo?, e: GamebaseException?)
    }

    interface IdpLoginTransferAccountCallback {
        fun onSuccess(authToken: AuthToken)
        fun onFailure(authToken: AuthToken?, gamebaseException: GamebaseException)
    }

    fun requestTransferAccountWithIdpLogin(
        accountId: String?,
        accountPassword: String?,
        configuration: AuthProviderConfiguration,
        credential: AuthProviderCredential,
        callback: IdpLoginTransferAccountCallback
    )

    fun issueTransferAccount(userId: String, accessToken: String?, callback: IssueTransferAccountCallback)

    fun queryTransferAccount(userId: String, accessToken: String?, callback: QueryTransferAccountCallback)

    fun renewTransferAccount(
        userId: String,
        accessToken: String?,
        configuration: TransferAccountRenewConfiguration,
        callback: RenewTransferAccountCallback
    )
}
