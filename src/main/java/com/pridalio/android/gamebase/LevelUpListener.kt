/*
 * Callback that delivers level-up data, or instead an optional code and exception.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.base.GamebaseException

interface LevelUpListener : CommunityListener {
    fun onLevelUp(code: Int?, levelUpData: LevelUpData?, gamebaseException: GamebaseException?)
}
