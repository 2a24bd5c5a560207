package com.pridalio.android.gamebase.terms

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration

/**
 * Hands the static terms calls of TermsStaticWrapper to the GamebaseTerms module held by
 * GamebaseCore.
 */
internal object TermsController {
    private const val DOMAIN = "com.pridalio.android.gamebase.terms.TermsController"
    private const val TAG = "TermsController"

    fun queryTerms(terms: GamebaseTerms, callback: GamebaseDataCallback<GamebaseQueryTermsResult>?) {
        terms.queryTerms(callback)
    }

    /**
     * Opens the terms view. The view needs an activity, so a null one fails with code 3.
     */
    fun getTermsData(
        terms: GamebaseTerms,
        activity: Activity?,
        configuration: GamebaseTermsConfiguration?,
        callback: GamebaseDataCallback<GamebaseDataContainer>?
    ) {
        if (activity == null) {
            val message = "showTermsView() : activity should not be null"
            Logger.w(TAG, message)
            callback?.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, message))
            return
        }
        terms.showTermsView(activity, configuration, callback)
    }

    /**
     * Sends the agreement of each item. A null configuration fails with code 3.
     */
    fun updateTerms(terms: GamebaseTerms, configuration: GamebaseUpdateTermsConfiguration?, callback: GamebaseCallback?) {
        if (configuration == null) {
            val message = "updateTerms() : configuration should not be null"
            Logger.w(TAG, message)
            callback?.onCallback(GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, message))
            return
        }
        terms.agreeTerms(
            configuration.termsSeq,
            configuration.termsVersion ?: "",
            configuration.contents ?: emptyList(),
            callback
        )
    }

    /** No terms module yet (before initialize): no terms view is shown. */
    fun isShowingTermsView(terms: GamebaseTerms?): Boolean = terms?.isTermsViewOpened() ?: false
}
