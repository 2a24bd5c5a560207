/*
 * Lets a WebView file chooser take a new photo with the device camera and returns the photo's
 * content URI to the page. upload checks for camera hardware, keeps the chooser callback and
 * either starts the camera on a FileProvider URI or asks for the CAMERA permission.
 * onRequestPermissionsResult resumes the permission path, and onActivityResult either delivers the
 * stored URI or cancels and deletes the temporary file. The three private fields carry state
 * between these calls, so upload must run before either result handler.
 */
package com.pridalio.android.gamebase.webview.uploader

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.core.content.FileProvider
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.util.PermissionsUtil
import com.pridalio.android.gamebase.webview.WebViewActivity
import webview.upload.PermissionLauncher
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CameraCaptureUploader(
    context: Context,
    uploadListener: WebViewActivity.UploadListener,
    permissionErrorListener: WebViewActivity.PermissionErrorListener
) : FileUploader(context, uploadListener, permissionErrorListener) {

    companion object {
        const val TAG = "CameraCaptureUploader"
    }

    /**
     * Set when the camera is launched and read back in onActivityResult, because the camera writes
     * to this URI rather than returning the image in the result intent.
     */
    private var privatePhotoFileUri: Uri? = null
    /**
     * Kept only so a canceled capture can delete the empty file.
     */
    private var privatePhotoFile: File? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private fun launchCamera(activity: Activity, uri: Uri?) {
        val intentCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // The request code must equal the one checked in onActivityResult, or the result is
        // ignored.
        activity.startActivityForResult(intentCamera, 38602)
    }

    /**
     * Passing null to the chooser callback ends the chooser without a file, so the page can open
     * it again.
     */
    private fun cancelUpload(filePathCallback: ValueCallback<Array<Uri>>?) {
        filePathCallback?.onReceiveValue(null)
        uploadListener.onUploadFinished()
    }

    private fun isCameraPermissionGranted(grantResults: IntArray): Boolean {
        // Only the first grant result is read, since only CAMERA is requested.
        return grantResults.isNotEmpty() && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
    }

    private fun createPhotoUri(context: Context): Uri? {
        // Gives names of the form img_gamebase_yyyyMMdd_HHmmss.jpg, so two captures in the same
        // second share a name.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val photoFileName = "img_gamebase_${timeStamp}.jpg"

        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return null
        }

        val privateImageFile: File = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photoFileName)
        Logger.d(TAG, "create File ${privateImageFile.absolutePath}")
        // This is stored before the authority check, so privatePhotoFile can be set even when no
        // URI is returned.
        privatePhotoFile = privateImageFile
        val privateImageFileProvider: String = authority ?: return null
        try {
            // Throws IllegalArgumentException when the file lies outside the paths the provider
            // exposes; that case yields null.
            return FileProvider.getUriForFile(context, privateImageFileProvider, privateImageFile)
        } catch (e: IllegalArgumentException) {
            Logger.w(TAG, "Failed to create private image file: $e")
        }
        return null
    }

    // 권한 요청 없이 카메라를 실행할 수 있으면 true
    private fun shouldRequestCameraPermission(context: Context): Boolean {
        // If CAMERA is not declared in the manifest, the camera is started without any request.
        return if (!PermissionsUtil.isPermissionDeclared(context, Manifest.permission.CAMERA)) {
            true
        } else if (PermissionsUtil.isPermissionGranted(context, Manifest.permission.CAMERA)) {
            true
        } else {
            false
        }
    }

    private fun hasCameraHardware(): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    override fun upload(
        activity: Activity,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        if (!hasCameraHardware()) {
            Logger.d(TAG, "CAMERA not exist")
            permissionErrorListener.onPermissionError(PackageManager.FEATURE_CAMERA_ANY)
            cancelUpload(filePathCallback)
            return
        }

        Logger.d(TAG, "CameraCaptureUploader.upload()")

        this.filePathCallback = filePathCallback
        // A true result here means no request is needed; false leads to a permission request whose
        // answer arrives in onRequestPermissionsResult.
        if (shouldRequestCameraPermission(activity)) {
            privatePhotoFileUri = createPhotoUri(activity)
            if (privatePhotoFileUri != null) {
                launchCamera(activity, privatePhotoFileUri)
            } else {
                Logger.w(TAG, "external storage is currently not available.")
                cancelUpload(filePathCallback)
            }
        } else {
            PermissionLauncher.startPermissionRequest(
                activity,
                arrayOf(Manifest.permission.CAMERA),
                10
            )
        }
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Must match the code passed to startPermissionRequest, so results from other requests are
        // skipped.
        if (requestCode != 10) {
            return
        }

        if (isCameraPermissionGranted(grantResults)) {
            Logger.d(TAG, "onRequestPermissionResult: cameraPermissionGranted!")
            privatePhotoFileUri = createPhotoUri(activity)
            launchCamera(activity, privatePhotoFileUri)
        } else {
            permissionErrorListener.onPermissionError(Manifest.permission.CAMERA)
            cancelUpload(filePathCallback)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?, filePathCallback: ValueCallback<Array<Uri>>?) {
        if (requestCode != 38602) {
            return
        }

        // A back press or a failed capture leaves the pre-created file behind, so it is deleted
        // here.
        if (resultCode != Activity.RESULT_OK) {
            cancelUpload(filePathCallback)
            Logger.d(TAG, "Upload cancel. remove temp file $privatePhotoFileUri")
            privatePhotoFile?.delete()
            privatePhotoFile = null
            return
        }

        // The intent's data is not read; the URI chosen before launch is returned, and a null URI
        // cancels the chooser.
        val uri: Uri? = privatePhotoFileUri

        if (uri == null) {
            filePathCallback?.onReceiveValue(null)
        } else {
            filePathCallback?.onReceiveValue(arrayOf(uri))
        }
        uploadListener.onUploadFinished()
    }
}
