/*
 * Constants naming the billing client library package and its version string.
 */
package app.buildinfo;

import androidx.annotation.NonNull;

public final class BuildInfo {

    @NonNull
    public static final String LIBRARY_PACKAGE_NAME = "com.android.billingclient";
    @NonNull
    public static final String VERSION_NAME = "8.3.0";
}
