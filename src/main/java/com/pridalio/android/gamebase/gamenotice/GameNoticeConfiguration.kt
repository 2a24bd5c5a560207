/*
 * Holds a notice display setup made of optional category names and an integer background color.
 * The private constructor means instances can only come from the Builder that newBuilder()
 * returns. Each setter returns the same builder so calls can be chained. build() copies whatever
 * values the builder holds at that moment, so the builder can be reused.
 */
package com.pridalio.android.gamebase.gamenotice

import android.graphics.Color
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger

class GameNoticeConfiguration private constructor(val categoryNames: List<String>?, val backgroundColor: Int) :
    ValueObject() {

    @Keep
    class Builder {
        private var categoryNames: List<String>? = null
        private var backgroundColor = Color.parseColor("#CC000000")

        fun setCategoryNames(categoryNames: List<String>?): Builder {
            this.categoryNames = categoryNames
            return this
        }

        fun setBackgroundColor(backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun setBackgroundColor(backgroundColor: String): Builder {
            try {
                // A string that cannot be parsed is only logged as a warning. The earlier color,
                // either the default or a previous setter's value, stays in effect and the chain
                // continues.
                this.backgroundColor = Color.parseColor(backgroundColor)
            } catch (e: Exception) {
                Logger.w("GameNoticeConfiguration", "Invalid color format: " + e.message)
            }

            return this
        }

        fun build(): GameNoticeConfiguration {
            return GameNoticeConfiguration(categoryNames, backgroundColor)
        }
    }

    companion object {
        @JvmStatic
        @Keep
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
