/*
 * Groups one LaunchingStability per report channel into an immutable value object.
 */
package com.pridalio.android.gamebase.internal.data

import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.launching.data.LaunchingStability

internal data class InternalReportStability(

    /** Channel 별 Report 안정성 여부 */
    val alpha : LaunchingStability,
    val beta  : LaunchingStability,
    val real  : LaunchingStability

) : ValueObject() {

    /**
     * Replaces the generated data-class text with the JSON form from toJsonString.
     */
    override fun toString(): String {
        return toJsonString()
    }

}
