package app.auth.request

import com.pridalio.android.gamebase.Preconditions
import com.pridalio.android.gamebase.auth.request.GatewayRequest

/**
 * The access token goes both into the header and into the parameters as "accessToken".
 */
class LogoutRequest(
        userId: String,
        accessToken: String,
        serverApiVersion: String,
        appId: String
) : GatewayRequest("logout", accessToken, serverApiVersion, appId) {

	init {
		Preconditions.checkNotNull(userId, "userId")
		Preconditions.checkNotNull(accessToken, "accessToken")
		putParameter("userId", userId)
		putParameter("accessToken", accessToken)
	}
}
