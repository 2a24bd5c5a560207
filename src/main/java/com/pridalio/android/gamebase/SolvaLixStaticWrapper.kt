package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration
import com.pridalio.android.gamebase.solvalix.SolvaLixManager

private const val SOLVALIX_DOMAIN = "com.pridalio.android.gamebase.GamebaseCoreSolvaLixStaticWrapper"
private const val SOLVALIX_TAG = "GamebaseCoreSolvaLixStaticWrapper"

/**
 * Shows the image notices. Fails with code 1 before initialization and code 3 without an
 * activity.
 */
fun showImageNotices(
    activity: Activity?,
    configuration: SolvaLixConfiguration?,
    callback: GamebaseCallback?,
    action: GamebaseDataCallback<String>?
) {
    if (!GamebaseCore.getInstance().isInitialized()) {
        val message = "Gamebase is not initialized. Please initialize Gamebase first."
        Logger.w(SOLVALIX_TAG, message)
        callback?.onCallback(GamebaseError.newErrorWithAppendMessage(SOLVALIX_DOMAIN, GamebaseError.NOT_INITIALIZED, message))
        return
    }
    if (activity == null) {
        val message = "showImageNotices() : activity should not be null"
        Logger.w(SOLVALIX_TAG, message)
        callback?.onCallback(GamebaseError.newErrorWithAppendMessage(SOLVALIX_DOMAIN, GamebaseError.INVALID_PARAMETER, message))
        return
    }
    GamebaseCore.getInstance().setCurrentActivity(activity)
    SolvaLixManager.showImageNotices(activity, configuration, callback, action)
}

/**
 * Closes the image notices being shown. A null activity keeps the current one.
 */
fun closeImageNotices(activity: Activity?) {
    if (activity != null) {
        GamebaseCore.getInstance().setCurrentActivity(activity)
    }
    SolvaLixManager.closeImageNotices()
}
