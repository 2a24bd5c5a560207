/*
 * Builds the image-notice API request for the launching domain and fills its parameters from
 * GamebaseSystemInfo when the object is constructed.
 */
package com.pridalio.android.gamebase.solvalix

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.ApiRequest

/**
 * Defines request parameters and api name
 */
class ImageNoticesRequest(
) : ApiRequest(
    IMAGE_NOTICES_DOMAIN,
    IMAGE_NOTICES_API,
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId,
    null,
    5
) {
    companion object {
        private const val IMAGE_NOTICES_DOMAIN = "launching"
        private const val IMAGE_NOTICES_API = "getImageNotices"
    }

    init {
        // Values are read once, here, so later changes to system info do not reach this request.
        // storeCode and deviceLanguageCode are forced non-null and throw NullPointerException when
        // unset.
        putParameter("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        putParameter("clientVersion", "${GamebaseSystemInfo.getInstance().appVersion}")
        putParameter("storeCode", GamebaseSystemInfo.getInstance().storeCode!!)
        putParameter("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
        putParameter("deviceLanguage", GamebaseSystemInfo.getInstance().deviceLanguageCode!!)
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        putParameter("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
    }
}
