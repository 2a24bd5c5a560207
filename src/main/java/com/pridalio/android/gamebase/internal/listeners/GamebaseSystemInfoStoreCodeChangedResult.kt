package com.pridalio.android.gamebase.internal.listeners

import com.pridalio.android.gamebase.base.ValueObject

/**
 * A result of store code change
 */
internal data class GamebaseSystemInfoStoreCodeChangedResult(
    /**
     * Current store code
     */
    val currStoreCode: String?,
    /**
     * New store code
     */
    val newStoreCode: String
) : ValueObject()
