/*
 * Builds a setUserMeta request whose userMetaData parameter is the given game user's data map.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.analytics.data.GameUserData

class GameUserDataRequest(
    gameUserData: GameUserData,
    baseInfo: AnalyticsRequestBaseInfo
) : SetUserMetaRequest(baseInfo) {
    init {
        putParameter(UserMetaDataKeys.userMetaDataKey, gameUserData.toMap())
    }
}
