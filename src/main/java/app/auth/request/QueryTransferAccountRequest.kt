package app.auth.request

import com.pridalio.android.gamebase.Preconditions
import com.pridalio.android.gamebase.auth.request.GatewayRequest

/**
 * userId must be non-empty; the access token may be null.
 */
class QueryTransferAccountRequest(
        userId: String,
        accessToken: String?,
        serverApiVersion: String,
        appId: String
) : GatewayRequest("getTransferAccount", accessToken, serverApiVersion, appId) {

	init {
		Preconditions.checkNotNullOrEmpty(userId, "userId")
		putParameter("userId", userId)
	}
}
