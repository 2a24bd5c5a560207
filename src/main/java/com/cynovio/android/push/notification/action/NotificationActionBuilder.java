/*
 * Turns the buttons of a push message's rich content into notification actions.
 * buildNotificationActions reads the button list and hands it to createActionsFromButtons, which
 * picks a factory by each button's action type. Each factory asks NotificationPendingIntents for
 * the intent to fire and wraps it in an action with no icon. Reply buttons also get a RemoteInput
 * keyed by a random UUID, and only on API 24 and later. Buttons of any other type, and reply
 * buttons on older devices, yield no action, so the returned list can be shorter than the button
 * list or empty.
 */
package com.cynovio.android.push.notification.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.message.ButtonInfo;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.RichMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The notification action builder class
 */
public class NotificationActionBuilder {
    /**
     * Build notification action list from message
     *
     * @param context          The application context.
     * @param notificationId   The notification Id.
     * @param notificationChannelId  The notification channel Id.
     * @param cynoVioPushMessage The NHN Cloud push message.
     * @return The notification actions, or {@code null} if the message has no buttons.
     */
    @Nullable
    public static List<NotificationCompat.Action> buildNotificationActions(@NonNull Context context, int notificationId, @NonNull String notificationChannelId,  @NonNull final CynoVioPushMessage cynoVioPushMessage) {
        // Null both when the message has no rich message and when the rich message's button list
        // is null; an empty button list instead yields an empty action list, not null.
        List<ButtonInfo> buttons = getButtonList(cynoVioPushMessage);
        if (buttons == null) {
            return null;
        }

        return createActionsFromButtons(context, buttons, notificationId, notificationChannelId, cynoVioPushMessage);
    }

    @NonNull
    public static List<NotificationCompat.Action> createActionsFromButtons(@NonNull Context context, List<ButtonInfo> buttons, int notificationId, @NonNull String notificationChannelId, @NonNull final CynoVioPushMessage cynoVioPushMessage) {
        // Actions keep the order of the buttons; a skipped button leaves no gap.
        List<NotificationCompat.Action> actions = new ArrayList<>();
        for (ButtonInfo button : buttons) {
            // The button's type is mapped through PushAction.ActionType.fromButtonType; any action
            // type not handled by the cases below falls to default and adds nothing.
            PushAction.ActionType defaultActionType = PushAction.ActionType.fromButtonType(button.getButtonType());
            NotificationCompat.Action action = null;

            switch (defaultActionType) {
                case REPLY:
                    // createReplyAction is limited to API 24 (N) by its annotation, so on older
                    // devices a reply button is dropped rather than shown without a text field.
                    if (Build.VERSION.SDK_INT >= 24) {
                        action = createReplyAction(context, button.getName(), button.getHint(), notificationId, notificationChannelId, cynoVioPushMessage);
                    }
                    break;

                case OPEN_URL:
                    action = createOpenUrlButton(context, button.getName(), button.getLink(), notificationId, notificationChannelId, cynoVioPushMessage);
                    break;

                case OPEN_APP:
                    action = createOpenAppButton(context, button.getName(), notificationId, notificationChannelId, cynoVioPushMessage);
                    break;

                case DISMISS:
                    action = createDismissButton(context, button.getName(), notificationId, notificationChannelId, cynoVioPushMessage);
                    break;

                default:
                    // Ignore.
                    break;
            }

            // Null only for a reply button on a pre-24 device or an unhandled type.
            if (action != null) {
                actions.add(action);
            }
        }
        return actions;
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static NotificationCompat.Action createReplyAction(@NonNull Context context, @Nullable String name, @Nullable String hint, int notificationId, @NonNull String notificationChannelId, @NonNull final CynoVioPushMessage cynoVioPushMessage) {
        // The same random string becomes both the RemoteInput result key and the
        // REPLY_INPUT_RESULT_KEY extra of the reply intent, which is how NotificationActionHandler
        // finds the typed text again; a fresh key is made for each reply button.
        String resultKey = UUID.randomUUID().toString();

        PendingIntent replyPendingIntent = NotificationPendingIntents.createReplyPendingIntent(context, resultKey, notificationId, notificationChannelId, cynoVioPushMessage);
        return createRemoteInputButton(resultKey, name, hint, replyPendingIntent);
    }

    @NonNull
    private static NotificationCompat.Action createOpenAppButton(@NonNull Context context, @Nullable String name, int notificationId, @NonNull String notificationChannelId, @NonNull final CynoVioPushMessage cynoVioPushMessage) {
        PendingIntent openAppPendingIntent = NotificationPendingIntents.createOpenAppPendingIntent(context, notificationId, notificationChannelId, cynoVioPushMessage);
        return createOpenAppButtonFromIntent(name, openAppPendingIntent);
    }

    @NonNull
    private static NotificationCompat.Action createOpenUrlButton(@NonNull Context context, @Nullable String name, @Nullable String link, int notificationId, @NonNull String notificationChannelId, @NonNull final CynoVioPushMessage cynoVioPushMessage) {
        PendingIntent openUrlPendingIntent = NotificationPendingIntents.createOpenUrlPendingIntent(context, link, notificationId, notificationChannelId, cynoVioPushMessage);
        return createOpenUrlButtonFromIntent(name, openUrlPendingIntent);
    }

    @NonNull
    private static NotificationCompat.Action createDismissButton(@NonNull Context context, @Nullable String name, int id, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        PendingIntent dismissPendingIntent = NotificationPendingIntents.createDismissPendingIntent(context, id, channelId, message);
        return createButton(name, dismissPendingIntent);
    }

    @NonNull
    private static NotificationCompat.Action createOpenAppButtonFromIntent(@Nullable String name, @NonNull PendingIntent pendingIntent) {
        // Icon resource 0, so the button shows only its name.
        return new NotificationCompat.Action.Builder(0, name, pendingIntent)
                .build();
    }

    @NonNull
    private static NotificationCompat.Action createOpenUrlButtonFromIntent(@Nullable String name, @NonNull PendingIntent pendingIntent) {
        return new NotificationCompat.Action.Builder(0, name, pendingIntent)
                .build();
    }

    @NonNull
    private static NotificationCompat.Action createButton(@Nullable String name, @NonNull PendingIntent pendingIntent) {
        return new NotificationCompat.Action.Builder(0, name, pendingIntent)
                .build();
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static NotificationCompat.Action createRemoteInputButton(@NonNull String resultKey, @Nullable String name, @Nullable String hint, @NonNull PendingIntent pendingIntent) {
        RemoteInput remoteInput = createRemoteInput(resultKey, hint);

        // The RemoteInput turns the button into an inline text field whose result comes back in
        // the broadcast; generated replies let the system offer suggested answers as well.
        return new NotificationCompat.Action.Builder(0, name, pendingIntent)
                .addRemoteInput(remoteInput)
                .setAllowGeneratedReplies(true)
                .build();
    }

    @NonNull
    private static RemoteInput createRemoteInput(@NonNull String resultKey, @Nullable String hint) {
        // The button's hint is used as the label shown in the empty input field.
        return new RemoteInput.Builder(resultKey)
                .setLabel(hint)
                .build();
    }

    @Nullable
    private static List<ButtonInfo> getButtonList(@NonNull CynoVioPushMessage message) {
        // A message without rich content has no buttons, so null tells the caller to add no
        // actions.
        RichMessage richMessage = message.getRichMessage();

        if (richMessage == null) {
            return null;
        }

        return richMessage.getButtons();
    }

}
