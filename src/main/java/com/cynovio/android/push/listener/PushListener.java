package com.cynovio.android.push.listener;

/**
 * Common type of the push listeners. Each listener is registered under one {@link Type}, and the
 * registry casts it back to that type's interface when it delivers an event.
 */
public interface PushListener {
    enum Type {
        /** {@link ReceiveMessageListener}: a push message arrived. */
        RECEIVE_MESSAGE,
        /** {@link ClickNotificationListener}: the user tapped a notification. */
        CLICK_NOTIFICATION,
        /** {@link ReceiveActionListener}: the user chose a notification action button. */
        RECEIVE_ACTION
    }
}
