/*
 * Callback that delivers a single nullable string value.
 */
package com.pridalio.android.gamebase

interface ValueListener : CommunityListener {
    fun onValue(value: String?)
}
