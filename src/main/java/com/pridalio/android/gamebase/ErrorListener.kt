/*
 * Callback that reports an error message with an optional code and exception.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

interface ErrorListener : CommunityListener {
    fun onError(code: Int?, message: String, gamebaseException: GamebaseException?)
}
