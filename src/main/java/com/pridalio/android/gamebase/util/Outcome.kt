/*
 * A two-sided result in which Fail carries a failure value and Success a success value; covariant
 * type parameters with Nothing let either one fit any Outcome<F, S>.
 */
package com.pridalio.android.gamebase.util

sealed class Outcome<out F, out S> {
    /**
     * A failure data.
     */
    data class Fail<out F>(val value: F) : Outcome<F, Nothing>() {
        companion object {
            fun <F> of(value: F): Outcome<F, Nothing> {
                return Fail(value)
            }
        }
    }

    /**
     * A success data.
     */
    data class Success<out S>(val value: S) : Outcome<Nothing, S>() {
        companion object {
            fun <S> of(value: S): Outcome<Nothing, S> {
                return Success(value)
            }
        }
    }

    /**
     * These factories are typed as the Outcome supertype, so callers infer Outcome rather than the
     * concrete subclass.
     */
    companion object {
        fun <F> fail(value: F): Outcome<F, Nothing> {
            return Fail(value)
        }

        fun <S> success(value: S): Outcome<Nothing, S> {
            return Success(value)
        }
    }
}
