/*
 * Persists the default notification channel's id and name, plus default ToastNotificationOptions,
 * in a private SharedPreferences file behind one process-wide instance. NotificationChannelManager
 * reads and writes the id and name. The options are stored as the JSON string from
 * ToastNotificationOptions.toJson and rebuilt through its JSONObject constructor on every read.
 */
package com.cynovio.android.push.notification;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationPreferences {
    private static final String TAG = "NotificationPreferences";
    private static final String PREFERENCES_NAME = "com.pridalio.Notification.Preferences";

    private static final String DEFAULT_CHANNEL_ID_KEY = "default-channel-id";
    private static final String DEFAULT_CHANNEL_NAME_KEY = "default-channel-name";
    private static final String DEFAULT_OPTIONS_KEY = "default-options";

    private static NotificationPreferences instance;

    @NonNull
    private SharedPreferences preferences;

    private NotificationPreferences(@NonNull Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed to
     * later calls is ignored.
     */
    static synchronized NotificationPreferences getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new NotificationPreferences(context);
        }
        return instance;
    }

    @Nullable
    String getDefaultChannelId() {
        return preferences.getString(DEFAULT_CHANNEL_ID_KEY, null);
    }

    /**
     * A null argument removes the stored options; if serialization throws, nothing is written for
     * the key and the earlier value stays.
     */
    void setDefaultOptions(@Nullable ToastNotificationOptions options) {
        SharedPreferences.Editor editor = preferences.edit();
        if (options != null) {
            try {
                editor.putString(DEFAULT_OPTIONS_KEY, options.toJson().toString());
            } catch (JSONException e) {
                Logger2.error(TAG, "Failed to set default notification options", e);
            }
        } else {
            editor.remove(DEFAULT_OPTIONS_KEY);
        }
        // apply updates the in-memory values at once and writes them to disk asynchronously.
        editor.apply();
    }

    void setDefaultChannelId(@Nullable String channelId) {
        SharedPreferences.Editor editor = preferences.edit();
        // Putting a null string is equivalent to removing the key, so getDefaultChannelId returns
        // null again and a new id will be generated.
        editor.putString(DEFAULT_CHANNEL_ID_KEY, channelId);
        editor.apply();
    }

    @Nullable
    String getDefaultChannelName() {
        return preferences.getString(DEFAULT_CHANNEL_NAME_KEY, null);
    }

    void setDefaultChannelName(@Nullable String channelName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEFAULT_CHANNEL_NAME_KEY, channelName);
        editor.apply();
    }

    @Nullable
    ToastNotificationOptions getDefaultOptions() {
        // A new options object is parsed on every call; malformed JSON is logged and reported as
        // null, the same as absent options.
        final String rawString = preferences.getString(DEFAULT_OPTIONS_KEY, null);
        if (rawString == null) {
            return null;
        }

        try {
            return new ToastNotificationOptions(new JSONObject(rawString));
        } catch (JSONException e) {
            Logger2.error(TAG, "Failed to get default notification options", e);
        }
        return null;
    }
}
