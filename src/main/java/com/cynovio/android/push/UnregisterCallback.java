package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Receives the result of unregistering a token, with the unregistered token on success.
 */
public interface UnregisterCallback {
    void onResult(@NonNull PushResult result, @Nullable String token);
}
