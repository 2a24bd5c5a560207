package com.pridalio.android.gamebase.launching.listener;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

/**
 * <p>
 * Listener notified when the launching information is updated.
 * </p>.
 */
public interface LaunchingInfoListener extends LaunchingListener {

    /**
     * @param launchingInfo infomation of server data.
     */
    void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo);
}
