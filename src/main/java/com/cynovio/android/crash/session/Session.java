/*
 * Exposes a session's id, null before creation, and its started flag.
 */
package com.cynovio.android.crash.session;

import androidx.annotation.Nullable;

public interface Session {
    @Nullable
    String getSessionId();

    boolean isStarted();
}
