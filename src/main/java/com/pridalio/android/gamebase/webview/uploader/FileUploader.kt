/*
 * Defines an abstract base for WebView file uploaders that resolves the app's FileProvider
 * authority once at construction and leaves upload start, activity results and permission results
 * to subclasses, which share the context and both listeners. onDismiss runs on an IO coroutine and
 * collects files in the app's external Pictures directory whose names start with the shared
 * prefix. On Android Q and later it copies each one to MediaStore and deletes it on success;
 * before Q it registers each one with the gallery.
 */
package com.pridalio.android.gamebase.webview.uploader

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.core.content.FileProvider
import com.pridalio.android.gamebase.base.log.Logger
import app.util.getProviderInfoCompat
import com.pridalio.android.gamebase.media.MediaFileUtil
import com.pridalio.android.gamebase.util.CoroutineLauncher
import com.pridalio.android.gamebase.webview.WebViewActivity
import kotlinx.coroutines.Dispatchers
import java.io.File

/**
 * 사용자 입장에서의 이미지/파일 업로드는 크게 Gallery 로 접근하는 방법과 CameraCapture 로 이미지 파일을 생성하여 업로드 하는 2가지 방법이 존재한다.
 * 구현 대상은 아래와 같다.
 *  1. MediaUploader(GalleryUploader)
 *  2. CameraCaptureUploader
 */
abstract class FileUploader(
    val context: Context,
    val uploadListener: WebViewActivity.UploadListener,
    val permissionErrorListener: WebViewActivity.PermissionErrorListener
) {
    /**
     * Computed once when the object is built. It is null when the lookup fails, and then onDismiss
     * skips MediaStore copies on Q and later.
     */
    val authority = resolveAuthority(context)

    private fun resolveAuthority(context: Context): String? {
        val component = ComponentName(context, FileProvider::class.java)
        return try {
            // Looks up the manifest provider entry for the androidx FileProvider class in this
            // package. NameNotFoundException means no such entry is declared.
            context.packageManager.getProviderInfoCompat(component, PackageManager.GET_META_DATA).authority
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.e(TAG, "FileProvider not found in AndroidManifest.xml")
            null
        }
    }

    abstract fun upload(activity: Activity, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?)

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?, filePathCallback: ValueCallback<Array<Uri>>?)

    abstract fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray)

    companion object {
        const val TAG = "FileUploader"
        // onDismiss picks up only files whose names start with this prefix.
        const val FILE_PREFIX = "img_gamebase_"
    }

    // 남아 있는 임시 이미지 파일을 MediaStore 로 옮기거나 갤러리에 등록한다.
    fun onDismiss(context: Context) {
        Logger.d(TAG, "onDismiss()")

        // Runs off the caller's thread, so onDismiss returns before any file is moved.
        CoroutineLauncher.launch(Dispatchers.IO) {
            // If external storage is not mounted, the job ends without touching any file.
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                Logger.w(TAG, "Media not mounted, can not access to External storage.")
                return@launch
            }

            val directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            if (directory != null) {
                // listFiles returns null on an I/O error or when the path is not a directory, and
                // either case does nothing.
                val files = directory.listFiles()
                if (files != null) {
                    val forRelease = arrayListOf<File>()
                    for (f in files) {
                        if (f.name.startsWith(FILE_PREFIX)) {
                            forRelease.add(f)
                        }
                    }

                    for (releaseFile in forRelease) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (authority == null) {
                                Logger.w(TAG, "FileProvider authority is null. Skip copy to mediaStore.")
                                continue
                            }

                            // The temp file is removed only when the copy reports success. A
                            // failed copy leaves it for the next call.
                            if (MediaFileUtil.copyToMediaStore(context, releaseFile, authority)) {
                                Logger.d(TAG, "Copy to mediaStore success. remove temp file " + releaseFile.name)
                                releaseFile.delete()
                            }
                        } else {
                            // Before Q the file is registered where it is and is never deleted
                            // here.
                            MediaFileUtil.addToGallery(releaseFile, context)
                        }
                    }
                }
            }
        }
    }
}
