package app.auth.request

import com.pridalio.android.gamebase.Preconditions
import com.pridalio.android.gamebase.auth.request.GatewayRequest

/**
 * The provider name is sent under the key "idPCode".
 */
class RemoveMappingRequest(
        providerName: String,
        userId: String,
        accessToken: String,
        serverApiVersion: String,
        appId: String
) : GatewayRequest("removeMapping", accessToken, serverApiVersion, appId) {

	init {
		Preconditions.checkNotNullOrEmpty(providerName, "providerName")
		Preconditions.checkNotNullOrEmpty(userId, "userId")
		Preconditions.checkNotNullOrEmpty(accessToken, "accessToken")
		putParameter("idPCode", providerName)
		putParameter("userId", userId)
		putParameter("accessToken", accessToken)
	}
}
