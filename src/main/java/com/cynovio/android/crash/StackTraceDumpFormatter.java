/*
 * Builds a plain-text crash dump and returns it as bytes. The dump holds device build properties,
 * then system resource readings from the injected SystemInfoProvider, then the throwable's stack
 * trace.
 */
package com.cynovio.android.crash;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * The crash dump data generator.
 */
public class StackTraceDumpFormatter implements CrashDumpFormatter {

    /**
     * The system information source.
     */
    private final SystemInfoProvider systemInfo;

    /**
     * Create an instance.
     */
    public StackTraceDumpFormatter(@NonNull SystemInfoProvider systemInfo) {
        this.systemInfo = systemInfo;
    }

    /**
     * Builds the device information
     */
    private String buildDeviceInfo() {
        // Writes one "NAME: value" line per Build field, then the five provider readings, each on
        // its own line. The trailing newline makes the stack trace in format start on a fresh
        // line.
        return "Product: " + Build.PRODUCT + "\n" +
                "CPU_ABI: " + Build.CPU_ABI + "\n" +
                "TAGS: " + Build.TAGS + "\n" +
                "VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE + "\n" +
                "MODEL: " + Build.MODEL + "\n" +
                "SDK: " + Build.VERSION.SDK_INT + "\n" +
                "VERSION.RELEASE: " + Build.VERSION.RELEASE + "\n" +
                "DEVICE: " + Build.DEVICE + "\n" +
                "DISPLAY: " + Build.DISPLAY + "\n" +
                "BRAND: " + Build.BRAND + "\n" +
                "BOARD: " + Build.BOARD + "\n" +
                "FINGERPRINT: " + Build.FINGERPRINT + "\n" +
                "ID: " + Build.ID + "\n" +
                "MANUFACTURER: " + Build.MANUFACTURER + "\n" +
                "USER: " + Build.USER + "\n" +
                systemInfo.getRuntimeMemoryInfo() + "\n" +
                systemInfo.getMemoryInfo() + "\n" +
                systemInfo.getDebugMemoryInfo() + "\n" +
                systemInfo.getDiskInfo() + "\n" +
                systemInfo.getDisplayInfo() + "\n";
    }

    /**
     * Gets the crash dump data in bytes.
     */
    @Override
    public byte[] format(@NonNull Throwable throwable) {
        StringBuilder dumpString = new StringBuilder();
        dumpString.append(buildDeviceInfo());
        // Log.getStackTraceString also includes the throwable's chain of causes.
        dumpString.append(Log.getStackTraceString(throwable));

        // getBytes without an argument uses the platform default charset.
        return dumpString.toString().getBytes();
    }
}
