/*
 * Starts SimplePermissionsActivity for a result, passing the permission names and request code as
 * extras, and uses the same code for startActivityForResult so the caller's onActivityResult can
 * match the reply.
 */
package webview.upload

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.base.activity.SimplePermissionsActivity

class PermissionLauncher {
    companion object {
        const val CAMERA_PERMISSION_REQUEST = 10

        fun startPermissionRequest(
            activity: Activity,
            permissions: Array<String?>,
            requestCode: Int
        ) {
            val intent = Intent(activity, SimplePermissionsActivity::class.java)
            intent.putExtra("permissions", permissions)
            intent.putExtra("requestCode", requestCode)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
