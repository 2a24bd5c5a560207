/*
 * Converts any Throwable into a JSONObject. Null gives an empty object, and GamebaseException
 * takes its own branch. Any other throwable gets domain, code and message, and its cause is nested
 * recursively under "error".
 */
package com.pridalio.android.gamebase.device

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

private const val DEFAULT_THROWABLE_ERROR_CODE = -1

internal fun Throwable?.toJson(): JSONObject {
    return when (this) {
        null -> JSONObject()
        is GamebaseException -> this.toJson()
        else -> JSONObject().apply {
            // The domain is the class's toString, such as "class java.io.IOException".
            put("domain", this@toJson.javaClass.toString())
            put("code", DEFAULT_THROWABLE_ERROR_CODE)
            put("message", this@toJson.message)
            cause?.let {
                // A throwable listing itself as its cause is not nested.
                if (it != this@toJson) {
                    put("error", it.toJson())
                }
            }
        }
    }
}

fun Throwable?.toJsonString(): String {
    return toJson().toString()
}
