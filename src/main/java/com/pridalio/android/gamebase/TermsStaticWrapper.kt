package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration
import org.json.JSONException
import com.pridalio.android.gamebase.terms.TermsController

/**
 * A class that handles Terms operations.
 */
class TermsStaticWrapper {
    /**
     * Static entry points for terms calls. DOMAIN tags every error these methods create, and TAG
     * tags their log lines.
     */
    companion object {
        private const val DOMAIN = "com.pridalio.android.gamebase.GamebaseCoreTermsStaticWrapper"
        private const val TAG = "GamebaseCoreTermsStaticWrapper"

        /**
         * Queries the terms.
         * @param activity The current activity
         * @param callback The callback[GamebaseDataCallback] to deliver information about the success of getting Terms
         */
        @GamebaseCore.RequiresInit
        @GamebaseCore.TermsApi
        @JvmStatic
        fun queryTerms(activity: Activity?, callback: GamebaseDataCallback<GamebaseQueryTermsResult>?) {
            // Fails before termsHandle is touched. If a callback is given, it receives error code
            // 1 under DOMAIN with a null result, and nothing reaches TermsController. With a null
            // callback, the failure is only logged.
            if (!GamebaseCore.getInstance().isInitialized()) {
                val errorMessage = "Gamebase is not initialized. Please initialize Gamebase first."
                Logger.w(TAG, errorMessage)
                if (callback != null) {
                    callback.onCallback(
                        null, GamebaseError.newErrorWithAppendMessage(
                            DOMAIN,
                            GamebaseError.NOT_INITIALIZED,
                            errorMessage
                        )
                    )
                }
                return
            }
            // A null activity is allowed here, and the previously set current activity then stays
            // in place.
            if (activity != null) {
                GamebaseCore.getInstance().setCurrentActivity(activity)
            }
            // The callback may be null at this point and is handed to the controller unchanged.
            TermsController.queryTerms(GamebaseCore.getInstance().termsHandle, callback)
        }

        /**
         * Requests the terms with the given configuration.
         * @param activity The current activity
         * @param configuration the configuration[GamebaseTermsConfiguration] of terms
         * @param callback The callback[GamebaseDataCallback] to deliver information about the success of getting Terms
         */
        @GamebaseCore.RequiresInit
        @GamebaseCore.TermsApi
        @JvmStatic
        fun getTermsData(
            activity: Activity?, configuration: GamebaseTermsConfiguration?,
            callback: GamebaseDataCallback<GamebaseDataContainer>?
        ) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                val errorMessage = "Gamebase is not initialized. Please initialize Gamebase first."
                Logger.w(TAG, errorMessage)
                if (callback != null) {
                    callback.onCallback(
                        null, GamebaseError.newErrorWithAppendMessage(
                            DOMAIN,
                            GamebaseError.NOT_INITIALIZED,
                            errorMessage
                        )
                    )
                }
                return
            }
            if (activity != null) {
                GamebaseCore.getInstance().setCurrentActivity(activity)
            }
            // Unlike queryTerms, this also passes the activity on, even when it is null.
            TermsController.getTermsData(GamebaseCore.getInstance().termsHandle, activity, configuration, callback)
        }

        /**
         * Updates terms.
         * @param activity The current activity
         * @param configuration the configuration[GamebaseUpdateTermsConfiguration] to update terms
         * @param callback The callback[GamebaseCallback] to deliver result of updating terms
         */
        @GamebaseCore.RequiresInit
        @GamebaseCore.TermsApi
        @JvmStatic
        @Throws(JSONException::class)
        fun updateTerms(
            activity: Activity?,
            configuration: GamebaseUpdateTermsConfiguration?,
            callback: GamebaseCallback?
        ) {
            // This is the same uninitialized path as above, with error code 1. There is no result
            // argument, because GamebaseCallback carries only the error.
            if (!GamebaseCore.getInstance().isInitialized()) {
                val errorMessage = "Gamebase is not initialized. Please initialize Gamebase first."
                Logger.w(TAG, errorMessage)
                callback?.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        GamebaseError.NOT_INITIALIZED,
                        errorMessage
                    )
                )
                return
            }
            if (activity != null) {
                GamebaseCore.getInstance().setCurrentActivity(activity)
            }
            // configuration and callback are forwarded as given, null included, and this wrapper
            // does not validate them.
            TermsController.updateTerms(GamebaseCore.getInstance().termsHandle, configuration, callback)
        }

        /**
         * The boolean value shows whether terms view is shown or not
         */
        @JvmStatic
        val isShowingTermsView: Boolean
            get() = TermsController.isShowingTermsView(GamebaseCore.getInstance().termsHandle)
    }
}
