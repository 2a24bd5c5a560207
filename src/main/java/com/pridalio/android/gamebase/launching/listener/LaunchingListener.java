package com.pridalio.android.gamebase.launching.listener;

/**
 * <p>
 * Base type of the launching listeners.
 * </p>.
 */
public interface LaunchingListener {
}
