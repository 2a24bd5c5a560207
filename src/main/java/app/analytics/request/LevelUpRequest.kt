/*
 * Builds an analytics request that carries the game user's map, plus the new level and its time,
 * as userMetaData, set once at construction.
 */
package app.analytics.request

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData

internal class LevelUpRequest(
    levelUpData: LevelUpData,
    gameUserData: GameUserData,
    baseInfo: BaseInfo
) : AnalyticsRequest(baseInfo) {
    init {
        putPayload("userMetaData", buildUserMetaData(levelUpData, gameUserData))
    }

    private fun buildUserMetaData(
        levelUpData: LevelUpData,
        gameUserData: GameUserData
    ): Map<String, Any> {
        // Puts both level fields into the map from toMap, overwriting keys with the same names,
        // and returns that map.
        return with(gameUserData.toMap()) {
            put("userLevel", levelUpData.userLevel)
            put("levelUpTime", levelUpData.levelUpTime)
            this
        }
    }
}
