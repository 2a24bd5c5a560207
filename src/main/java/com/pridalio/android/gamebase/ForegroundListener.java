package com.pridalio.android.gamebase;

/** Told when the SDK's debug (log) state changes; see LifecycleStateManager. */
interface ForegroundListener {
    void setEnableLog(boolean enableLog);
}
