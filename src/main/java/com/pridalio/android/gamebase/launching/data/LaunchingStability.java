package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * [Internal Class] LaunchingStability
 */

public class LaunchingStability extends ValueObject {

    /** [Internal field] Use flag */
    boolean useFlag;

    /** [Internal field] Use flag specific user */
    boolean useFlagSpecificUser;

    /** [Internal field] Application Key */
    String appKey;

    /** [Internal field] Application Key Version */
    long appKeyVersion;

    /** [Internal field] Initialization failure count */
    long initFailCount;

    /** [Internal field] Log Level */
    String logLevel;

    /** @return Use flag */
    public boolean isUseFlag() {
        // None of these fields has an initializer, so until something assigns them the flags read
        // false, the version and count read 0, and the key and log level read null.
        return useFlag;
    }

    /** @return Use flag specific user */
    public boolean isUseFlagSpecificUser() {
        return useFlagSpecificUser;
    }

    /** @return Application Key */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /** @return Application Key Version */
    public long getAppKeyVersion() {
        return appKeyVersion;
    }

    /** @return Initialization failure count */
    public long getInitFailCount() {
        return initFailCount;
    }

    /** @return Log Level */
    @NonNull
    public String getLogLevel() {
        return logLevel;
    }
}
