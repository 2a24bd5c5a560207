/* Stand-in for the Google Play Age Signals API (com.google.android.play:age-signals, served only on Google's Maven): only what Gamebase's age signal check calls. */
package com.google.android.play.agesignals;

/** A request for the age signals of the signed-in Play user. It carries no options. */
public class AgeSignalsRequest {
    private AgeSignalsRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public AgeSignalsRequest build() {
            return new AgeSignalsRequest();
        }
    }
}
