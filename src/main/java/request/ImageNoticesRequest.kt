/*
 * Builds the API request that fetches image notices. The request is filled from device and app
 * details held by the system-info singleton and can be limited to named categories.
 */
package request

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.ApiRequest

class ImageNoticesRequest(categoryNames: List<String>?) : ApiRequest(
    PRODUCT_ID,
    API_ID,
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId,
    null,
    RETRY_COUNT
) {
    companion object {
        const val API_ID = "getImageNotices"
        private const val PRODUCT_ID = "launching"
        private const val RETRY_COUNT = 5
    }

    init {
        putParameter("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        putParameter("clientVersion", GamebaseSystemInfo.getInstance().appVersion.toString())
        // The !! operators make the constructor throw NullPointerException if the store code or
        // the device language code is null.
        putParameter("storeCode", GamebaseSystemInfo.getInstance().storeCode!!)
        putParameter("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
        putParameter("deviceLanguage", GamebaseSystemInfo.getInstance().deviceLanguageCode!!)
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        putParameter("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        // A null list sends filterCategory false and no categoryNames. Any non-null list, even an
        // empty one, sends true along with the names.
        if(categoryNames == null){
            putParameter("filterCategory", false)
        } else {
            putParameter("filterCategory", true)
            putParameter("categoryNames", categoryNames)
        }
    }
}
