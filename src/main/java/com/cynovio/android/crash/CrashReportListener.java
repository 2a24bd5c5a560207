package com.cynovio.android.crash;

import androidx.annotation.NonNull;

/**
 * Event listener interface for crash event.
 *
 * @see UncaughtExceptionTracker
 */
public interface CrashReportListener {

    /**
     * Called when a crash report has occurred.
     *
     * @param report The crash report.
     */
    void onCrashReport(@NonNull CrashReport report);
}
