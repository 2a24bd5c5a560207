/*
 * Starts SimplePermissionsActivity with the permissions and request code as extras, leaving the
 * grant outcome to come back through the caller activity's onActivityResult.
 */
package com.pridalio.android.gamebase.upload

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.base.activity.SimplePermissionsActivity

internal object PermissionRequester
{
    const val REQUEST_CODE = 10

    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int)
    {
        val intent = Intent(activity, SimplePermissionsActivity::class.java)
        intent.putExtra("permissions", permissions)
        intent.putExtra("requestCode", requestCode)
        // The same requestCode is both an extra and the result code.
        activity.startActivityForResult(intent, requestCode)
    }
}
