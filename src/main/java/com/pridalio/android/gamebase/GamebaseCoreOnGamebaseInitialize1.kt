/*
 * Holds an initialize result, which may be null, and passes it unchanged to reportInitializeResult
 * on whichever GamebaseInternalReport it is invoked with.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult

/** @suppress  */
internal class GamebaseCoreOnGamebaseInitialize1(private val result: GamebaseCoreDataInitializeResult?) :
    Function1<GamebaseInternalReport, Unit> {
    override fun invoke(gamebaseInternalReport: GamebaseInternalReport) {
        gamebaseInternalReport.reportInitializeResult(result)
    }
}
