/*
 * Analytics request that sends the game user's toMap result as userMetaData.
 */
package app.analytics.request

import com.pridalio.android.gamebase.analytics.data.GameUserData

internal class UserMetaRequest(
    gameUserData: GameUserData,
    baseInfo: BaseInfo
) : AnalyticsRequest(baseInfo) {
    init {
        putPayload("userMetaData", gameUserData.toMap())
    }
}
