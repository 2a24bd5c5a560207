/*
 * Static-only holder with a private constructor that blocks instantiation; validate has an empty
 * body and neither throws nor changes anything.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

public class Validator {

    private Validator() {
    }

    public static void validate(@NonNull String json, @NonNull String appKey) {
        // Performs no validation.
    }
}
