package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

/**
 * The language settings that a failed launching still carries: the server puts them in the
 * error's "language" extra (its JSON text), so the SDK can pick a display language anyway.
 */
class LanguageByLaunching(val defaultLanguage: String?, val deviceLanguage: String?) {
    companion object {
        const val EXTRA_KEY = "language"

        fun from(exception: GamebaseException?): LanguageByLaunching? {
            val extra = exception?.getExtra(EXTRA_KEY) as? String ?: return null
            return try {
                val json = JSONObject(extra)
                LanguageByLaunching(
                    json.optString("defaultLanguage").ifEmpty { null },
                    json.optString("deviceLanguage").ifEmpty { null }
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
