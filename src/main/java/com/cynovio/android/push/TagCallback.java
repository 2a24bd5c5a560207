package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

/**
 * Receives the user's tags after a user tag request.
 */
public interface TagCallback {
    void onResult(@NonNull PushResult result, @Nullable Set<String> tags);
}
