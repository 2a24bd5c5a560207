package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;

/**
 * Factory class for creating {@link PushApi}.
 */
public class PushApiFactory {
    /**
     * Creates a {@link NotificationHubClient} to interact with Notification Hub API.
     *
     * @param appKey  App key.
     * @param zone The service zone.
     * @return A new {@link NotificationHubClient} object.
     */
    @NonNull
    public static PushApi createNotificationHubClient(@NonNull String appKey, @NonNull ServiceZone zone) {
        // Each call creates a new client. The concrete classes are package-private, so callers
        // only see the PushApi interface.
        return new NotificationHubClient(appKey, zone);
    }

    /**
     * Creates a {@link TagServiceClient} to interact with Tag Service API.
     *
     * @param appKey  App key.
     * @param zone The service zone.
     * @return A new {@link TagServiceClient} object.
     */
    @NonNull
    public static PushApi createTagServiceClient(@NonNull String appKey, @NonNull ServiceZone zone) {
        // Unlike the Notification Hub client, this client forwards every tag operation to its
        // service.
        return new TagServiceClient(appKey, zone);
    }
}
