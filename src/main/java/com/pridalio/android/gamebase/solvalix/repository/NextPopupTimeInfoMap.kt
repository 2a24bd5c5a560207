package com.pridalio.android.gamebase.solvalix.repository

import com.pridalio.android.gamebase.base.ValueObject

/**
 * The stored next show times of image notice pages: SolvaLixType name to (page id to epoch
 * milliseconds). toString gives the JSON that is kept in the preferences.
 */
class NextPopupTimeInfoMap(
    val nextTimeIdMap: Map<String, Map<Long, Long>> = mapOf()
) : ValueObject()
