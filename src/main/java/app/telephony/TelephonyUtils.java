/*
 * Static wrappers that get the TelephonyManager system service from a context and return one
 * device, SIM or network value from it. Every method returns null when the service is not
 * available, so callers must handle null. getSimOperatorCode also returns null unless the SIM
 * state is ready.
 */
package app.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

public final class TelephonyUtils {
    private TelephonyUtils() {
    }

    /**
     * The lint warnings for hardware ids and for the missing permission check are suppressed here.
     * The caller must hold the permission the platform requires, or the platform call can throw a
     * SecurityException.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(@NonNull Context context) {
        TelephonyManager mgr = getTelephonyManager(context);
        return mgr == null ? null : mgr.getDeviceId();
    }

    public static String getNetworkCountryCode(@NonNull Context context) {
        TelephonyManager mgr = getTelephonyManager(context);
        return mgr == null ? null : mgr.getNetworkCountryIso();
    }

    public static String getNetworkOperatorCode(@NonNull Context context) {
        TelephonyManager mgr = getTelephonyManager(context);
        return mgr == null ? null : mgr.getNetworkOperator();
    }

    public static String getNetworkOperatorName(@NonNull Context context) {
        TelephonyManager mgr = getTelephonyManager(context);
        return mgr == null ? null : mgr.getNetworkOperatorName();
    }

    public static String getSimCountryCode(@NonNull Context context) {
        TelephonyManager mgr = getTelephonyManager(context);
        return mgr == null ? null : mgr.getSimCountryIso();
    }

    public static String getSimOperatorCode(@NonNull Context context) {
        TelephonyManager mgr = getTelephonyManager(context);
        // The operator code is read only in SIM_STATE_READY; an absent, locked or otherwise
        // not-ready SIM gives null.
        if (mgr == null || mgr.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        return mgr.getSimOperator();
    }

    public static String getSimOperatorName(@NonNull Context context) {
        TelephonyManager mgr = getTelephonyManager(context);
        return mgr == null ? null : mgr.getSimOperatorName();
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getSimSerialNumber(@NonNull Context context) {
        TelephonyManager mgr = getTelephonyManager(context);
        return mgr == null ? null : mgr.getSimSerialNumber();
    }

    /**
     * The cast yields null when the context returns no telephony service, which each public method
     * checks before use.
     */
    private static TelephonyManager getTelephonyManager(@NonNull Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
