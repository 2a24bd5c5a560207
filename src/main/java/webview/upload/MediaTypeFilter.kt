package webview.upload

import com.pridalio.android.gamebase.webview.uploader.MediaType

/**
 * Utility for filtering and validating media types within an array of accepted MIME types or file extensions.
 *
 * Includes methods to check if the accepted types are limited to media types (image, video, audio),
 * and to verify if they match a specific [MediaType].
 */
object MediaTypeFilter {
    private val mimePrefixes = setOf("audio", "image", "video")

    private val imageExtensions =
        setOf(
            ".avif", ".bmp", ".gif", ".ico", ".jpeg", ".jpg", ".png", ".svg", ".tif", ".tiff", ".webp"
        )

    private val videoExtensions =
        setOf(
            ".avi", ".mp4", ".mpeg", ".ogv", ".ts", ".webm", ".3gp", ".3g2"
        )

    private val audioExtensions =
        setOf(
            ".aac", ".mid", ".midi", ".mp3", ".mpeg", ".oga", ".opus", ".wav", ".weba", ".3gp", ".3g2"
        )

    /**
     * ".mpeg", ".3gp" and ".3g2" appear in both the video and audio sets.
     */
    private val mediaExtensions = imageExtensions + videoExtensions + audioExtensions

    // Checks that every element is an image, video or audio MIME type or file extension.
    fun acceptsOnlyMedia(acceptTypes: Array<String>): Boolean {
        // Every entry must be media for this to return true. An empty array never enters the loop
        // and returns true.
        acceptTypes.forEach { type ->
            if (type.contains("/")) {
                val topLevelType = type.substringBefore("/")
                if (topLevelType !in mimePrefixes) {
                    return false
                }
            } else if (type.contains(".")) {
                // Exact, case-sensitive match, so ".JPG" or "jpg" without a dot rejects the whole
                // list.
                if (type !in mediaExtensions) {
                    return false
                }
            } else {
                // An entry with neither "/" nor "." is not recognised as media, so one blank entry
                // makes the result false.
                return false
            }
        }
        return true
    }

    /**
     * Unlike acceptsOnlyMedia, a single matching entry is enough. Shared extensions such as ".3gp"
     * match both VIDEO and AUDIO.
     */
    fun acceptsMediaType(acceptTypes: Array<String>, targetType: MediaType): Boolean {
        val (extensionSet, mimePrefix) =
            when (targetType) {
                MediaType.IMAGE -> imageExtensions to "image"
                MediaType.VIDEO -> videoExtensions to "video"
                MediaType.AUDIO -> audioExtensions to "audio"
            }
        acceptTypes.forEach { type ->
            if (type.contains("/")) {
                // MIME type, check if it matches the target type
                if (mimePrefix == type.substringBefore("/")) {
                    return true
                }
            } else {
                // Extension type, check if it matches the target type
                if (type.contains(".")) {
                    if (type in extensionSet) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
