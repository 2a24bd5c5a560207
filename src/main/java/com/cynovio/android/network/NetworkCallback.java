package com.cynovio.android.network;

import android.net.NetworkInfo;

import androidx.annotation.Nullable;

/**
 * Told of each change of the active network; null when no network is active.
 */
public interface NetworkCallback {
    void onNetworkChanged(@Nullable NetworkInfo networkInfo);
}
