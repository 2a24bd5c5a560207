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
        d("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        d("clientVersion", GamebaseSystemInfo.getInstance().appVersion.toString())
        // The !! makes construction throw if the store code or device language is null, so no
        // request is built with either missing.
        d("storeCode", GamebaseSystemInfo.getInstance().storeCode!!)
        d("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
        d("deviceLanguage", GamebaseSystemInfo.getInstance().deviceLanguageCode!!)
        d("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        d("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        // A null list turns filtering off and omits categoryNames; an empty list still sends
        // filterCategory true with no names.
        if(categoryNames == null){
            d("filterCategory", false)
        } else {
            d("filterCategory", true)
            d("categoryNames", categoryNames)
        }
    }
}
