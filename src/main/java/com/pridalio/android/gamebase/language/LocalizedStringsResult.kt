package com.pridalio.android.gamebase.language

import language.source.LocalizedStringContainer

/**
 * The outcome of loading one localized string file: on success, the strings parsed from its
 * text; on failure, the cause when there was one.
 */
class LocalizedStringsResult private constructor(
    val rawString: String?,
    val exception: Exception?
) {
    val isSuccess: Boolean
        get() = rawString != null

    /** The strings of the loaded text; empty for a failed load. */
    internal val container: LocalizedStringContainer by lazy {
        rawString?.let { LocalizedStringContainer(it) } ?: LocalizedStringContainer()
    }

    companion object {
        fun success(rawString: String): LocalizedStringsResult = LocalizedStringsResult(rawString, null)

        fun failure(exception: Exception?): LocalizedStringsResult = LocalizedStringsResult(null, exception)

        fun fromException(rawString: String?, exception: Exception): LocalizedStringsResult =
            LocalizedStringsResult(rawString, exception)
    }
}
