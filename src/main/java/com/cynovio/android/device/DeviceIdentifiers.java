package com.cynovio.android.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Identifying facts of the device: Android ID, model, maker, platform and screen.
 */
public final class DeviceIdentifiers {

    private static final String PLATFORM = "Android";

    private DeviceIdentifiers() {
    }

    /**
     * The Settings.Secure ANDROID_ID, or null if it cannot be read.
     */
    @Nullable
    public static String getAndroidId(@NonNull Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    @NonNull
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @NonNull
    public static String getPlatform() {
        return PLATFORM;
    }

    @NonNull
    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    @Nullable
    public static DisplayMetrics getScreenMetrics(@NonNull Context context) {
        if (context.getResources() == null) {
            return null;
        }
        return context.getResources().getDisplayMetrics();
    }
}
