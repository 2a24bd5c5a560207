package com.pridalio.android.gamebase.webview.uploader

/**
 * The kinds of media a file chooser's accept types can ask for.
 */
internal enum class MediaType {
    IMAGE,
    VIDEO,
    AUDIO
}
