package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/** The log policy that launching forces on the SDK ("ON", "OFF" or "SDK") and why. */
public final class LaunchingLog extends ValueObject {
    String policy;
    String reason;

    @Nullable
    public String getPolicy() {
        return policy;
    }

    @Nullable
    public String getReason() {
        return reason;
    }
}
