/*
 * Lets a web page's file input pick media files. upload keeps the WebView callback, builds a
 * chooser intent from the page's parameters and MIME types, and starts the photo-picker intent or,
 * where no photo picker exists, an open-document intent, both under request code 38601.
 * onActivityResult must then receive that result: it hands the picked URIs, or null, to the
 * callback it is given and tells the upload listener either way. Permission results are ignored.
 */
package com.pridalio.android.gamebase.webview.uploader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.result.contract.ActivityResultContracts
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.WebViewActivity

/**
 * The class for selecting multimedia files.
 */
class MediaUploader(
        context: Context,
        uploadListener: WebViewActivity.UploadListener,
        permissionErrorListener: WebViewActivity.PermissionErrorListener,
) : FileUploader(context, uploadListener, permissionErrorListener) {

    private var mediaSelectIntent: Intent? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun upload(
            activity: Activity,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?,
    ) {
        Logger.d(TAG, "MediaUploader.upload()")
        this.filePathCallback = filePathCallback
        mediaSelectIntent = fileChooserParams?.createIntent()
        val types = getFileChooserMimeTypes(fileChooserParams).toTypedArray()
        // An empty type list adds no extra, so the intent stays unfiltered.
        if (types.isNotEmpty()) {
            mediaSelectIntent?.putExtra(Intent.EXTRA_MIME_TYPES, types)
        }
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(activity)) {
            Logger.i(TAG, "photoPicker is available.")
            activity.startActivityForResult(mediaSelectIntent, 38601)
        } else {
            Logger.i(TAG, "photoPicker not available.")
            activity.startActivityForResult(createOpenDocumentIntent(), 38601)
        }
    }

    private fun createOpenDocumentIntent(): Intent {
        val mediaTypes: Array<String>? = mediaSelectIntent?.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            if (mediaTypes != null && mediaTypes.isNotEmpty()) {
                putExtra(Intent.EXTRA_MIME_TYPES, mediaTypes)
            }
        }
        return intent
    }

    override fun onRequestPermissionsResult(
            activity: Activity,
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray,
    ) {
        return
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?, callback: ValueCallback<Array<Uri>>?) {
        // Results under other request codes are left for other handlers.
        if (requestCode != 38601) {
            return
        }
        // A non-OK result or a missing result intent is treated as a cancel.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            val uris = getFileChooserUris(intent.clipData, resultCode, intent)
            callback?.onReceiveValue(uris)
            uploadListener.onUploadFinished()
        } else {
            cancel(callback)
        }
    }

    /**
     * Passing null reports that the chooser closed with no file, which WebView needs before it can
     * open another chooser.
     */
    private fun cancel(callback: ValueCallback<Array<Uri>>?) {
        callback?.onReceiveValue(null)
        uploadListener.onUploadFinished()
    }

    companion object {
        const val TAG = "MediaUploader"
    }

}
