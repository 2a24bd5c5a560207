/*
 * Shows a dialog asking the user to install the store app, or to update it when its package is
 * already present. Results go back through a ResultListener. The confirm button opens a download
 * page with a view intent.
 */
package com.pridalio.android.gamebase.purchase.toastiap.result

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.pridalio.android.gamebase.util2.AndroidCompatUtil

internal object StoreInstallDialog {
    fun showInstallOrUpdateDialog(activity: Activity, listener: ResultListener) {
        if (isStoreInstalled(activity)) {
            showDialog(activity, "원스토어 서비스 업데이트 후 구매가 가능합니다.\n원스토어 서비스를 업데이트하시겠습니까?", "업데이트", listener)
        } else {
            showDialog(activity, "원스토어 서비스 설치 후 구매가 가능합니다.\n원스토어 서비스를 설치하시겠습니까?", "설치", listener)
        }
    }

    private fun showDialog(activity: Activity, message: String, buttonText: String, listener: ResultListener) {
        // Built with setCancelable(false), so the back key and outside taps cannot close it. Only
        // the two buttons dismiss it.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(buttonText) { _, _ ->
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("http://m.onestore.co.kr/mobilepoc/etc/downloadGuide.omp")
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    // Reached when opening the page throws, for example when no app can handle the
                    // view intent. A successful open calls no listener.
                    listener.onResult(IapResult.fromThrowable(e))
                }
            }
            .setNegativeButton("취소") { _, _ ->
                listener.onResult(IapResult.userCanceled())
            }
            .setCancelable(false)
            .show()
    }

    private fun isStoreInstalled(context: Context): Boolean {
        // A null package manager counts as not installed.
        val pm = context.applicationContext.packageManager ?: return false

        return try {
            AndroidCompatUtil.getPackageInfoCompat(pm, "com.skt.skaf.OA00018282", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // A missing package counts as not installed, which selects the install wording over
            // the update wording.
            false
        }
    }
}
