package com.pridalio.android.gamebase.plugin.communicator;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the plug-in handlers by scheme ("gamebase://showWebView", ...). Sync handlers answer
 * through their return value; async handlers answer later through the listener.
 */
public final class DelegateManager {
    private static final String TAG = "DelegateManager";

    public interface SyncDelegate {
        String onSyncEvent(String jsonString, GamebaseListener listener);
    }

    public interface AsyncDelegate {
        void onAsyncEvent(String jsonString, GamebaseListener listener);
    }

    private static final Map<String, SyncDelegate> syncDelegates = new ConcurrentHashMap<>();
    private static final Map<String, AsyncDelegate> asyncDelegates = new ConcurrentHashMap<>();

    private DelegateManager() {
    }

    public static void addSyncDelegate(String scheme, SyncDelegate delegate) {
        syncDelegates.put(scheme, delegate);
    }

    public static void addAsyncDelegate(String scheme, AsyncDelegate delegate) {
        asyncDelegates.put(scheme, delegate);
    }

    /**
     * Runs the sync handler of the message's scheme and returns its answer, or "" when no handler
     * is registered for it.
     */
    public static String callSync(String jsonString, GamebaseListener listener) {
        String scheme = schemeOf(jsonString);
        SyncDelegate delegate = (scheme != null) ? syncDelegates.get(scheme) : null;
        if (delegate == null) {
            Logger.w(TAG, "No sync delegate for scheme: " + scheme);
            return "";
        }
        return delegate.onSyncEvent(jsonString, listener);
    }

    /**
     * Runs the async handler of the message's scheme. Returns false when no handler is registered
     * for it.
     */
    public static boolean callAsync(String jsonString, GamebaseListener listener) {
        String scheme = schemeOf(jsonString);
        AsyncDelegate delegate = (scheme != null) ? asyncDelegates.get(scheme) : null;
        if (delegate == null) {
            Logger.w(TAG, "No async delegate for scheme: " + scheme);
            return false;
        }
        delegate.onAsyncEvent(jsonString, listener);
        return true;
    }

    private static String schemeOf(String jsonString) {
        try {
            EngineMessage message = new Gson().fromJson(jsonString, EngineMessage.class);
            return (message != null) ? message.scheme : null;
        } catch (Exception e) {
            Logger.w(TAG, "Invalid engine message: " + e.getMessage());
            return null;
        }
    }
}
