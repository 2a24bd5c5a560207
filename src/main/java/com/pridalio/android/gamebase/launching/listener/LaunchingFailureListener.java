package com.pridalio.android.gamebase.launching.listener;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * <p>
 * Listener notified when the launching information could not be retrieved.
 * </p>.
 */
public interface LaunchingFailureListener extends LaunchingListener {
    /**
     * @param exception Exception occured.
     */
    void onGetLaunchingFailed(@NonNull GamebaseException exception);
}
