/*
 * Builds the "issueShortTermTicketWithoutLogin" gateway request with the same userId, purpose and
 * expiresIn parameters as IssueShortTermTicketRequest, but passes null as the access token instead
 * of Gamebase.getAccessToken().
 */
package app.auth.request

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo

class IssueShortTermTicketWithoutLoginRequest(
        shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo
) : GatewayRequest(
		"issueShortTermTicketWithoutLogin",
		null,
		GamebaseSystemInfo.getInstance().serverApiVersion,
		GamebaseSystemInfo.getInstance().appId
) {

	init {
		putParameter("userId", shortTermsTicketRequestInfo.userId)
		putParameter("purpose", shortTermsTicketRequestInfo.purpose)
		putParameter("expiresIn", formatExpiresIn(shortTermsTicketRequestInfo.expiresIn))
	}
}
