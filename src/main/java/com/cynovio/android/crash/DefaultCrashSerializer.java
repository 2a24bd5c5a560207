/*
 * Turns a throwable into crash dump bytes: a plain-text header of device build fields and system
 * information from the injected provider, followed by the throwable's stack trace. serialize
 * rebuilds the header on each call, so the provider's five getters run every time a crash is
 * serialized.
 */
package com.cynovio.android.crash;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * The default {@link CrashSerializer}.
 *
 */
public class DefaultCrashSerializer implements CrashSerializer {

    private final SystemInfoProvider infoProvider;

    /**
     * Creates a {@link DefaultCrashSerializer} instance.
     *
     * @param infoProvider The system information generator.
     */
    public DefaultCrashSerializer(@NonNull SystemInfoProvider infoProvider) {
        // Kept for every later serialize call.
        this.infoProvider = infoProvider;
    }

    /**
     * Each build line has the form label, colon, value, newline; the provider's strings follow as
     * returned, one per line, with no labels added here.
     */
    private String buildDeviceHeader() {
        StringBuilder buildInfo = new StringBuilder();

        buildInfo.append("Product: " + Build.PRODUCT + "\n");
        buildInfo.append("CPU_ABI: " + Build.CPU_ABI + "\n");
        buildInfo.append("TAGS: " + Build.TAGS + "\n");
        buildInfo.append("VERSION_CODES.BASE: " + 1 + "\n");
        buildInfo.append("MODEL: " + Build.MODEL + "\n");
        buildInfo.append("SDK: " + Build.VERSION.SDK_INT + "\n");
        buildInfo.append("VERSION.RELEASE: " + Build.VERSION.RELEASE + "\n");
        buildInfo.append("DEVICE: " + Build.DEVICE + "\n");
        buildInfo.append("DISPLAY: " + Build.DISPLAY + "\n");
        buildInfo.append("BRAND: " + Build.BRAND + "\n");
        buildInfo.append("BOARD: " + Build.BOARD + "\n");
        buildInfo.append("FINGERPRINT: " + Build.FINGERPRINT + "\n");
        buildInfo.append("ID: " + Build.ID + "\n");
        buildInfo.append("MANUFACTURER: " + Build.MANUFACTURER + "\n");
        buildInfo.append("USER: " + Build.USER + "\n");

        buildInfo.append(infoProvider.getRuntimeMemoryInfo()).append("\n");
        buildInfo.append(infoProvider.getMemoryInfo()).append("\n");
        buildInfo.append(infoProvider.getDebugMemoryInfo()).append("\n");
        buildInfo.append(infoProvider.getDiskInfo()).append("\n");
        buildInfo.append(infoProvider.getDisplayInfo()).append("\n");

        return buildInfo.toString();
    }

    @Override
    public byte[] serialize(@NonNull Throwable throwable) {
        // The header ends with a newline, so the stack trace starts on its own line; getBytes uses
        // the platform default charset.
        return (buildDeviceHeader() + Log.getStackTraceString(throwable)).getBytes();
    }
}
