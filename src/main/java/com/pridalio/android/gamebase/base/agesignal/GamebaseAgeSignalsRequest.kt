/*
 * Represents an age signals request that carries no settings: its builder stores nothing, so
 * newBuilder().build() always returns a new, empty GamebaseAgeSignalsRequest.
 */
package com.pridalio.android.gamebase.base.agesignal

import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.ValueObject
import kotlin.jvm.JvmStatic

@Keep
class GamebaseAgeSignalsRequest : ValueObject() {
    class Builder {
        fun build(): GamebaseAgeSignalsRequest {
            return GamebaseAgeSignalsRequest()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
