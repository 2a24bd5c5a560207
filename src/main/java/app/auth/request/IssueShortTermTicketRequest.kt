package app.auth.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.b_2
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo

/**
 * Token, API version and app ID are read once at construction; the without-login variant sends
 * null instead of a token.
 */
class IssueShortTermTicketRequest(
        shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo
) : b_2(
		"issueShortTermTicket",
		Gamebase.getAccessToken(),
		GamebaseSystemInfo.getInstance().serverApiVersion,
		GamebaseSystemInfo.getInstance().appId
) {

	init {
		d("userId", shortTermsTicketRequestInfo.userId)
		d("purpose", shortTermsTicketRequestInfo.purpose)
		d("expiresIn", formatExpiresIn(shortTermsTicketRequestInfo.expiresIn))
	}
}
