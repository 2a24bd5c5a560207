/*
 * Builds the "issueShortTermTicket" gateway request for a logged-in user from the ticket info's
 * userId, purpose and formatted expiresIn, reading the access token, server API version and app id
 * from Gamebase and GamebaseSystemInfo when the request is constructed.
 */
package app.auth.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo

class IssueShortTermTicketRequest(
        shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo
) : GatewayRequest(
		"issueShortTermTicket",
		Gamebase.getAccessToken(),
		GamebaseSystemInfo.getInstance().serverApiVersion,
		GamebaseSystemInfo.getInstance().appId
) {

	init {
		putParameter("userId", shortTermsTicketRequestInfo.userId)
		putParameter("purpose", shortTermsTicketRequestInfo.purpose)
		putParameter("expiresIn", formatExpiresIn(shortTermsTicketRequestInfo.expiresIn))
	}
}
