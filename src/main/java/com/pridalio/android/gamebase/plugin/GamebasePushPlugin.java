package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

public class GamebasePushPlugin {

    /**
     * Only getNotificationOptions is registered as sync, so its String return value is the answer.
     * The async handlers return nothing and answer later through the listener they are given.
     */
    public GamebasePushPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.PUSH_API_REGISTER_PUSH, (message, listener) -> registerPush(message, listener));
        DelegateManager.addAsyncDelegate(Scheme.PUSH_API_QUERY_PUSH, (message, listener) -> queryPush(message, listener));
        DelegateManager.addAsyncDelegate(Scheme.PUSH_API_REGISTER_PUSH_WITH_OPTION, (message, listener) -> registerPushWithOption(message, listener));
        DelegateManager.addAsyncDelegate(Scheme.PUSH_API_QUERY_TOKEN_INFO, (message, listener) -> queryTokenInfo(message, listener));
        DelegateManager.addSyncDelegate(Scheme.PUSH_API_GET_NOTIFICATION_OPTIONS, (message, listener) -> getNotificationOptions(message, listener));
        DelegateManager.addAsyncDelegate(Scheme.PUSH_API_QUERY_NOTIFICATION_ALLOWED, (message, listener) -> queryNotificationAllowed(message, listener));
    }

    // region SCHEME
    private static class Scheme {
        // PUSH API
        public static final String PUSH_API_REGISTER_PUSH = "gamebase://registerPush";
        /**
         * Each string is the key DelegateManager dispatches on. Handlers copy the parsed message's
         * scheme into every reply so the engine can tell which request is being answered.
         */
        public static final String PUSH_API_QUERY_PUSH = "gamebase://queryPush";
        public static final String PUSH_API_REGISTER_PUSH_WITH_OPTION = "gamebase://registerPushWithOption";
        public static final String PUSH_API_QUERY_TOKEN_INFO = "gamebase://queryTokenInfo";
        public static final String PUSH_API_GET_NOTIFICATION_OPTIONS = "gamebase://getNotificationOptions";
        public static final String PUSH_API_QUERY_NOTIFICATION_ALLOWED = "gamebase://queryNotificationAllowed";
    }
    // endregion

    // region PRIVATE VARIABLES
    private final String domain = GamebasePluginUtil.makeDomain(GamebasePushPlugin.class.getSimpleName());
    /**
     * domain goes into every error reply built by makeErrorMessage, and prefix starts every logged
     * warning. Both are built from this class's simple name.
     */
    private final String prefix = GamebasePluginUtil.makePrefix(GamebasePushPlugin.class.getSimpleName());
    // endregion

    // region PUSH API
    private String getNotificationOptions(final String message, final GamebaseListener listener) {

        // This handler ignores message and listener. A null result becomes an empty string rather
        // than JSON, so the caller must accept an empty reply.
        ValueObject result = Gamebase.Push.getNotificationOptions(GamebaseEngine.getCurrentActivity());
        if (result != null) {
            return result.toJsonString();
        }

        return "";
    }

    private void queryNotificationAllowed(final String message, final GamebaseListener listener) {

        // The message is parsed before the try block. Its scheme and handle are captured by both
        // the callback and the catch path, so each reply echoes the request it answers.
        EngineMessage engineMessage = new Gson().fromJson(message, EngineMessage.class);

        try {
            Gamebase.Push.queryNotificationAllowed(GamebaseEngine.getCurrentActivity(), (notificationAllowed, e) -> {
                // The allowed flag is sent as its toString text, together with whatever exception
                // the SDK passed to the callback.
                String data = notificationAllowed.toString();
                NativeMessage gameMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, e, data, null);
                // The original request string travels with the reply, so the listener receives
                // both the request and the response.
                listener.onSendMessage(message, gameMessage);
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Code 12001 marks an exception thrown while starting the SDK call. This is separate
            // from an error the SDK reports later through the callback's e.
            NativeMessage gameMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
            listener.onSendMessage(message, gameMessage);
        }
    }

    private void queryPush(final String message, final GamebaseListener listener) {

        EngineMessage engineMessage = new Gson().fromJson(message, EngineMessage.class);

        try {
            Gamebase.Push.queryPush(GamebaseEngine.getCurrentActivity(), (result, e) -> {

                // data stays empty when the SDK hands back a null result, so a reply is still
                // sent, carrying only e.
                String data = "";
                if (result != null) {
                    data = result.toJsonString();
                }

                NativeMessage gameMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, e, data, null);
                listener.onSendMessage(message, gameMessage);
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            NativeMessage gameMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
            listener.onSendMessage(message, gameMessage);
        }
    }

    private void queryTokenInfo(final String message, final GamebaseListener listener) {

        // This follows the same path as queryPush: empty data on a null result, and a 12001 reply
        // when the call itself throws.
        EngineMessage engineMessage = new Gson().fromJson(message, EngineMessage.class);

        try {
            Gamebase.Push.queryTokenInfo(GamebaseEngine.getCurrentActivity(), (result, e) -> {

                String data = "";
                if (result != null) {
                    data = result.toJsonString();
                }

                NativeMessage gameMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, e, data, null);
                listener.onSendMessage(message, gameMessage);
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            NativeMessage gameMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
            listener.onSendMessage(message, gameMessage);
        }
    }

    private void registerPush(final String message, final GamebaseListener listener) {

        EngineMessage engineMessage = new Gson().fromJson(message, EngineMessage.class);

        PushConfiguration configuration;
        try {
            // If the configuration cannot be parsed, the handler replies with code 4 and returns
            // without calling the SDK. A null jsonData makes Gson return null instead of throwing,
            // and that null configuration is passed on.
            configuration = new Gson().fromJson(engineMessage.jsonData, PushConfiguration.class);
        } catch (final Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));

            NativeMessage gameMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e);
            listener.onSendMessage(message, gameMessage);

            return;
        }

        try {
            Gamebase.Push.registerPush(GamebaseEngine.getCurrentActivity(), configuration, (GamebaseException e) -> {
                // This callback reports only an exception, so the reply's data is null.
                NativeMessage gameMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, e, null, null);
                listener.onSendMessage(message, gameMessage);
            });
        } catch (final Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Unlike the other handlers, this catch also logs the raw configuration JSON that was
            // passed in.
            Logger.w(GamebasePluginUtil.tag, engineMessage.jsonData);

            NativeMessage gameMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
            listener.onSendMessage(message, gameMessage);
        }
    }

    private void registerPushWithOption(final String message, final GamebaseListener listener) {

        EngineMessage engineMessage = new Gson().fromJson(message, EngineMessage.class);

        PushConfiguration configuration;
        GamebaseNotificationOptions options;
        try {
            configuration = new Gson().fromJson(engineMessage.jsonData, PushConfiguration.class);
            // Both payloads are parsed in one try block, so a failure in either one produces a
            // single code-4 reply. extraData supplies the notification options.
            options = new Gson().fromJson(engineMessage.extraData, GamebaseNotificationOptions.class);
        } catch (final Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));

            NativeMessage gameMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e);
            listener.onSendMessage(message, gameMessage);

            return;
        }

        try {

            // This uses the registerPush overload that also takes options. A null options value,
            // from a missing extraData, is passed through as is.
            Gamebase.Push.registerPush(GamebaseEngine.getCurrentActivity(), configuration, options, (GamebaseException e) -> {
                NativeMessage gameMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, e, null, null);
                listener.onSendMessage(message, gameMessage);
            });
        } catch (final Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));

            NativeMessage gameMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
            listener.onSendMessage(message, gameMessage);
        }
    }
    // endregion
}
