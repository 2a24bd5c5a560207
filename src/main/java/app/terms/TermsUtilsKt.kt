/*
 * Holds the terms module's shared error for a null webSocket response and a URL decoder that
 * accepts null.
 */
package app.terms

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException

import java.net.URLDecoder

internal val responseNullException: GamebaseException =
		GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTerms", GamebaseError.UI_UNKNOWN_ERROR, "webSocket response is null")


internal fun String?.decodeUrl(): String? {
	return decodeUrlOrNull()
}

/**
 * A null receiver returns null; otherwise URLDecoder decodes the string as UTF-8, which also turns
 * "+" into a space.
 */
private fun String?.decodeUrlOrNull(): String? =
	this?.let { URLDecoder.decode(it, "utf-8") }
