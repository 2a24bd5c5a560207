package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Receives the result of a token flow, on the main thread.
 */
public interface ResultCallback {
    void onResult(@NonNull PushResult result, @Nullable RegistrationResult registrationResult);
}
