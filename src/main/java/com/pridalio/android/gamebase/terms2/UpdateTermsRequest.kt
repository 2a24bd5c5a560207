/*
 * Builds the tos updateTerms request: the terms sequence and user id go in as parameters, and the
 * caller's JSON object is spread into the payload.
 */
package com.pridalio.android.gamebase.terms2

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.ApiRequest
import org.json.JSONObject

class UpdateTermsRequest(termsSeq : Int, userId : String, payload : JSONObject) : ApiRequest(
    "tos", "updateTerms", GamebaseSystemInfo.getInstance().serverApiVersion, GamebaseSystemInfo.getInstance().appId,
    Gamebase.getAccessToken(), 5
)
{
    companion object {}
    init {
        putParameter("termsSeq", termsSeq)
        putParameter("userId", userId)
        // Copies only top-level keys, one putPayload each; nested objects go over as single values
        // and an empty object adds nothing.
        val keys = payload.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            putPayload(key, payload[key])
        }
    }
}
