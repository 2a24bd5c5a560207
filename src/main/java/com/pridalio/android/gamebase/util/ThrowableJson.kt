/*
 * Converts any Throwable, or null, into a JSONObject; toJsonString returns that object's text
 * form.
 */
package com.pridalio.android.gamebase.util

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

private const val ERROR_CODE = -1

fun Throwable?.toJson(): JSONObject {
    return when {
        this == null -> {
            JSONObject()
        }

        this is GamebaseException -> {
            toJson()
        }

        else -> {
            // Other throwables get their class as domain, a fixed code of -1 and their message.
            JSONObject().apply {
                put("domain", this@toJson.javaClass.toString())
                put("code", ERROR_CODE)
                put("message", this@toJson.message)

                // Causes nest recursively under "error"; a throwable that is its own cause is
                // skipped to stop endless recursion.
                this@toJson.cause?.let { cause ->
                    if (cause !== this@toJson) {
                        put("error", cause.toJson())
                    }
                }
            }
        }
    }
}

fun Throwable?.toJsonString(): String {
    return toJson().toString()
}
