package com.pridalio.android.gamebase.solvalix.util

import com.pridalio.android.gamebase.base.ValueObject

/**
 * A page hidden in the old storage format ("hide for 24 hours"): the page id, when it was hidden
 * and how.
 */
data class HideIdInfo(
    val id: Long,
    val hideTimeMs: Long = System.currentTimeMillis(),
    val hideType: String = "HIDE_24_HOURS"
)

/**
 * The old stored JSON: {"hideIdList": [{"id", "hideTimeMs", "hideType"}]}. Values may be missing.
 */
class HideInfoConverter : ValueObject() {
    var hideIdList: List<Item>? = null

    class Item {
        var id: Long = 0
        var hideTimeMs: Long? = null
        var hideType: String? = null
    }
}
