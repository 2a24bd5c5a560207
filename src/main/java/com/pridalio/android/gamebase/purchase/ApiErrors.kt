package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Errors of purchase API calls that the server response itself does not describe.
 */
internal object ApiErrors {
    /** The server sent neither a response nor an error. */
    fun nullResponseException(): GamebaseException =
        GamebaseError.newErrorWithAppendMessage(
            GamebasePurchase::class.java.name,
            GamebaseError.PURCHASE_UNKNOWN_ERROR,
            "response null"
        )
}
