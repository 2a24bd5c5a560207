/*
 * Lets a web page pick files from device storage through the system document picker, with no
 * runtime permission step. upload builds an ACTION_OPEN_DOCUMENT intent from the page's file
 * chooser parameters and starts it under a private request code. onActivityResult later matches
 * that code, passes the chosen URIs (or null on cancel) to the WebView callback and then tells the
 * upload listener it finished. upload does not keep the callback, so the caller must hand it to
 * onActivityResult.
 */
package webview.upload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import app.webview2.getFileChooserMimeTypes
import app.webview2.getFileChooserUris
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.WebViewActivity
import com.pridalio.android.gamebase.webview.uploader.FileUploader

class StorageUploader(
    context: Context,
    uploadListener: WebViewActivity.UploadListener,
    onShowPermissionError: WebViewActivity.OnShowPermissionErrorListener
) : FileUploader(context, uploadListener, onShowPermissionError) {
    companion object {
        private const val REQUEST_UPLOAD_FILE_STORAGE = 38601
    }

    override fun upload(
        activity: Activity,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        Logger.d("FileUploader", "StorageUploader.upload()")

        val mimeTypes = getFileChooserMimeTypes(fileChooserParams)
        val isMultiple = fileChooserParams?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE

        val intent =
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                // With no accept types, this catch-all type lets the picker offer every file;
                // otherwise EXTRA_MIME_TYPES narrows it.
                type = "*/*"

                if (mimeTypes.isNotEmpty()) {
                    putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
                }
                if (isMultiple) {
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                }
            }

        // onActivityResult only handles results that carry this same request code and ignores all
        // others.
        activity.startActivityForResult(intent, REQUEST_UPLOAD_FILE_STORAGE)
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // No permissions are needed.
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        filePathCallback: ValueCallback<Array<Uri>>?
    ) {
        when (requestCode) {
            REQUEST_UPLOAD_FILE_STORAGE -> {
                // A missing intent counts as a cancel, so the page still receives null and the
                // listener is still notified.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    val fileUris = getFileChooserUris(intent.clipData, resultCode, intent)
                    filePathCallback?.onReceiveValue(fileUris)
                    getUploadListener().onUploadFinished()
                } else {
                    // Canceled or no result data
                    filePathCallback?.onReceiveValue(null)
                    getUploadListener().onUploadFinished()
                }
            }
            else -> {
                // Ignore
            }
        }
    }
}
