/*
 * Bundles a push message with a string key and an optional extra string so they can be passed
 * around together as one value.
 */
package com.cynovio.android.push.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PushMessageEnvelope {

    /**
     * This is the only field that is not final, so setKey can swap it after construction while the
     * message and extra stay fixed.
     */
    @NonNull
    private String key;

    @NonNull
    private final CynoVioPushMessage pushMessage;

    @Nullable
    private final String extra;

    public PushMessageEnvelope(@NonNull String key, @NonNull CynoVioPushMessage pushMessage, @Nullable String extra) {
        this.key = key;
        this.pushMessage = pushMessage;
        this.extra = extra;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    @NonNull
    public CynoVioPushMessage getPushMessage() {
        return pushMessage;
    }

    @Nullable
    public String getExtra() {
        return extra;
    }

    public void setKey(@NonNull String key) {
        this.key = key;
    }
}
