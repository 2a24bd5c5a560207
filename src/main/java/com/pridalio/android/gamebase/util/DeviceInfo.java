/*
 * Reads device, OS, Android ID and telephony values on each call, without caching. Each telephony
 * getter fetches TelephonyManager from the given Context and returns its value unchanged.
 * getValidAndroidId filters the result of getAndroidId.
 */
package com.pridalio.android.gamebase.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pridalio.android.gamebase.device.CommonUtility;

public class DeviceInfo {
    /**
     * getValidAndroidId treats these two values, like null, as having no usable Android ID.
     */
    private static final String ANDROID_ID_001 = "0000000000000000";
    private static final String ANDROID_ID_002 = "9774d56d682e549c";

    /**
     * Delegates to the CommonUtility imported from the device package, not the one in this util
     * package.
     */
    public static String getUuid() {
        return CommonUtility.generateUuid();
    }

    /**
     * Returns null instead of an ID when the setting is missing or equals one of the constants
     * above, so callers need only a null check.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static String getValidAndroidId(Context context) {
        String androidId = getAndroidId(context);

        if (androidId == null || ANDROID_ID_001.equals(androidId) || ANDROID_ID_002.equals(androidId)) {
            return null;
        }

        return androidId;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getNetworkCountryCode(Context context) {
        // getSystemService can return null where the telephony service is unavailable, and the
        // call below would then throw NullPointerException; the same holds for each telephony
        // getter.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkCountryIso();
    }

    public static String getNetworkOperatorCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperator();
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    public static String getSimCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimCountryIso();
    }

    public static String getSimOperatorCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperator();
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }
}
