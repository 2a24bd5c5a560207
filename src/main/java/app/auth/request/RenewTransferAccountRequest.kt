package app.auth.request

import com.pridalio.android.gamebase.`N0$h`
import com.pridalio.android.gamebase.auth.request.b_2
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType
import com.pridalio.android.gamebase.device.l_2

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
) : b_2("renewTransferAccount", accessToken, serverApiVersion, appId) {

	init {
		`N0$h`.k(userId, "userId")

		// A null userId throws NullPointerException here unless the check above has already
		// thrown.
		d("userId", userId!!)
		f("renewalModeType", renewalModeType.name)
		f("renewalTargetType", renewalTargetType.name)
		// Both keys are always put, so the account object carries id and password even when either
		// is null.
		val accountMap = HashMap<String, String?>()
		accountMap["id"] = if (l_2.e(accountId)) null else accountId
		accountMap["password"] = if (l_2.e(accountPassword)) null else accountPassword
		f("account", accountMap)
	}
}
