package com.pridalio.android.gamebase.solvalix.data

/**
 * When an image notice page may be shown again: the page id and the time in epoch milliseconds.
 * A null time means the server gave none, and nothing is stored.
 */
data class NextPopupTimeInfo(
    val pageId: Long,
    val nextTime: Long?
)
