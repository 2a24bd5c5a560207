package com.pridalio.android.gamebase.base.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.log.Logger

/**
 * 런타임 권한을 요청한 후 그 결과를 처리 후 호출한 액티비티로 복귀할 때 필요한 액티비티.<br>
 *<br>
 * SimplePermissionsActivity finishes itself after finishing a permission request procedure.<br>
 */
class SimplePermissionsActivity : Activity() {
    companion object {
        const val PERMISSIONS = "permissions"
        const val REQUEST_CODE = "requestCode"
        const val GRANT_RESULTS = "grantResults"
    }

    /**
     * Default used both before onCreate runs and when the intent carries no REQUEST_CODE; the
     * result callback only finishes on this exact code.
     */
    private var pendingRequestCode = 11

    /**
     * @return the requestCode for requesting permissions.
     */
    fun getPendingRequestCode(): Int {
        return pendingRequestCode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_permissions)
        Logger.d("SimplePermissionsActivity", "SimplePermissionsActivity.onCreate()")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = intent.getStringArrayExtra(PERMISSIONS)
            // Stored before requestPermissions so onRequestPermissionsResult compares against the
            // code actually sent.
            pendingRequestCode = intent.getIntExtra(REQUEST_CODE, 11)
            if (permissions != null) {
                requestPermissions(permissions, pendingRequestCode)
            } else {
                // Without a permissions extra the activity closes at once with RESULT_OK and no
                // extras.
                finishWithResult(null, null)
            }
        } else {
            Logger.d("SimplePermissionsActivity", "Can't request runtime permissions under OS 6.0.")
            finishWithResult(null, null)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        Logger.d("SimplePermissionsActivity", "onRequestPermissionResult requestCode $requestCode")
        // Results with any other request code are ignored and the activity stays open.
        if (requestCode == pendingRequestCode) {
            // Send the result
            finishWithResult(permissions, grantResults)
        }
    }

    /**
     * Finish this activity and set result code as Activity.RESULT_OK.
     *
     * @param permissions the permissions used for checking and request.
     * @param grantResults the results of requested permissions.
     */
    private fun finishWithResult(permissions: Array<String>?, grantResults: IntArray?) {
        val resultData = Intent()
        if (null != permissions) {
            resultData.putExtra(PERMISSIONS, permissions)
        }

        if (null != grantResults) {
            resultData.putExtra(GRANT_RESULTS, grantResults)
        }

        // RESULT_OK is set on every path, so callers tell outcomes apart only by which extras are
        // present.
        setResult(RESULT_OK, resultData)

        finish()
    }

    fun setPendingRequestCode(value: Int) {
        this.pendingRequestCode = value
    }
}
