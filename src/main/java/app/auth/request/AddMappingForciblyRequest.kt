package app.auth.request

import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.request.b_2

class AddMappingForciblyRequest(
        userId: String,
        currentUserAccessToken: String,
        forcingMappingTicket: ForcingMappingTicket,
        serverApiVersion: String,
        appId: String
) : b_2("addMappingForcibly", currentUserAccessToken, serverApiVersion, appId) {

	init {
		d("userId", userId)
		// Optional ticket fields are added only when present, so a missing key or mapped user is
		// omitted rather than sent as null.
		forcingMappingTicket.forcingMappingKey?.let { d("forcingMappingKey", it) }
		forcingMappingTicket.mappedUserId?.let { d("mappedUserId", it) }
		f(
				"tokenInfo", mapOf(
				"idPCode"to forcingMappingTicket.idPCode,
				"accessToken" to forcingMappingTicket.accessToken
				)
		)
	}
}
