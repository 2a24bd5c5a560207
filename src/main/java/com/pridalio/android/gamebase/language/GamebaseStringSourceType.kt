package com.pridalio.android.gamebase.language

/** Where a localized string file is read from (see language.source.SourceFactory). */
enum class GamebaseStringSourceType {
    FILE,
    ASSET,
    NETWORK,
    RAW
}
