package com.pridalio.android.gamebase.serverpush.kickout;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCore;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.GamebaseWebSocket;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.serverpush.ServerPushData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The type Kickout event handler.
 */
public class KickoutEventHandler extends com.pridalio.android.gamebase.serverpush.ServerPushEventHandler {

	/**
	 * Static and reassigned by every constructor, so the activity always reports to the most
	 * recently built handler.
	 */
	private static KickoutCallback callback;
    private String stamp;
    /**
     * Read once at construction. handle() skips every kickout step when it is null.
     */
    public String userId = Gamebase.getUserID();
    public Context context = GamebaseSystemInfo.getInstance().getApplicationContext();

    /**
     * Static map from stamp to the caller's callback. It is shared by all handlers, so a repeated
     * stamp is caught even on a new instance. Entries are removed when resolved.
     */
    private static Map<String, EventCallback> pendingCallbacks = new ConcurrentHashMap<String, EventCallback>();

    /**
     * Instantiates a new Kickout event handler.
     *
     * @param serverPushData the server push data
     */
    public KickoutEventHandler(ServerPushData serverPushData) {
        super(serverPushData);
        callback = new KickoutCallback() {
            @Override
            public void onKickout(String stamp) {
                resolveCallback(stamp);
            }
        };
    }

    private void closeWebSocket() {
        if (serverPushData.isDisconnect) {
        	GamebaseWebSocket.getInstance().disconnect();
        }
    }

    /**
     * Resolve callback.
     *
     * @param token the token
     */
    private void resolveCallback(String token) {
        // remove() rather than get(), so a callback completes at most once even if the same stamp
        // is resolved twice.
        EventCallback callback = pendingCallbacks.remove(token);
        if (callback != null) {
            // This event is finished now.
            // So, this event should be removed from cache.
            Logger.d("KickoutEventHandler", "Resolving kickout callback.");
            callback.onCompleted(serverPushData);
        }
    }

    @Nullable
    private String getPopupText(String key) {
        // Looks up key in the messages for the display language and falls back to defaultLanguage.
        // Example: display "ko" with only an "en" map and defaultLanguage "en" uses the "en" map.
        // Returns "" when there is no popupMap and null when neither language has a map.
        String displayLanguage = Gamebase.getDisplayLanguageCode();
        Map<String, Object> popupMap = serverPushData.popupMap;
        if (popupMap == null) {
            return "";
        }

        String defaultLanguage = (String)popupMap.get("defaultLanguage");
        Map<String, Map<String, String>> data = null;
        try {
            // A missing or non-map "messages" entry leaves data null. The lookups below then
            // throw, are caught, and the method returns null.
            data = (Map<String, Map<String, String>>)serverPushData.popupMap.get("messages");
        } catch (Exception e) {
            // data is null for exception handling
        }

        Map<String, String> messageMap = null;
        try {
            messageMap = data.get(displayLanguage);
        } catch (Exception e) {
            // messageMap is null for exception handling
        }

        if (messageMap == null) {
            /*
             * In case of no message for displayLanguage,
             * Set value of default language to messageMap
             */
            Logger.i("KickoutEventHandler", "ServerPushMessage does not have the text with displayLanguage(" + displayLanguage + ").");
            Logger.i("KickoutEventHandler", "Instead of the displayLanguage(" + displayLanguage + "), server push default language(" + defaultLanguage + ") will be set.");
            try {
                messageMap = data.get(defaultLanguage);
            } catch (Exception e) {
                // data is null for exception handling
            }
        }

        if (messageMap == null) {
            return null;
        }

        // Values are not type-checked when the map is cast, so a non-string value fails here.
        // showKickoutActivity catches that failure and falls back to default text.
        return messageMap.get(key);
    }

    private boolean isPopupEnabled() {
        return serverPushData.isPopup;
    }

    /**
     * Gets callback.
     *
     * @return the callback
     */
    public static KickoutCallback getCallback() {
        return callback;
    }

    private void logoutIfNeeded() {
    	if (!serverPushData.isLogout) {
    		return;
    	}

    	if (this.context == null) {
            Logger.e("KickoutEventHandler", "Application Context saved at Gamebase is null. Showing Kickout activity is halt.");
            return;
        }

    	// Close session
		Gamebase.logout(null, null);
    }

    private void showKickoutActivity() {
        if (this.context == null) {
            Logger.e("KickoutEventHandler", "Application Context saved at Gamebase is null. Showing Kickout activity is halt.");
            // No activity will be started to report back, so the event is resolved here. Otherwise
            // its stamp would stay pending and later pushes with that stamp would be ignored.
            resolveCallback(this.stamp);
            return;
        }

        // Parse title and message information from ServerPushMessage
        String title = null;
        String message = null;
        String confirmButtonTitle = null;

        try
        {
            title = this.getPopupText("title");
            message = this.getPopupText("message");
            // The button text comes from the SDK's own localization, not from the push payload.
            confirmButtonTitle = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button");
        }
        catch (Exception e)
        {
            // In case of requested key in ServerPushMessage is not exist, set default value.
            Logger.i("KickoutEventHandler", "ServerPushMessage does not have a matched text. Set default text.");
            // Reached only on an exception. A key that is simply absent gives null text without
            // entering this block.
            title = "";
            message = "YOU KICKED OUT.";
            confirmButtonTitle = "OK";
        }

        Intent intent = new Intent(this.context, KickoutAlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("alertTitle", title);
        intent.putExtra("alertMessage", message);
        intent.putExtra("alertButtonText", confirmButtonTitle);
        // The activity passes this stamp back through the static callback when destroyed, which
        // resolves the pending entry.
        intent.putExtra("stamp", stamp);

        this.context.startActivity(intent);
    }

    private void stopHeartbeat() {
    	if (serverPushData.isStopHeartbeat) {
    		GamebaseCore.heartbeatManager.stop();
    	}
    }

    @Override
    public void handle(@NonNull EventCallback callback) {
        // The duplicate check and the registration run together under this handler's lock, so a
        // second call on the same handler sees the first registration.
        synchronized (KickoutEventHandler.this) {
            final String stamp = serverPushData.stamp;
            // `stamp` is already cached.
            if (pendingCallbacks.containsKey(stamp)) {
                // Duplicated kickout messages should be ignored.
                Logger.d("KickoutEventHandler", "KickoutMessage is already arrived and is on the process.This event is ignored until all processes will be finished.");
                return;
            }

            this.stamp = stamp;
            // Put push callback with stamp as key.
            pendingCallbacks.put(stamp, callback);
        }

        // No user ID means the kickout behavior cannot be done. The stamp is released, so a later
        // push with it is handled again, but the game is not told of a kickout.
        String userId = this.userId;
        if (userId == null) {
            pendingCallbacks.remove(this.stamp);
            return;
        }

        // Each of these steps acts only when its flag in serverPushData is set.
        stopHeartbeat();
        logoutIfNeeded();
        closeWebSocket();

        // No need to show kickout popup to user.
        if (!isPopupEnabled()) {
            Logger.d("KickoutEventHandler", "You set the enableKickoutPopup to false. Therefore, The Kickout Popup would be not shown.");
            // With the popup off no activity will report back, so the event is resolved here.
            resolveCallback(this.stamp);
            return;
        }

        showKickoutActivity();
    }

    /**
     * Implemented in the constructor. The stamp identifies which pending event has finished.
     */
    public interface KickoutCallback {
        void onKickout(String stamp);
    }
}
