/*
 * Turns the button list in a push message's rich message into notification actions, keeping the
 * buttons' order. createButtons reads the list, and createButtonsFromList picks a create method by
 * the button's action type: reply, open URL, open app or dismiss. Each create method gets a
 * PendingIntent from NotificationActionIntentFactory carrying the notification id, channel id and
 * message, then wraps it in an action with no icon. Reply buttons also attach a RemoteInput whose
 * result key is a random UUID, and the same key is stored in the pending intent so the handler can
 * find the typed text.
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

import com.cynovio.android.push.listener.PushAction.ActionType;
import com.cynovio.android.push.message.ButtonInfo;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.RichMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds notification action buttons from the button info of a push message.
 */
public class NotificationActionButtons {
    /**
     * The dismiss pending intent is a broadcast to NotificationActionBroadcastReceiver, whose
     * handler cancels the notification and reports DISMISS to listeners.
     */
    @NonNull
    private static NotificationCompat.Action createDismissButton(@NonNull Context context, @Nullable String title, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        final PendingIntent pendingIntent = NotificationActionIntentFactory.createDismissPendingIntent(context, notificationId, notificationChannelId, message);
        return buildButton(title, pendingIntent);
    }

    /**
     * data is the button's link; the factory stores it as a link extra below API 31, or wraps it
     * in a view PendingIntent from API 31 on.
     */
    @NonNull
    private static NotificationCompat.Action createOpenUrlButton(@NonNull Context context, @Nullable String title, @Nullable String data, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        final PendingIntent pendingIntent = NotificationActionIntentFactory.createOpenUrlPendingIntent(context, data, notificationId, notificationChannelId, message);
        return buildOpenUrlButton(title, pendingIntent);
    }

    @NonNull
    private static NotificationCompat.Action buildButton(@Nullable String title, @NonNull PendingIntent pendingIntent) {
        // Icon resource 0 gives an action with no icon; a null title is passed through to the
        // builder unchanged.
        final NotificationCompat.Action.Builder builder = new NotificationCompat.Action.Builder(
                0, title, pendingIntent);
        return builder.build();
    }

    /**
     * remoteInputResultKey must be the same string stored in the pending intent, since the handler
     * reads the reply text from the RemoteInput results under that key.
     * setAllowGeneratedReplies(true) lets the system offer generated reply choices.
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static NotificationCompat.Action buildReplyButton(@NonNull String remoteInputResultKey,
                                                              @Nullable String title, @Nullable String hint,
                                                              @NonNull PendingIntent pendingIntent) {
        final RemoteInput remoteInput = buildRemoteInput(remoteInputResultKey, hint);
        final NotificationCompat.Action.Builder builder = new NotificationCompat.Action.Builder(0, title, pendingIntent)
                .addRemoteInput(remoteInput)
                .setAllowGeneratedReplies(true);
        return builder.build();
    }

    @NonNull
    private static RemoteInput buildRemoteInput(@NonNull String remoteInputResultKey, @Nullable String label) {
        // The hint from the button info becomes the RemoteInput label shown in the input field.
        return new RemoteInput.Builder(remoteInputResultKey)
                .setLabel(label)
                .build();
    }

    /**
     * Returns the list of notification actions.
     *
     * @param context              The context
     * @param notificationId       The notification notification id to trigger
     * @param notificationChannelId The notification channel id to trigger
     * @param message              The message to use button
     * @return List of notification actions
     */
    @Nullable
    public static List<NotificationCompat.Action> createButtons(@NonNull Context context, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        // A null result means the message has no rich message, or its rich message returned no
        // button list; callers must tell this apart from an empty list, which comes back from
        // createButtonsFromList as an empty list.
        final List<ButtonInfo> buttonInfos = getButtonInfos(message);
        if (buttonInfos == null) {
            return null;
        }
        return createButtonsFromList(context, buttonInfos, notificationId, notificationChannelId, message);
    }

    /**
     * buttonInfos must not be null, since it is iterated directly. Actions keep the input order. A
     * button whose type matches none of the four cases leaves action null and is skipped, so three
     * infos with one unmatched type give two actions.
     */
    @NonNull
    public static List<NotificationCompat.Action> createButtonsFromList(@NonNull Context context, List<ButtonInfo> buttonInfos, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        final List<NotificationCompat.Action> actions = new ArrayList<>();

        for (ButtonInfo buttonInfo : buttonInfos) {
            final ActionType actionType = ActionType.fromButtonType(buttonInfo.getButtonType());
            NotificationCompat.Action action = null;
            // Every button on the message shares the same notification id, channel id and message;
            // only the name, hint and link differ per button.
            switch (actionType) {
                case REPLY:
                    action = createReplyButton(context, buttonInfo.getName(), buttonInfo.getHint(), notificationId, notificationChannelId, message);
                    break;
                case OPEN_URL:
                    action = createOpenUrlButton(context, buttonInfo.getName(), buttonInfo.getLink(), notificationId, notificationChannelId, message);
                    break;
                case OPEN_APP:
                    action = createOpenAppButton(context, buttonInfo.getName(), notificationId, notificationChannelId, message);
                    break;
                case DISMISS:
                    action = createDismissButton(context, buttonInfo.getName(), notificationId, notificationChannelId, message);
                    break;
            }
            if (action != null) {
                actions.add(action);
            }
        }

        return actions;
    }

    @Nullable
    private static List<ButtonInfo> getButtonInfos(@NonNull CynoVioPushMessage message) {
        final RichMessage richMessage = message.getRichMessage();
        if (richMessage == null) {
            return null;
        }
        return richMessage.getButtons();
    }

    @NonNull
    private static NotificationCompat.Action createOpenAppButton(@NonNull Context context, @Nullable String title, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        final PendingIntent pendingIntent = NotificationActionIntentFactory.createOpenAppPendingIntent(context, notificationId, notificationChannelId, message);
        return buildOpenAppButton(title, pendingIntent);
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static NotificationCompat.Action createReplyButton(@NonNull Context context, @Nullable String title, @Nullable String hint, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        // A new UUID per reply button gives each button its own result key, used both in the
        // pending intent extra and as the RemoteInput key.
        String remoteInputResultKey = UUID.randomUUID().toString();
        final PendingIntent pendingIntent = NotificationActionIntentFactory.createReplyPendingIntent(context, remoteInputResultKey, notificationId, notificationChannelId, message);
        return buildReplyButton(remoteInputResultKey, title, hint, pendingIntent);
    }

    @NonNull
    private static NotificationCompat.Action buildOpenAppButton(@Nullable String title, @NonNull PendingIntent pendingIntent) {
        final NotificationCompat.Action.Builder builder = new NotificationCompat.Action.Builder(
                0, title, pendingIntent);
        return builder.build();
    }

    @NonNull
    private static NotificationCompat.Action buildOpenUrlButton(@Nullable String title, @NonNull PendingIntent pendingIntent) {
        final NotificationCompat.Action.Builder builder = new NotificationCompat.Action.Builder(
                0, title, pendingIntent);
        return builder.build();
    }
}
