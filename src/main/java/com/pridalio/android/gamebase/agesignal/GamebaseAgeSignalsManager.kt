package com.pridalio.android.gamebase.agesignal

import android.content.Context
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsRequest
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsResult

/**
 * Entry of Gamebase.AgeSignals: checks the user's age signals with Google Play's manager for the
 * given context.
 */
object GamebaseAgeSignalsManager {
    @JvmStatic
    fun checkAgeSignals(
        context: Context,
        request: GamebaseAgeSignalsRequest,
        callback: GamebaseDataCallback<GamebaseAgeSignalsResult>
    ) {
        GamebaseAgeSignalCheck(AgeSignalsManagerFactory.create(context.applicationContext ?: context))
            .checkAgeSignals(request, callback)
    }
}
