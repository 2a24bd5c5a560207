/* Stand-in for the Google Play Age Signals API (com.google.android.play:age-signals, served only on Google's Maven): only what Gamebase's age signal check calls. */
package com.google.android.play.agesignals;

import android.content.Context;

import com.google.android.gms.tasks.Task;

/**
 * Makes the manager. Without the Play Store there is nobody to answer, so the stand-in's manager
 * fails every request, unless a test has set the answer Play would give with {@link #setTestResult}.
 */
public final class AgeSignalsManagerFactory {
    private static volatile AgeSignalsResult testResult = null;

    private AgeSignalsManagerFactory() {
    }

    public static AgeSignalsManager create(Context context) {
        return request -> {
            AgeSignalsResult result = testResult;
            if (result != null) {
                return Task.forResult(result);
            }
            return Task.forException(new IllegalStateException("Google Play Age Signals API is not available on this device."));
        };
    }

    /** For tests: the answer the managers give from now on (null: fail again). */
    public static void setTestResult(AgeSignalsResult result) {
        testResult = result;
    }
}
