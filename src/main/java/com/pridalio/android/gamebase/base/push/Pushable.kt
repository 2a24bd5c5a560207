package com.pridalio.android.gamebase.base.push

import android.content.Context

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Common interface for module like push adapter
 *
 */
@Keep
interface Pushable {

    /**
     * Returns the push adapter version.
     *
     * @return the version of push adapter
     */
    val adapterVersion: String?

    /**
     * Gets the error with validation  for the push adapter.
     *
     * @param context A context to fetch the push configuration.
     * @return the {@link GamebaseException} with error code validation for the push adapter
     */
    fun validate(context: Context): GamebaseException?
}
