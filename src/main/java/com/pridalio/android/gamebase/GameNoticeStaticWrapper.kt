package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.gamenotice.GameNoticeConfiguration
import com.pridalio.android.gamebase.gamenotice.data.GameNoticeInfo

private const val GAME_NOTICE_DOMAIN = "com.pridalio.android.gamebase.GamebaseCoreGameNoticeStaticWrapper"
private const val GAME_NOTICE_TAG = "GamebaseCoreGameNoticeStaticWrapper"

/**
 * The game notice module. It asks the server over the shared WebSocket.
 */
private val gameNotice: GamebaseGameNotice by lazy { GamebaseGameNotice(GamebaseWebSocket.getInstance()) }

/**
 * Asks for the game notice page. Fails with code 1 before initialization.
 */
fun requestGameNoticeInfo(configuration: GameNoticeConfiguration?, callback: GamebaseDataCallback<GameNoticeInfo>) {
    if (!GamebaseCore.getInstance().isInitialized()) {
        val message = "Gamebase is not initialized. Please initialize Gamebase first."
        Logger.w(GAME_NOTICE_TAG, message)
        callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(GAME_NOTICE_DOMAIN, GamebaseError.NOT_INITIALIZED, message))
        return
    }
    gameNotice.requestGameNoticeInfo2(configuration, callback)
}

/**
 * Opens the game notice page in a popup web view. Fails with code 1 before initialization and
 * code 3 without an activity.
 */
fun openGameNotice(activity: Activity?, configuration: GameNoticeConfiguration?, callback: GamebaseCallback?) {
    if (!GamebaseCore.getInstance().isInitialized()) {
        val message = "Gamebase is not initialized. Please initialize Gamebase first."
        Logger.w(GAME_NOTICE_TAG, message)
        callback?.onCallback(GamebaseError.newErrorWithAppendMessage(GAME_NOTICE_DOMAIN, GamebaseError.NOT_INITIALIZED, message))
        return
    }
    if (activity == null) {
        val message = "openGameNotice() : activity should not be null"
        Logger.w(GAME_NOTICE_TAG, message)
        callback?.onCallback(GamebaseError.newErrorWithAppendMessage(GAME_NOTICE_DOMAIN, GamebaseError.INVALID_PARAMETER, message))
        return
    }
    GamebaseCore.getInstance().setCurrentActivity(activity)
    gameNotice.openGameNotice(activity, configuration) { e -> callback?.onCallback(e) }
}
