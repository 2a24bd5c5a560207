package com.cynovio.android.push.notification.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides preference utilities about notification channel.
 */
class NotificationPreferences {
    private static final String TAG = "NotificationPreferences";
    private static final String PREFERENCES_NAME = "com.pridalio.Notification.Preferences";

    private static final String KEY_DEFAULT_CHANNEL_ID = "default-channel-id";
    private static final String KEY_DEFAULT_CHANNEL_NAME = "default-channel-name";
    private static final String KEY_DEFAULT_OPTIONS = "default-options";

    private static NotificationPreferences instance;

    @NonNull
    private SharedPreferences preferences;

    private NotificationPreferences(@NonNull Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls create a single instance. Only the first caller's
     * context is used.
     */
    static synchronized NotificationPreferences getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new NotificationPreferences(context);
        }
        return instance;
    }

    /**
     * Get the default notification channel id.
     *
     * @return The default notification channel id.
     */
    @Nullable
    String getDefaultChannelId() {
        return preferences.getString(KEY_DEFAULT_CHANNEL_ID, null);
    }

    /**
     * Store the default notification options in preferences.
     *
     * @param options The default notification options
     */
    void setDefaultOptions(@Nullable ToastNotificationOptions options) {
        SharedPreferences.Editor editor = preferences.edit();
        // Options that fail to serialize are logged and nothing is written, so any earlier stored
        // value stays.
        if (options != null) {
            try {
                editor.putString(KEY_DEFAULT_OPTIONS, options.toJson().toString());
            } catch (JSONException e1) {
                Logger2.error(TAG, "Failed to set default notification options", e1);
            }
        } else {
            // Null clears stored options, and readers then fall back to the defaults.
            editor.remove(KEY_DEFAULT_OPTIONS);
        }
        editor.apply();
    }

    /**
     * Store the default notification channel id in preferences.
     *
     * @param channelId The default notification channel id to store
     */
    void setDefaultChannelId(@Nullable String channelId) {
        SharedPreferences.Editor editor = preferences.edit();
        // Passing null removes the key. The next getDefaultChannelId call in
        // NotificationChannelManager then generates a fresh id.
        editor.putString(KEY_DEFAULT_CHANNEL_ID, channelId);
        editor.apply();
    }

    /**
     * Get the default notification channel name.
     *
     * @return The default notification channel name
     */
    @Nullable
    String getDefaultChannelName() {
        return preferences.getString(KEY_DEFAULT_CHANNEL_NAME, null);
    }

    /**
     * Store the default notification channel name in preferences.
     *
     * @param channelName The default notification channel name to save.
     */
    void setDefaultChannelName(@Nullable String channelName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_DEFAULT_CHANNEL_NAME, channelName);
        editor.apply();
    }

    /**
     * Get the default notification options.
     *
     * @return The stored notification options.
     */
    @Nullable
    ToastNotificationOptions getDefaultOptions() {
        String optionsString = preferences.getString(KEY_DEFAULT_OPTIONS, null);
        if (optionsString == null) {
            return null;
        }

        try {
            // Stored JSON that no longer parses is logged and treated as absent, which returns
            // null.
            return new ToastNotificationOptions(new JSONObject(optionsString));
        } catch (JSONException e1) {
            Logger2.error(TAG, "Failed to get default notification options", e1);
        }
        return null;
    }

}
