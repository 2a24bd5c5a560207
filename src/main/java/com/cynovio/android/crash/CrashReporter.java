package com.cynovio.android.crash;

/**
 * A source of crash reports (uncaught Java exceptions, native crashes) that starts reporting to
 * its listener when started.
 */
public interface CrashReporter {

    /**
     * Returns the state of the reporter.
     */
    boolean isEnabled();

    /**
     * Starts reporting crashes.
     */
    void start();
}
