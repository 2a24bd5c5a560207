package app.auth.request

import com.pridalio.android.gamebase.auth.request.GatewayRequest

class WithdrawRequest(
        userId: String,
        accessToken: String?,
        serverApiVersion: String,
        appId: String
) : GatewayRequest("withdraw", accessToken, serverApiVersion, appId) {

	init {
		putParameter("userId", userId)
	}
}
