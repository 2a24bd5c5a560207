package com.pridalio.android.gamebase.solvalix.util

import android.content.res.Configuration

/**
 * Helpers of the image notice views.
 */
object SolvaLixUtil {
    /**
     * The "orientation" query value of the image notice page: "landscape" for
     * Configuration.ORIENTATION_LANDSCAPE, otherwise "portrait".
     */
    @JvmStatic
    fun orientationOf(orientation: Int): String =
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
}
