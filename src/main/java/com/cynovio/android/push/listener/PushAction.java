/*
 * Carries one user action on a shown push notification and is the payload that
 * PushListenerManager.notifyAction hands to a PushActionListener. The action type goes to the
 * builder up front, and the channel, message, notification id and user text are set through
 * chained setters. build() passes the builder to the private constructor, which copies its fields.
 * ActionType mirrors ButtonInfo.ButtonType without UNKNOWN, so a button's type converts by name.
 */
package com.cynovio.android.push.listener;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.message.ButtonInfo;
import com.cynovio.android.push.message.CynoVioPushMessage;

public class PushAction {

    @NonNull
    public static PushActionBuilder builder(@NonNull ActionType actionType) {
        return new PushActionBuilder(actionType);
    }

    @NonNull
    private final ActionType actionType;

    @NonNull
    private final String notificationChannel;
    @NonNull
    private final CynoVioPushMessage message;

    /**
     * Stays 0 unless setNotificationId was called on the builder.
     */
    private int notificationId;
    @Nullable
    private CharSequence userText;


    /**
     * Validation happens here rather than in the setters, so the builder may be filled in any
     * order; build() throws IllegalArgumentException when the channel or message was never set to
     * a non-null value.
     */
    private PushAction(@NonNull PushActionBuilder builder) {
        if (builder.notificationChannel == null || builder.message == null) {
            throw new IllegalArgumentException("notificationChannel and message can not bil null.");
        }
        this.actionType = builder.actionType;
        this.notificationId = builder.notificationId;
        this.notificationChannel = builder.notificationChannel;
        this.message = builder.message;
        this.userText = builder.userText;
    }


    @NonNull
    public ActionType getActionType() {
        return actionType;
    }

    @NonNull
    public CynoVioPushMessage getMessage() {
        return message;
    }

    @NonNull
    public String getNotificationChannel() {
        return notificationChannel;
    }

    public int getNotificationId() {
        return notificationId;
    }

    @Nullable
    public CharSequence getUserText() {
        return userText;
    }

    @NonNull
    @Override
    public String toString() {
        return "PushAction{" +
                "actionType='" + actionType.name() + '\'' +
                ", notificationId=" + notificationId +
                ", notificationChannel='" + notificationChannel + '\'' +
                ", message=" + message.toString() +
                ", userText=" + userText +
                '}';
    }

    /**
     * Each setter returns the same builder so calls chain, e.g.
     * builder(ActionType.REPLY).setMessage(m).setNotificationChannel(c).setUserText(t).build().
     */
    public static class PushActionBuilder {
        public static final String TAG = "PushAction$Builder";
        private int notificationId;
        @Nullable
        private String notificationChannel;
        @NonNull
        private final ActionType actionType;
        @Nullable
        private CynoVioPushMessage message;
        @Nullable
        private CharSequence userText;

        public PushActionBuilder(@NonNull ActionType actionType) {
            this.actionType = actionType;
        }

        public PushAction build() {
            return new PushAction(this);
        }

        public PushActionBuilder setMessage(@Nullable CynoVioPushMessage message) {
            this.message = message;
            return this;
        }

        public PushActionBuilder setNotificationChannel(@Nullable String notificationChannel) {
            this.notificationChannel = notificationChannel;
            return this;
        }

        public PushActionBuilder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        public PushActionBuilder setUserText(@Nullable CharSequence userText) {
            this.userText = userText;
            return this;
        }
    }

    /**
     * Constant names must match the ButtonInfo.ButtonType names other than UNKNOWN, because
     * fromButtonType converts by name.
     */
    public enum ActionType {
        REPLY, OPEN_APP, OPEN_URL, DISMISS;

        @NonNull
        public static ActionType fromButtonType(@NonNull ButtonInfo.ButtonType buttonType) {
            if (buttonType == ButtonInfo.ButtonType.UNKNOWN) {
                throw new IllegalArgumentException(buttonType.name() + "is not support action type.");
            }
            return fromString(buttonType.name());
        }

        @NonNull
        public static ActionType fromString(@Nullable String actionTypeString) {
            if (TextUtils.isEmpty(actionTypeString)) {
                throw new IllegalArgumentException("ActionType can not be null or empty.");
            }

            return ActionType.valueOf(actionTypeString);
        }
    }

}
