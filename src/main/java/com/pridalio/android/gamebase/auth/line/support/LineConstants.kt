package com.pridalio.android.gamebase.auth.line.support

/**
 * Holds the preference key under which the LINE region is stored.
 */
object LineConstants {
    /**
     * saveRegion, getSavedRegion and clearRegion all use this key, so renaming it strands
     * previously saved values.
     */
    const val REGION_KEY = "gamebase.line.region"
}
