/*
 * Opens a community page through the core's community object, but first checks the core's state
 * and its arguments. The checks run in a fixed order: the core must be initialized, the activity
 * must be non-null, a community object must exist, the configuration must be non-null, and its
 * forcedURL must be non-empty. The first check that fails logs a warning, builds a
 * GamebaseException and passes it to the optional callback, then stops. When every check passes,
 * the activity is registered with the core, the current user ID is read, and openCommunity's
 * result is relayed to the callback.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.community.CommunityConfiguration

class CommunityStaticWrapper {
    companion object {
        /**
         * The safe call means a null callback simply drops the community's result.
         */
        private fun notifyCallback(callback: GamebaseCallback?, exception: GamebaseException?) {
            callback?.onCallback(exception)
        }

        @JvmStatic
        @GamebaseCore.ApiMarker
        @GamebaseCore.PublicApiMarker
        fun openContact(activity: Activity?, communityConfiguration: CommunityConfiguration?, gamebaseCallback: GamebaseCallback?) {
            // Initialization is checked first, so none of the later checks or core lookups run on
            // an uninitialized core.
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCoreCommunityStaticWrapper", "Gamebase is not initialized. Please initialize Gamebase first.")
                val gamebaseException = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCoreCommunityStaticWrapper", GamebaseError.NOT_INITIALIZED, "Gamebase is not initialized. Please initialize Gamebase first.")
                if (gamebaseCallback != null) {
                    gamebaseCallback.onCallback(gamebaseException)
                    return
                }
                // With no callback the error object is discarded, and the logged warning is the
                // only trace of the failure.
                return
            }
            // A null activity is treated as a caller mistake, so it is reported as
            // INVALID_PARAMETER.
            if (activity == null) {
                Logger.w("GamebaseCoreCommunityStaticWrapper", "openContact() : activity should not be null")
                val gamebaseException = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCoreCommunityStaticWrapper", GamebaseError.INVALID_PARAMETER, "openContact() : activity should not be null")
                if (gamebaseCallback != null) {
                    gamebaseCallback.onCallback(gamebaseException)
                    return
                }
                return
            }
            // The community can still be null after initialization has passed. That case is
            // reported as NOT_INITIALIZED, not as a parameter error.
            val community = GamebaseCore.getInstance().getCommunity()
            if (community == null) {
                Logger.w("GamebaseCoreCommunityStaticWrapper", "'GamebaseCore.getInstance().community' is null")
                val gamebaseException = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCoreCommunityStaticWrapper", GamebaseError.NOT_INITIALIZED, "'GamebaseCore.getInstance().community' is null")
                if (gamebaseCallback != null) {
                    gamebaseCallback.onCallback(gamebaseException)
                    return
                }
                return
            }
            // This check runs after the community lookup, so a null configuration on an
            // uninitialized core reports NOT_INITIALIZED instead.
            if (communityConfiguration == null) {
                Logger.w("GamebaseCoreCommunityStaticWrapper", "openContact() : configuration should not be null")
                val gamebaseException = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCoreCommunityStaticWrapper", GamebaseError.INVALID_PARAMETER, "openContact() : configuration should not be null")
                if (gamebaseCallback != null) {
                    gamebaseCallback.onCallback(gamebaseException)
                    return
                }
                return
            }
            val forcedURL = communityConfiguration.forcedURL
            // Both null and "" fail this test. For example, a configuration whose forcedURL is ""
            // falls through to the INVALID_PARAMETER error below.
            if (forcedURL != null && forcedURL.length != 0) {
                // The activity is handed to the core before openCommunity is called.
                GamebaseCore.getInstance().setCurrentActivity(activity)
                // The user ID is passed to openCommunity exactly as Gamebase returns it, with no
                // check here.
                val userID = Gamebase.getUserID()
                // The lambda passes whatever exception the community reports, null or not, to the
                // caller's callback.
                community.openCommunity(activity, userID, communityConfiguration) { exception ->
                    notifyCallback(gamebaseCallback, exception)
                }
                return
            }
            // This is reached only when forcedURL is null or empty.
            Logger.w("GamebaseCoreCommunityStaticWrapper", "openContact() : configuration.forcedURL should not be null or empty")
            val gamebaseException = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCoreCommunityStaticWrapper", GamebaseError.INVALID_PARAMETER, "openContact() : configuration.forcedURL should not be null or empty")
            if (gamebaseCallback != null) {
                gamebaseCallback.onCallback(gamebaseException)
            }
        }
    }
}
