/*
 * Defines one error-reporting callback that receives a numeric code, message, JSON object and
 * GamebaseException.
 */
package com.pridalio.android.gamebase.callback2

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

interface ErrorCallback : Callback{
    fun onError(code: Int, message: String, json: JSONObject, exception: GamebaseException)
}
