/*
 * Picks the FileUploader for a WebView file chooser request from its FileChooserParams: camera
 * capture when capture is enabled, a media uploader when every accept type is media, and
 * StorageUploader otherwise or when no params are given.
 */
package com.pridalio.android.gamebase.upload

import android.content.Context
import android.webkit.WebChromeClient
import com.pridalio.android.gamebase.webview.WebViewActivity
import com.pridalio.android.gamebase.webview.uploader.CameraCaptureUploader
import com.pridalio.android.gamebase.webview.uploader.FileUploader
import com.pridalio.android.gamebase.webview.uploader.MediaUploader

internal class FileUploaderFactory
{
    companion object
    {
        fun createFileUploader(context: Context,
                               params: WebChromeClient.FileChooserParams?,
                               uploadListener: WebViewActivity.UploadListener,
                               onShowPermissionError: WebViewActivity.PermissionErrorListener): FileUploader
        {
            return if (params == null) {
                StorageUploader(context, uploadListener, onShowPermissionError)
            } else {
                // Capture is checked first, so it wins even when accept types are not media.
                if (params.isCaptureEnabled) {
                    CameraCaptureUploader(context, uploadListener, onShowPermissionError)
                } else {
                    // An empty acceptTypes array counts as media-only here, as isMediaOnly returns
                    // true for it.
                    if (AcceptTypes.isMediaOnly(params.acceptTypes)) {
                        MediaUploader(context, uploadListener, onShowPermissionError)
                    } else {
                        StorageUploader(context, uploadListener, onShowPermissionError)
                    }
                }
            }
        }
    }
}
