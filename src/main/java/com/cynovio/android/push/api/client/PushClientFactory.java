package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;

/**
 * Chooses the backend. Each returned client keeps the app key and zone and uses them for every
 * request it makes.
 */
public class PushClientFactory {

    /**
     * Creates a client to communicate with the Push service.
     *
     * @param appKey Push service app key
     * @param zone Push service zone
     */
    @NonNull
    public static PushClient newPushClient(@NonNull String appKey, @NonNull ServiceZone zone) {
        return new PushServiceClient(appKey, zone);
    }

    /**
     * Creates a client to communicate with the Notification Hub service.
     *
     * @param appKey Notification Hub service app key
     * @param zone Push service zone
     */
    @NonNull
    public static PushClient newNotificationHubClient(@NonNull String appKey, @NonNull ServiceZone zone) {
        // Tag operations on this client always throw with code -7.
        return new NotificationHubClient(appKey, zone);
    }

}
