package com.cynovio.android.push.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Represents a push message entry.
 */
public class PushMessageEntry {
    /**
     * The message and payload are fixed at construction. The message ID is the only field a setter
     * can replace.
     */
    @NonNull
    private final CynoVioPushMessage message;
    @NonNull
    private String messageId;

    @Nullable
    private final String payload;

    /**
     * Creates a {@link PushMessageEntry} model.
     *
     * @param messageId The push message ID.
     * @param message   The push message.
     * @param payload   The push message payload.
     */
    public PushMessageEntry(@NonNull String messageId, @NonNull CynoVioPushMessage message, @Nullable String payload) {
        // Arguments are stored as given, with no null or empty checks.
        this.messageId = messageId;
        this.message = message;
        this.payload = payload;
    }

    /**
     * Gets the push message ID.
     *
     * @return The push message ID.
     */
    @NonNull
    public String getMessageId() {
        return messageId;
    }

    /**
     * Gets the push message.
     *
     * @return The push message.
     */
    @NonNull
    public CynoVioPushMessage getMessage() {
        return message;
    }

    /**
     * Gets the payload of push message.
     *
     * @return The payload of push message.
     */
    @Nullable
    public String getPayload() {
        return payload;
    }

    /**
     * Sets the message ID.
     *
     * @param messageId The push message ID.
     */
    public void setMessageId(@NonNull String messageId) {
        this.messageId = messageId;
    }
}
