/*
 * Asks Google Play's AgeSignalsManager for age signals and reports the outcome through one
 * GamebaseDataCallback, either as a converted GamebaseAgeSignalsResult with a null error or as a
 * GamebaseException with a null result. checkAgeSignals first builds the Play request and checks
 * device support. It then registers success and failure listeners on the task that Play returns.
 * Anything thrown synchronously by that call, whether an Exception or an Error, is caught and
 * reported through the same callback, so every path ends in a callback invocation.
 */
package com.pridalio.android.gamebase.agesignal

import android.os.Build

import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsRequest
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsRequest
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsResult
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Keeps no state besides the injected manager, so each checkAgeSignals call is independent of the
 * others.
 */
internal class GamebaseAgeSignalCheck(
    private val ageSignalsManager: AgeSignalsManager
) {
    /**
     * Checks age signals from Google Play.
     *
     * @param gamebaseRequest The age signals request
     * @param callback Callback invoked with the age signals result
     */
    fun checkAgeSignals(
        gamebaseRequest: GamebaseAgeSignalsRequest,
        callback: GamebaseDataCallback<GamebaseAgeSignalsResult>
    ) {
        Logger.d(TAG, "checkAgeSignals called")

        val playRequest = buildRequest(gamebaseRequest)

        // When unsupported, the callback gets a NOT_SUPPORTED error quoting the current SDK_INT,
        // and the method returns before the manager is called.
        if (!isSupported()) {
            val error = GamebaseException(
                GamebaseAgeSignalCheck::class.java.name,
                GamebaseError.NOT_SUPPORTED,
                "Age verification is not supported on this device. Requires Android API 23 or higher. Current API: ${Build.VERSION.SDK_INT}"
            )
            callback.onCallback(null, error)
            return
        }

        Logger.d(TAG, "Requesting age signals from Google Play")

        // The try only guards the synchronous call and the registration of the listeners; the
        // listener bodies run when the task completes.
        try {
            ageSignalsManager.checkAgeSignals(playRequest)
                .addOnSuccessListener { result ->
                    Logger.d(TAG, "Successfully received age signals from Google Play : $result")
                    // Play's result is converted to the Gamebase type before delivery, so callers
                    // never see the Play class.
                    val gamebaseAgeSignalsResult = GamebaseAgeSignalsResult.from(result)
                    callback.onCallback(gamebaseAgeSignalsResult, null)
                }
                .addOnFailureListener { exception ->
                    Logger.e(TAG, "Failed to get age signals from Google Play", exception)
                    // The Play exception becomes the cause, and its message is appended to the
                    // description under code 3009.
                    callback.onCallback(
                        null,
                        GamebaseException(
                            GamebaseAgeSignalCheck::class.java.name,
                            3009,
                            "Google Play Age Signals request failed: ${exception.message}",
                            exception
                        )
                    )
                }
        } catch (exception: Exception) {
            val errorMessage = "Unexpected exception in ageSignalsManager.checkAgeSignals ${exception.message}"
            Logger.e(TAG, errorMessage, exception)
            callback.onCallback(
                null,
                GamebaseException(
                    GamebaseAgeSignalCheck::class.java.name,
                    3009,
                    errorMessage,
                    exception
                )
            )
        } catch (error: Error) {
            // Error is not a subclass of Exception, so this separate catch still turns a thrown
            // Error into an error callback instead of letting it propagate.
            val errorMessage = "Unexpected error in ageSignalsManager.checkAgeSignals ${error.message}"
            Logger.e(TAG, errorMessage, error)

            callback.onCallback(
                null,
                GamebaseException(
                    GamebaseAgeSignalCheck::class.java.name,
                    3009,
                    errorMessage,
                    error
                )
            )
        }
    }

    /**
     * Builds a default AgeSignalsRequest; the Gamebase request is not used.
     *
     * @param request The GamebaseAgeSignalsRequest
     * @return AgeSignalsRequest for Google Play Age Signals API
     */
    private fun buildRequest(request: GamebaseAgeSignalsRequest): AgeSignalsRequest {
        return AgeSignalsRequest.builder()
            .build()
    }

    /**
     * Checks if age verification is supported on this device; currently always true.
     *
     * @return true if the device supports age verification
     */
    private fun isSupported(): Boolean {
        return true
    }

    /**
     * TAG is the simple class name, shared by every log line in this class.
     */
    private companion object {
        private val TAG = GamebaseAgeSignalCheck::class.java.simpleName
    }
}
