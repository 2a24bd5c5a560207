package app.auth.request

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.b_2
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo

/**
 * Passes null where the logged-in variant passes the current access token; the body fields are
 * identical.
 */
class IssueShortTermTicketWithoutLoginRequest(
        shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo
) : b_2(
		"issueShortTermTicketWithoutLogin",
		null,
		GamebaseSystemInfo.getInstance().serverApiVersion,
		GamebaseSystemInfo.getInstance().appId
) {

	init {
		d("userId", shortTermsTicketRequestInfo.userId)
		d("purpose", shortTermsTicketRequestInfo.purpose)
		d("expiresIn", formatExpiresIn(shortTermsTicketRequestInfo.expiresIn))
	}
}
