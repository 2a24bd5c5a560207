/*
 * Handles four utility requests from the game engine: toasts, two kinds of alert, and an
 * age-signal check. Each handler parses the raw message into an EngineMessage and reads its
 * arguments from jsonData. showAlert and showToastWithType never reply through the listener; any
 * failure is only logged. showAlertEvent replies after a dialog button is pressed, or at once with
 * code 4 or 12001 on failure. getAgeSignal builds a default request and sends back the result as
 * JSON. All four are registered as async delegates in the constructor.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsRequest;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import org.json.JSONObject;

public class GamebaseUtilPlugin {
    /**
     * Toast notification length: short
     */
    public static final int TOAST_LENGTH_SHORT = 0;
    /**
     * Toast notification length: long
     */
    public static final int TOAST_LENGTH_LONG = 1;

    public GamebaseUtilPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.UTIL_API_SHOW_TOAST_WITH_TYPE, (message, listener) -> showToastWithType(message, listener));
        DelegateManager.addAsyncDelegate(Scheme.UTIL_API_SHOW_ALERT, (message, listener) -> showAlert(message, listener));
        DelegateManager.addAsyncDelegate(Scheme.UTIL_API_SHOW_ALERT_EVENT, (message, listener) -> showAlertEvent(message, listener));
        DelegateManager.addAsyncDelegate(Scheme.UTIL_API_GET_AGE_SIGNAL, (message, listener) -> getAgeSignal(message, listener));
    }

    //region SCHEME
    private class Scheme {
        public static final String UTIL_API_SHOW_TOAST_WITH_TYPE = "gamebase://showToastWithType";
        public static final String UTIL_API_SHOW_ALERT = "gamebase://showAlert";
        public static final String UTIL_API_SHOW_ALERT_EVENT = "gamebase://showAlertEvent";
        public static final String UTIL_API_GET_AGE_SIGNAL = "gamebase://getAgeSignal";
    }
    // endregion

    // region PRIVATE VARIABLES
    private final String domain = GamebasePluginUtil.makeDomain(GamebaseUtilPlugin.class.getSimpleName());
    /**
     * domain goes into error replies and prefix starts logged warnings. Both are built from this
     * class's simple name.
     */
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseUtilPlugin.class.getSimpleName());
    // endregion

    //region Util API
    private void getAgeSignal(final String message, final GamebaseListener listener) {

        EngineMessage engineMessage = new Gson().fromJson(message, EngineMessage.class);

        try {
            // The request is built with no options set, so this handler does not read the
            // message's jsonData.
            GamebaseAgeSignalsRequest request = GamebaseAgeSignalsRequest.newBuilder().build();
            Gamebase.AgeSignals.checkAgeSignals(GamebaseEngine.getCurrentActivity(), request, (result, e) -> {

                // data stays empty on a null result, so a reply is still sent, carrying only e.
                String data = "";
                if (result != null) {
                    data = result.toJsonString();
                }

                NativeMessage gameMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, e, data, null);
                listener.onSendMessage(message, gameMessage);
            });
        } catch (final Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            NativeMessage gameMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
            listener.onSendMessage(message, gameMessage);
        }
    }

    private void showAlert(final String message, final GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(message, EngineMessage.class);

        String title;
        String alertMessage;
        try {
            // Any exception while reading jsonData is only logged. This handler then returns
            // without sending anything back to the engine.
            JSONObject messageArgs = new JSONObject(engineMessage.jsonData);
            title = GamebaseJsonUtil.optString(messageArgs, "title");
            alertMessage = GamebaseJsonUtil.optString(messageArgs, "message");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        try {
            // No callback is passed, so nothing is sent to the engine on success or failure.
            Gamebase.Util.showAlert(GamebaseEngine.getCurrentActivity(), title, alertMessage);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
    }

    private void showAlertEvent(final String message, final GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(message, EngineMessage.class);

        String title;
        String alertMessage;
        try {
            JSONObject messageArgs = new JSONObject(engineMessage.jsonData);
            title = GamebaseJsonUtil.optString(messageArgs, "title");
            alertMessage = GamebaseJsonUtil.optString(messageArgs, "message");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Unlike showAlert, this handler answers a bad argument payload with code 4, so the
            // engine always gets a reply.
            NativeMessage gameMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e);
            listener.onSendMessage(message, gameMessage);
            return;
        }

        try {
            // The reply is sent from the dialog's click listener, so the engine hears back only
            // after a button is pressed. It carries no error and no data, whichever button it was.
            Gamebase.Util.showAlert(GamebaseEngine.getCurrentActivity(), title, alertMessage, (dialog, which) -> {

                NativeMessage gameMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, null, null, null);
                listener.onSendMessage(message, gameMessage);
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            NativeMessage gameMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
            listener.onSendMessage(message, gameMessage);
        }
    }

    private void showToastWithType(final String message, final GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(message, EngineMessage.class);

        String toast_message;
        int toast_duration;
        try {
            JSONObject messageArgs = new JSONObject(engineMessage.jsonData);
            toast_message = GamebaseJsonUtil.optString(messageArgs, "message");
            // optInt returns 0 when "duration" is missing or not a number, which selects the short
            // toast.
            toast_duration = messageArgs.optInt("duration");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        // Only 0 and 1 show a toast. Any other duration, for example 2, matches neither branch, so
        // no toast is shown and nothing is sent back.
        if (toast_duration == TOAST_LENGTH_SHORT) {
            Gamebase.Util.showToast(GamebaseEngine.getCurrentActivity(), toast_message, TOAST_LENGTH_SHORT);
        } else if (toast_duration == TOAST_LENGTH_LONG) {
            Gamebase.Util.showToast(GamebaseEngine.getCurrentActivity(), toast_message, TOAST_LENGTH_LONG);
        }
    }
    //endregion
}
