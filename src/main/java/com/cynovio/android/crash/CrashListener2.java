package com.cynovio.android.crash;

import androidx.annotation.NonNull;

/**
 * A listener that will be invoked when application has crashed.
 */
public interface CrashListener2 {

    /**
     * Receives the crash information.
     *
     * @param crashInfo The crash information.
     */
    void onCrash(@NonNull CrashInfo crashInfo);

}
