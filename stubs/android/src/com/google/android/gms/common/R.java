/* Stand-in for Google Play services (com.google.android.gms, not served on Maven Central): only what the Gamebase Google auth adapter calls. */
package com.google.android.gms.common;

/** The library's resources are merged into the app, as with the real AAR. */
public final class R {
    public static final class integer {
        public static final int google_play_services_version =
                com.pridalio.android.gamebase.R.integer.google_play_services_version;
    }
}
