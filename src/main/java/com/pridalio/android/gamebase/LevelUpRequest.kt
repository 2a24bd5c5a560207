/*
 * Builds a setUserMeta request whose userMetaData parameter merges the game user's data map with
 * the level-up values.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData

class LevelUpRequest(
    levelUpData: LevelUpData,
    gameUserData: GameUserData,
    baseInfo: AnalyticsRequestBaseInfo
) : SetUserMetaRequest(baseInfo) {
    init {
        buildLevelUpMetaData(levelUpData,gameUserData).let {
            putParameter(UserMetaDataKeys.userMetaDataKey, it)
        }
    }

    /**
     * The level entries are put last, so they overwrite any same-named keys from the user map.
     */
    private fun buildLevelUpMetaData(levelUpData: LevelUpData, gameUserData: GameUserData) =
        gameUserData.toMap().apply {
            put("userLevel", levelUpData.userLevel)
            put("levelUpTime", levelUpData.levelUpTime)
        }
}
