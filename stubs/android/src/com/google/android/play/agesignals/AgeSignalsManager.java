/* Stand-in for the Google Play Age Signals API (com.google.android.play:age-signals, served only on Google's Maven): only what Gamebase's age signal check calls. */
package com.google.android.play.agesignals;

import com.google.android.gms.tasks.Task;

/** Asks Google Play for the user's age signals. */
public interface AgeSignalsManager {
    Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request);
}
