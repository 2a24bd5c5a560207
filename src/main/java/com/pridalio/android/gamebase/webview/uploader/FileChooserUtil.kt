package com.pridalio.android.gamebase.webview.uploader

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.WebChromeClient
import java.util.Locale

/**
 * The MIME types a page's file input accepts. The accept attribute may list MIME types
 * ("image/png", "video/mp4") or file extensions (".pdf"); extensions are turned into MIME types.
 * Blank entries, and extensions with no known type, are left out. Null params accept anything
 * (empty list).
 */
fun getFileChooserMimeTypes(params: WebChromeClient.FileChooserParams?): List<String> {
    val acceptTypes = params?.acceptTypes ?: return emptyList()
    val mimeTypes = LinkedHashSet<String>()
    for (entry in acceptTypes) {
        // One entry may still hold several comma separated values.
        for (raw in entry.split(",")) {
            val type = raw.trim().lowercase(Locale.ROOT)
            if (type.isEmpty()) {
                continue
            }
            if (type.startsWith(".")) {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.substring(1))?.let { mimeTypes.add(it) }
            } else {
                mimeTypes.add(type)
            }
        }
    }
    return mimeTypes.toList()
}

/**
 * The files picked in a chooser activity: every item of the clip data when several were picked,
 * otherwise the intent's data. Null when nothing was picked or the chooser did not return OK.
 */
fun getFileChooserUris(clipData: ClipData?, resultCode: Int, intent: Intent?): Array<Uri>? {
    if (clipData != null && clipData.itemCount > 0) {
        val uris = ArrayList<Uri>()
        for (i in 0 until clipData.itemCount) {
            clipData.getItemAt(i).uri?.let { uris.add(it) }
        }
        if (uris.isNotEmpty()) {
            return uris.toTypedArray()
        }
    }
    return WebChromeClient.FileChooserParams.parseResult(resultCode, intent)
}
