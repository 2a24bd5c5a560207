/*
 * Wraps a Runnable as a no-argument Kotlin function that runs it when invoked.
 */
package com.pridalio.android.gamebase

internal class GamebaseCoreInitialize1(private val initLaunchingJob: Runnable) : Function0<Unit> {
    override fun invoke() {
        initLaunchingJob.run()
    }
}
