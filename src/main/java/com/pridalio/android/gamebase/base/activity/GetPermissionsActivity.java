/*
 * Shows a layout, asks the system for the permissions named in the launching intent, and reports
 * the outcome through PermissionsUtil.onRequestPermissionResult. onRequestPermissionsResult turns
 * the grant array into SUCCESS or FAIL through requestFinish, and onCreate reports FAIL if the
 * request cannot be built. requestFinish and onDestroy share the finished flag: an activity torn
 * down before any result reports DESTROY, and one that has already reported stays silent.
 */
package com.pridalio.android.gamebase.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.PermissionsUtil;

import java.util.ArrayList;

public class GetPermissionsActivity extends Activity {

    /**
     * Set only by requestFinish; onDestroy reads it to decide whether a DESTROY result still has
     * to be sent.
     */
    private boolean finished = false;

    private void requestFinish(final PermissionsUtil.RequestResultType resultType, @Nullable final Exception exception) {
        Logger.d("GetPermissionsActivity", "requestFinish(" + resultType.toString() + ")");
        PermissionsUtil.onRequestPermissionResult(resultType, exception);
        // Set before finish() so the later onDestroy sees it and does not send a second, DESTROY
        // result.
        finished = true;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("GetPermissionsActivity", "GetPermissionsActivity.onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_permissions);

        // Request permissions
        try {
            Intent intent = getIntent();
            // A missing "permissions" extra yields null here, so the toArray call below throws and
            // the catch turns that into a FAIL result.
            ArrayList<String> permissionsStringArrayExtra = intent.getStringArrayListExtra("permissions");
            String[] _permissions = permissionsStringArrayExtra.toArray(new String[0]);
            // Request code 10 must match the check in onRequestPermissionsResult; results carrying
            // any other code are only logged.
            requestPermissions(_permissions, 10);
        } catch (Exception e) {
            Logger.w("GetPermissionsActivity", "Exception : " + e.getMessage());
            requestFinish(PermissionsUtil.RequestResultType.FAIL, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!this.finished) {
            Exception e = new Exception("GetPermissionsActivity has been destroyed!");
            PermissionsUtil.onRequestPermissionResult(PermissionsUtil.RequestResultType.DESTROY, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Log for debug
        StringBuilder stringBuilder = new StringBuilder();
        // For code 10, permissions {a, b} and results {0, -1}, the log reads
        // "onRequestPermissionsResult(10, (a, b), (0, -1))"; a null or empty array is left out.
        stringBuilder.append("onRequestPermissionsResult(").append(requestCode);
        if (permissions != null && permissions.length > 0) {
            stringBuilder.append(", (");
            boolean isFirst = true;
            for (String permission : permissions) {
                if (!isFirst) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(permission);
                isFirst = false;
            }
            stringBuilder.append(")");
        }
        if (grantResults != null && grantResults.length > 0) {
            stringBuilder.append(", (");
            boolean isFirst = true;
            for (int grantResult : grantResults) {
                if (!isFirst) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(grantResult);
                isFirst = false;
            }
            stringBuilder.append(")");
        }
        stringBuilder.append(")");
        Logger.d("GetPermissionsActivity", stringBuilder.toString());

        // Handle permission result
        if (requestCode == 10) {
            // Empty results mean the request was interrupted, so nothing was granted.
            if (grantResults.length == 0) {
                requestFinish(PermissionsUtil.RequestResultType.FAIL, new Exception("Permission request interrupted!"));
                return;
            }
            for (int grantResult : grantResults) {
                // The first entry that is not PERMISSION_GRANTED (0) ends with FAIL; for {0, -1}
                // the second entry is PERMISSION_DENIED (-1) and gives "Permission DENIED!", while
                // any other value is named by its number.
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    Logger.d("GetPermissionsActivity", "permissionNum : " + grantResult);
                    String reason = "Permission not granted : " + grantResult;
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        reason = "Permission DENIED!";
                    }
                    Exception e = new Exception(reason);
                    requestFinish(PermissionsUtil.RequestResultType.FAIL, e);
                    return;
                }
            }
            // Reached only when every entry equals PERMISSION_GRANTED.
            requestFinish(PermissionsUtil.RequestResultType.SUCCESS, null);
        }
    }
}
