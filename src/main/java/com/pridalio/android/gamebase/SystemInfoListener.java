package com.pridalio.android.gamebase;

/** Told of changes in GamebaseSystemInfo, such as a store code change. */
public interface SystemInfoListener {
    <T> void onSystemInfoChanged(T data);
}
