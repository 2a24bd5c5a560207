package com.cynovio.android.indicator.data;

import androidx.annotation.NonNull;

/**
 * Packages that the app details indicator leaves out of its list. The list of the original
 * product is not in this tree; in its plainest working form it excludes no package.
 */
final class ExcludedPackages {
    private ExcludedPackages() {
    }

    @NonNull
    static String[] getPackageNames() {
        return new String[0];
    }
}
