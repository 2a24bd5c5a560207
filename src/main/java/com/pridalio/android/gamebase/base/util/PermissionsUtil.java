/*
 * Checks, requests and inspects Android runtime permissions for the app. A request is passed to
 * GetPermissionsActivity through an Intent that carries the permission list under
 * EXTRA_PERMISSIONS. Meanwhile the caller's callback waits in one static slot guarded by a lock.
 * onRequestPermissionResult later takes the callback out of that slot, reports success or a
 * USER_PERMISSION error, and clears it. isPermissionDeclared reads the manifest's requested
 * permissions from the package info, so it tells whether a permission is listed at all, while
 * checkPermissions and isPermissionGranted tell whether it is granted now.
 */
package com.pridalio.android.gamebase.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.util.PackageCompatKt;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.activity.GetPermissionsActivity;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsUtil {

    /**
     * Intent extra key under which requestPermissions stores the permission list as a String
     * ArrayList; the receiving side must read it with this same key.
     */
    public static final String EXTRA_PERMISSIONS = "permissions";

    /**
     * Guards pendingCallback, which requestPermissions writes and onRequestPermissionResult reads
     * and clears.
     */
    private static final Object lock = new Object();
    /**
     * Holds one callback at a time: a second request made before the first result arrives replaces
     * the earlier callback, which then never fires.
     */
    private static PermissionCallback pendingCallback;

    /**
     * Returns true only when every permission in the list is granted; the first denied one ends
     * the loop with false, and an empty list also gives false rather than true.
     */
    public static boolean checkPermissions(@NonNull Context context, @NonNull List<String> permissions) {
        Logger.d("PermissionsUtil", "checkPermissions ");
        if (permissions.isEmpty()) {
            Logger.w("PermissionsUtil", "permissions are empty");
            return false;
        } else {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Logger.w("PermissionsUtil", "requestPermissions : " + permission);
                    return false;
                }
            }
        }

        return true;
    }

    public static void requestPermissions(@NonNull Context context, @NonNull List<String> permissions, @Nullable PermissionCallback callback) {
        Logger.d("PermissionsUtil", "requestPermission permissions : " + permissions);

        // An empty list fails at once with INVALID_PARAMETER through the callback and starts no
        // activity; with a null callback the call simply returns.
        if (permissions == null || permissions.isEmpty()) {
            Logger.w("PermissionsUtil", "Please put permissions in array.");
            if (callback != null) {
                callback.onFailure(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.PermissionsUtil", GamebaseError.INVALID_PARAMETER,
                        "Please put permissions in array."));
            }
            return;
        }

        synchronized (lock) {
            pendingCallback = callback;
        }

        // Copied into an ArrayList because putStringArrayListExtra takes only that type.
        ArrayList<String> requestPermissions = new ArrayList<>(permissions);

        final Intent getPermissionIntent = new Intent(context, GetPermissionsActivity.class);
        getPermissionIntent.putStringArrayListExtra(EXTRA_PERMISSIONS, requestPermissions);

        context.startActivity(getPermissionIntent);
    }


    public static boolean isPermissionGranted(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Delivers a result to the stored callback at most once. SUCCESS calls onSuccess, while FAIL
     * and DESTROY both call onFailure with USER_PERMISSION wrapping the given exception. The slot
     * is then cleared, so a repeated result is ignored, and with no stored callback nothing
     * happens. requestResultType must be non-null because it is logged with toString.
     */
    public static void onRequestPermissionResult(RequestResultType requestResultType, @Nullable Exception exception) {
        Logger.d("PermissionsUtil", "onRequestPermission(" + requestResultType.toString() + ")");

        synchronized (lock) {
            if (pendingCallback != null) {
                if (requestResultType == RequestResultType.SUCCESS) {
                    pendingCallback.onSuccess();
                } else {
                    pendingCallback.onFailure(GamebaseError.newError("com.pridalio.android.gamebase.base.PermissionsUtil", GamebaseError.USER_PERMISSION, exception));
                }
                pendingCallback = null;
            }
        }
    }

    /**
     * Answers from the manifest's requested permissions, not from grant state; it returns false
     * when that list could not be read or is empty.
     */
    public static Boolean isPermissionDeclared(@NonNull Context context, String permission) {
        List<String> permissions = getRequestedPermissions(context);

        if (permissions.isEmpty()) {
            return false;
        }
        return permissions.contains(permission);
    }

    /**
     * Returns a fixed-size list view of the requested-permissions array, or an empty mutable list
     * when the package info is missing, lists no permissions, or the package name is not found.
     */
    private static List<String> getRequestedPermissions(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = PackageCompatKt.getPackageInfoCompat(packageManager, context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo != null ? packageInfo.requestedPermissions : null;

            if (requestedPermissions != null && requestedPermissions.length > 0) {
                return Arrays.asList(requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w("PermissionsUtil", "PackageManager Name not found: " + e);
        }

        return new ArrayList<>();
    }

    /**
     * Only SUCCESS maps to onSuccess; FAIL and DESTROY are reported the same way, as a failure.
     */
    public enum RequestResultType {
        SUCCESS, FAIL, DESTROY
    }

    public interface PermissionCallback {
        void onSuccess();

        void onFailure(GamebaseException exception);
    }
}
