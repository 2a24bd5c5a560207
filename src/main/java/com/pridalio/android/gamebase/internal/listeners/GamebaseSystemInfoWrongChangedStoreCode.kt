package com.pridalio.android.gamebase.internal.listeners

import com.pridalio.android.gamebase.base.ValueObject

/**
 * A info of wrong store code changed
 */
internal data class GamebaseSystemInfoWrongChangedStoreCode(
    /**
     * Current store code
     */
    val currStoreCode: String?,
    /**
     * New store code
     */
    val newStoreCode: String
) : ValueObject()
