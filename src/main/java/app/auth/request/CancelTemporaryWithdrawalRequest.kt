package app.auth.request

import com.pridalio.android.gamebase.auth.request.GatewayRequest

class CancelTemporaryWithdrawalRequest(
        userId: String,
        accessToken: String?,
        serverApiVersion: String,
        appId: String
) : GatewayRequest("cancelTemporaryWithdrawal", accessToken, serverApiVersion, appId) {

	init {
		putParameter("userId", userId)
	}
}
