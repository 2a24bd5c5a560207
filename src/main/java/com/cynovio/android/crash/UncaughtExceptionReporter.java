package com.cynovio.android.crash;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.cynovio.android.Logger2;

/**
 * Crash data collector.
 */
public class UncaughtExceptionReporter implements CrashReporter {

    private static final String TAG = "UncaughtExceptionReporter";

    @NonNull
    private final UncaughtExceptionTracker uncaughtMonitor;

    @NonNull
    private final CrashDumpFormatter formatter;

    @NonNull
    private final CrashReportListener crashLogger;

    /**
     * Creates the UncaughtExceptionReporter.
     *
     * @param formatter     The formatter.
     * @param crashLogger   The crashLogger.
     * @param uncaughtMonitor The exception handler.
     */
    public UncaughtExceptionReporter(@NonNull UncaughtExceptionTracker uncaughtMonitor, @NonNull CrashDumpFormatter formatter, @NonNull CrashReportListener crashLogger) {
        this.uncaughtMonitor = uncaughtMonitor;
        this.formatter = formatter;
        this.crashLogger = crashLogger;
    }

    /**
     * Creates the UncaughtExceptionReporter.
     *
     * @param formatter Crash dump formatter.
     * @param crashLogger   Crash logger.
     */
    public static UncaughtExceptionReporter create(@NonNull CrashDumpFormatter formatter, @NonNull CrashReportListener crashLogger) {
        // The default monitor becomes the process-wide handler only when start() is called.
        return new UncaughtExceptionReporter(new DefaultUncaughtExceptionMonitor(), formatter, crashLogger);
    }

    /**
     * Runs on the crashing thread, before the previous handler. The listener may block it, e.g. up
     * to CrashLogger's timeout.
     */
    private void reportException(@NonNull Throwable throwable) {
        // Gets the crash dump data.
        byte[] dumpData = formatter.format(throwable);
        // Base64 output is larger than the raw bytes by 4/3, e.g. 3000 bytes encode to 4000
        // characters.
        Logger2.debug(TAG, "Dump data size: " + dumpData.length + " bytes");

        // Base64 encode the dump data.
        String encodedDumpData = Base64.encodeToString(dumpData, Base64.NO_WRAP);
        // NO_WRAP adds no line breaks, so the length is exactly 4 * ceil(n / 3).
        Logger2.debug(TAG, "Base64 dump data size: " + encodedDumpData.length() + " bytes");

        // Creates the crash report data.
        CrashReport report = CrashReport.builder()
                .setMessage(throwable.toString())
                .setCrashStyle(CrashPlatform.ANDROID_JAVA)
                .setSymbolMethod(SymbolMethod.PROGUARD)
                .setDumpData(encodedDumpData)
                .build();

        // Call the CrashReportListener to process the crash report data.
        crashLogger.onCrashReport(report);
    }

    /**
     * Returns the state reported by the uncaught exception tracker.
     */
    @Override
    public boolean isEnabled() {
        // This reports whether a crash is being handled right now, not whether start() was called.
        return uncaughtMonitor.isEnabled();
    }

    /**
     * Start crash report.
     */
    @Override
    public void start() {
        // With the default monitor, an Exception thrown here is logged there and does not stop the
        // previous handler.
        UncaughtExceptionTracker.Listener callback = new UncaughtExceptionTracker.Listener() {
            @Override
            public void onUncaughtException(@NonNull Throwable throwable) {
                reportException(throwable);
            }
        };

        // The handler is installed here, not in the constructor, so no crash is reported before
        // start().
        uncaughtMonitor.setListener(callback);
    }
}
