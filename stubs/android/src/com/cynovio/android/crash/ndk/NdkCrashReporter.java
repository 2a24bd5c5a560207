// Stand-in for the native (NDK) crash reporter of the CynoVio logger, whose native library has no
// JVM build. create() always fails, so LoggerService keeps only the uncaught-exception reporter,
// as it does on a device where the native reporter cannot be set up.
package com.cynovio.android.crash.ndk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.crash.CrashReportListener;
import com.cynovio.android.crash.CrashReporter;

public final class NdkCrashReporter implements CrashReporter {

    private NdkCrashReporter() {
    }

    @NonNull
    public static NdkCrashReporter create(@NonNull Context context, @NonNull CrashReportListener listener) {
        throw new UnsupportedOperationException("Native crash reporting is not available.");
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void start() {
    }
}
