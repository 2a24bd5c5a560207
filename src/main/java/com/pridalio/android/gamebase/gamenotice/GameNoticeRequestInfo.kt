package com.pridalio.android.gamebase.gamenotice

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.ApiRequest

/**
 * The "getGameNotices" request: asks for the game notice page of this app, store and language.
 * The server answers with a "gameNotice" object (url, latestNoticeTimeMillis).
 */
class GameNoticeRequestInfo(categoryNames: List<String>?) : ApiRequest(
    PRODUCT_ID,
    API_ID,
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId,
    null,
    RETRY_COUNT
) {
    companion object {
        const val API_ID = "getGameNotices"
        private const val PRODUCT_ID = "launching"
        private const val RETRY_COUNT = 5
    }

    init {
        putParameter("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        putParameter("clientVersion", "${GamebaseSystemInfo.getInstance().appVersion}")
        putParameter("storeCode", GamebaseSystemInfo.getInstance().storeCode!!)
        putParameter("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
        putParameter("deviceLanguage", GamebaseSystemInfo.getInstance().deviceLanguageCode!!)
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        putParameter("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        // A null list asks for every category.
        if (categoryNames == null) {
            putParameter("filterCategory", false)
        } else {
            putParameter("filterCategory", true)
            putParameter("categoryNames", categoryNames)
        }
    }
}
