/*
 * Builds the tos queryTerms request, attaching an optional user id and the country and language
 * codes from GamebaseSystemInfo as parameters.
 */
package com.pridalio.android.gamebase.terms2

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.ApiRequest

class QueryTermsRequest(userId : String?) : ApiRequest(
    "tos", "queryTerms", GamebaseSystemInfo.getInstance().serverApiVersion, GamebaseSystemInfo.getInstance().appId,
    Gamebase.getAccessToken(), 5
)
{
    companion object {}
    init {
        // A null userId leaves the parameter out entirely.
        userId?.let {
            putParameter("userId", it)
        }
        putParameter("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        putParameter("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
        // The !! throws NullPointerException if the device language code is null; the other three
        // values are not checked.
        putParameter("deviceLanguage", GamebaseSystemInfo.getInstance().deviceLanguageCode!!)
    }
}
