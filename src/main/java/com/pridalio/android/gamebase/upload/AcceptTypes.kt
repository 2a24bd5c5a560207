/*
 * Classifies WebView file chooser accept types against fixed audio, image and video MIME main
 * types and extensions, answering whether a chooser wants only media or a given media kind.
 */
package com.pridalio.android.gamebase.upload

import com.pridalio.android.gamebase.webview.uploader.MediaType

internal object AcceptTypes
{
    private val MAIN_TYPES = setOf("audio", "image", "video")
    private val IMAGE_EXTENSIONS = setOf(".avif", ".bmp", ".gif", ".ico", ".jpeg", ".jpg", ".png", ".svg", ".tif", ".tiff", ".webp")
    private val VIDEO_EXTENSIONS = setOf(".avi", ".mp4", ".mpeg", ".ogv", ".ts", ".webm", ".3gp", ".3g2")
    private val AUDIO_EXTENSIONS = setOf(".aac", ".mid", ".midi", ".mp3", ".mpeg", ".oga", ".opus", ".wav", ".weba", ".3gp", ".3g2")
    private val ALL_EXTENSIONS = IMAGE_EXTENSIONS + VIDEO_EXTENSIONS + AUDIO_EXTENSIONS

    // True when every accept type is an audio, image or video MIME type or a known media extension.
    fun isMediaOnly(acceptTypes: Array<String>) : Boolean
    {
        return acceptTypes.all { type ->
            if (type.contains("/")) {
                MAIN_TYPES.contains(type.substringBefore("/"))
            }
            else if (type.contains(".")) {
                ALL_EXTENSIONS.contains(type)
            }
            else {
                false
            }
        }
    }

    // True when any entry names targetType by MIME main type or by one of its extensions; an empty
    // array gives false. ".3gp" matches both VIDEO and AUDIO, as it sits in both sets.
    fun matchesMediaType(acceptTypes: Array<String>, targetType: MediaType) : Boolean
    {
        val (extSet, mainType) = when (targetType) {
            MediaType.IMAGE -> IMAGE_EXTENSIONS to "image"
            MediaType.VIDEO -> VIDEO_EXTENSIONS to "video"
            MediaType.AUDIO -> AUDIO_EXTENSIONS to "audio"
        }
        for (type in acceptTypes) {
            if (type.contains("/")) {
                val main = type.substringBefore("/")
                if (mainType == main) {
                    return true
                }
            }
            else if (type.contains(".")) {
                if (extSet.contains(type)) {
                    return true
                }
            }
        }
        return false
    }
}
