/*
 * Callback that delivers game user data, or instead an optional code and exception.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.base.GamebaseException

interface UserDataListener : CommunityListener {
    fun onUserData(code: Int?, gameUserData: GameUserData?, gamebaseException: GamebaseException?)
}
