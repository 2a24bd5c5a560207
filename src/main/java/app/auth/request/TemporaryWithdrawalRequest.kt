package app.auth.request

import com.pridalio.android.gamebase.auth.request.GatewayRequest

class TemporaryWithdrawalRequest(
        userId: String,
        accessToken: String?,
        serverApiVersion: String,
        appId: String
) : GatewayRequest("temporaryWithdrawal", accessToken, serverApiVersion, appId) {

	init {
		putParameter("userId", userId)
	}
}
