/*
 * Builds the "renewTransferAccount" gateway request: userId is a parameter, while the renewal mode
 * and target enum names and an account map of id and password go in the payload.
 */
package app.auth.request

import com.pridalio.android.gamebase.Preconditions
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType
import com.pridalio.android.gamebase.device.StringUtil

/**
 * Request object to renew the transfer account.
 */
class RenewTransferAccountRequest(
        userId: String?,
        accessToken: String?,
        renewalModeType: RenewalModeType,
        renewalTargetType: RenewalTargetType,
        accountId: String?,
        accountPassword: String?,
        serverApiVersion: String,
        appId: String
) : GatewayRequest("renewTransferAccount", accessToken, serverApiVersion, appId) {

	init {
		Preconditions.checkNotNullOrEmpty(userId, "userId")

		// The !! throws NullPointerException if userId is still null at this point.
		putParameter("userId", userId!!)
		putPayload("renewalModeType", renewalModeType.name)
		putPayload("renewalTargetType", renewalTargetType.name)
		val accountMap = HashMap<String, String?>()
		// A null or empty id or password is stored as null, and both keys are always put, so the
		// account map always has exactly two entries.
		accountMap["id"] = if (StringUtil.isNullOrEmpty(accountId)) null else accountId
		accountMap["password"] = if (StringUtil.isNullOrEmpty(accountPassword)) null else accountPassword
		putPayload("account", accountMap)
	}
}
