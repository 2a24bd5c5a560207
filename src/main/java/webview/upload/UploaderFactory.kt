package webview.upload

import android.content.Context
import android.webkit.WebChromeClient
import com.pridalio.android.gamebase.webview.WebViewActivity
import com.pridalio.android.gamebase.webview.uploader.CameraCaptureUploader
import com.pridalio.android.gamebase.webview.uploader.FileUploader
import com.pridalio.android.gamebase.webview.uploader.MediaUploader

class UploaderFactory {
    companion object {
        fun createUploader(
            context: Context,
            fileChooserParams: WebChromeClient.FileChooserParams?,
            uploadListener: WebViewActivity.UploadListener,
            onShowPermissionError: WebViewActivity.OnShowPermissionErrorListener
        ): FileUploader {
            // Capture enabled means the camera is used; accept types made up only of media
            // use the media uploader; everything else opens the storage picker.
            return when {
                // fileChooserParams may be null; fall back to the storage picker.
                fileChooserParams == null -> StorageUploader(context, uploadListener, onShowPermissionError)
                // Capture is checked before accept types, so a capture request always opens the
                // camera, even when the accept types would allow other files.
                fileChooserParams.isCaptureEnabled -> CameraCaptureUploader(context, uploadListener, onShowPermissionError)
                // An empty accept array passes this check and uses the media uploader. A blank
                // entry fails it and falls through to storage.
                MediaTypeFilter.acceptsOnlyMedia(fileChooserParams.acceptTypes) -> MediaUploader(context, uploadListener, onShowPermissionError)
                else -> StorageUploader(context, uploadListener, onShowPermissionError)
            }
        }
    }
}
