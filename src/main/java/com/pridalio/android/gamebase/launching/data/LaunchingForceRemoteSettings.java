package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Class that has TCGB remote settings forced by the launching configuration.
 */
public final class LaunchingForceRemoteSettings extends ValueObject {

    LaunchingLog log;

    /**
     * May return null; nothing in this class assigns log.
     */
    @Nullable
    public LaunchingLog getLog() {
        return log;
    }

}
