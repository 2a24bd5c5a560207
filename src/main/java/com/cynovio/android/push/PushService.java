package com.cynovio.android.push;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A push provider (FCM, ...) that issues the device token the push server sends to.
 */
public abstract class PushService {
    @NonNull
    private final Context context;

    public PushService(@NonNull Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    /**
     * The provider's push type, such as "FCM".
     */
    public abstract String getPushType();

    /**
     * Requests the provider's current token; the result comes back through the callback.
     */
    public abstract void requestToken(@NonNull Context context, @NonNull TokenCallback callback);
}
