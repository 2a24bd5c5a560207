package com.pridalio.android.gamebase.media

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.pridalio.android.gamebase.base.log.Logger
import java.io.File

/**
 * Moves photos taken for a web page upload from the app's private picture folder to the shared
 * gallery.
 */
object MediaFileUtil {
    private const val TAG = "MediaFileUtil"

    /**
     * Copies the file into MediaStore's Pictures collection (Android 10 and up). The file is read
     * through the app's FileProvider authority. True only when every byte was written.
     */
    @JvmStatic
    fun copyToMediaStore(context: Context, file: File, authority: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false
        }
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        var target: Uri? = null
        return try {
            target = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            val source = FileProvider.getUriForFile(context, authority, file)
            val input = resolver.openInputStream(source) ?: throw IllegalStateException("cannot read $source")
            input.use { inStream ->
                val output = resolver.openOutputStream(target) ?: throw IllegalStateException("cannot write $target")
                output.use { outStream -> inStream.copyTo(outStream) }
            }
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(target, values, null, null)
            true
        } catch (e: Exception) {
            Logger.w(TAG, "copyToMediaStore(${file.name}) failed : $e")
            // A half written entry is not left in the gallery.
            target?.let { resolver.delete(it, null, null) }
            false
        }
    }

    /**
     * Asks the media scanner to add the file to the gallery (before Android 10).
     */
    @JvmStatic
    fun addToGallery(file: File, context: Context) {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
        @Suppress("DEPRECATION")
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }
}
