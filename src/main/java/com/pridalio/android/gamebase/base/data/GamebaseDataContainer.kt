/*
 * Holds one nullable string as a value object; its text comes from toJsonString.
 */
package com.pridalio.android.gamebase.base.data

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseDataContainer(
    val data: String?
) : ValueObject() {

    /**
     * Replaces the data-class toString with ValueObject's toJsonString.
     */
    override fun toString(): String {
        return toJsonString()
    }

}
