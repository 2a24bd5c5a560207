package com.cynovio.android.push.notification.internal;

/**
 * Holds permission name constants and cannot be instantiated.
 */
public final class Permissions {

    /**
     * Permissions used for posting notifications.
     */
    public static final class NotificationPermission {

        /**
         * The private constructor keeps this holder static-only.
         */
        private NotificationPermission() {
        }

        /**
         * Permission to post notifications.
         */
        public static final String POST_NOTIFICATIONS_PERMISSION = "android.permission.POST_NOTIFICATIONS";
    }

    private Permissions() {
    }
}
