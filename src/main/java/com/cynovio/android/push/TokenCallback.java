package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Receives a token from a push provider.
 */
public interface TokenCallback {
    void onResult(@NonNull PushResult result, @Nullable String token);
}
