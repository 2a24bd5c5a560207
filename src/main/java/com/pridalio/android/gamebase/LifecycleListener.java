package com.pridalio.android.gamebase;

/** Told when the app's activities come to the foreground or all go to the background. */
public interface LifecycleListener {
    void onEnterForeground();

    void onEnterBackground();
}
