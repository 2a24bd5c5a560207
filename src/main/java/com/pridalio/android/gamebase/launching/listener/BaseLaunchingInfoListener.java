package com.pridalio.android.gamebase.launching.listener;

/**
 * Base class of the SDK parts that follow launching info updates (language, log policy,
 * lifecycle state); each overrides {@link #onLaunchingInfoUpdate}.
 */
public abstract class BaseLaunchingInfoListener implements LaunchingInfoListener {
}
