/*
 * Lets a WebView page pick files through the system document picker: upload() launches
 * ACTION_OPEN_DOCUMENT under request code 38601, and onActivityResult turns the returned intent
 * into URIs for the page's callback. Every result for that code answers the callback, with null on
 * cancel, and tells uploadListener the upload finished.
 */
package com.pridalio.android.gamebase.upload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.uploader.getFileChooserMimeTypes
import com.pridalio.android.gamebase.webview.uploader.getFileChooserUris
import com.pridalio.android.gamebase.webview.WebViewActivity
import com.pridalio.android.gamebase.webview.uploader.FileUploader

internal class StorageUploader(context: Context, uploadListener: WebViewActivity.UploadListener, onShowPermissionError: WebViewActivity.PermissionErrorListener) : FileUploader(context, uploadListener, onShowPermissionError)
{
    /**
     * Left empty; this uploader never asks for runtime permissions.
     */
    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  intent: Intent?,
                                  uploadMessage: ValueCallback<Array<Uri>>?)
    {
        // Must match the code passed in upload(); other codes are ignored without answering the
        // callback.
        if (requestCode != 38601) {
            return
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            val result = getFileChooserUris(intent.clipData, resultCode, intent)
            uploadMessage?.onReceiveValue(result)
            uploadListener.onUploadFinished()
        } else {
            // Cancel or missing data still answers with null, so the WebView's chooser request is
            // closed rather than left pending.
            uploadMessage?.onReceiveValue(null)
            uploadListener.onUploadFinished()
        }
    }

    override fun upload(activity: Activity, uploadMessage: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?)
    {
        Logger.d("FileUploader", "StorageUploader.upload()")
        val mimeTypes = getFileChooserMimeTypes(params)
        // Null params mean single selection.
        val allowMultiple = params?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("*/*")
        if (mimeTypes.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
        }
        if (allowMultiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        activity.startActivityForResult(intent, 38601)
    }
}
