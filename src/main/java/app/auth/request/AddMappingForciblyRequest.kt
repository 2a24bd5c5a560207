/*
 * Builds the "addMappingForcibly" gateway request from a forcing-mapping ticket: userId and the
 * ticket's optional fields go in as parameters, and its IdP code and token go in as a nested
 * tokenInfo payload.
 */
package app.auth.request

import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.request.GatewayRequest

class AddMappingForciblyRequest(
        userId: String,
        currentUserAccessToken: String,
        forcingMappingTicket: ForcingMappingTicket,
        serverApiVersion: String,
        appId: String
) : GatewayRequest("addMappingForcibly", currentUserAccessToken, serverApiVersion, appId) {

	init {
		putParameter("userId", userId)
		// Null ticket fields are left out rather than sent as null.
		forcingMappingTicket.forcingMappingKey?.let { putParameter("forcingMappingKey", it) }
		forcingMappingTicket.mappedUserId?.let { putParameter("mappedUserId", it) }
		putPayload(
				"tokenInfo", mapOf(
				"idPCode" to forcingMappingTicket.idPCode,
				"accessToken" to forcingMappingTicket.accessToken
				)
		)
	}
}
