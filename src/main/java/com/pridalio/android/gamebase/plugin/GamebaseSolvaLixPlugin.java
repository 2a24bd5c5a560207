/*
 * Shows and closes image notices through Gamebase.SolvaLix on the engine's current Activity.
 * showImageNotices builds a SolvaLixConfiguration from message.jsonData and reads a scheme-event
 * id from message.extraData. It then registers two callbacks: one sends the final reply for the
 * request, and the other forwards each scheme event under a separate scheme. If parsing fails, it
 * replies with code 4 and returns without showing anything. closeImageNotices only closes and
 * sends no reply.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.FloatColor;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.List;

public class GamebaseSolvaLixPlugin {

    public GamebaseSolvaLixPlugin() {
        DelegateManager.addAsyncDelegate(
                Scheme.IMAGE_NOTICE_API_SHOW_IMAGE_NOTICES,
                this::showImageNotices);

        DelegateManager.addAsyncDelegate(
                Scheme.IMAGE_NOTICE_API_CLOSE_IMAGE_NOTICES,
                this::closeImageNotices);
    }

    /**
     * The request payload and listener go unused. The call acts only on the Activity that
     * GamebaseEngine reports as current.
     */
    private void closeImageNotices(final String jsonString, final GamebaseListener listener) {
        Gamebase.SolvaLix.closeImageNotices(GamebaseEngine.getCurrentActivity());
    }

    private void showImageNotices(final String jsonString, final GamebaseListener listener) {
        final EngineMessage message = new Gson().fromJson(jsonString, EngineMessage.class);

        SolvaLixConfiguration configuration;
        ExtraData extraData;
        try {
            final Configuration customConfiguration = new Gson().fromJson(message.jsonData, Configuration.class);
            // extraData carries the id that scheme-event replies use as their handle. Gson yields
            // null when message.extraData is null.
            extraData = new Gson().fromJson(message.extraData, ExtraData.class);

            // A null customConfiguration throws NullPointerException here, which leads to the
            // code-4 reply. A timeout missing from the JSON stays at Gson's default of 0.
            final SolvaLixConfiguration.Builder builder = SolvaLixConfiguration.newBuilder()
                    .setTimeout(customConfiguration.timeout)
                    .setCategoryNames(customConfiguration.categoryNames);

            if (customConfiguration.backgroundColor != null) {
                builder.setBackgroundColor(customConfiguration.backgroundColor.convert());
            }

            configuration = builder.build();
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(jsonString,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle,
                            4, domain, exception));

            // This return prevents showImageNotices from running when there is no configuration,
            // and it also means the code-4 reply is the only message sent for the request.
            return;
        }

        try {
            Gamebase.SolvaLix.showImageNotices(
                    GamebaseEngine.getCurrentActivity(), configuration,
                    new GamebaseCallback() {
                        @Override
                        public void onCallback(GamebaseException exception) {
                            // This is the reply for the original request. The extra slot carries
                            // the scheme-event id as text; for example, a schemeEvent of 7 is sent
                            // as "7".
                            NativeMessage nativeMessage = new NativeMessage(message.scheme, message.handle, exception, null, String.valueOf(extraData != null ? extraData.schemeEvent : null));
                            listener.onSendMessage(jsonString, nativeMessage);
                        }
                    },
                    new GamebaseDataCallback<String>() {
                        @Override
                        public void onCallback(String scheme, GamebaseException exception) {
                            // This callback can fire independently of the close reply. Each call
                            // is sent under IMAGE_NOTICE_API_SCHEME_EVENT with the schemeEvent id
                            // as handle (0 when extraData is null), and the scheme string goes in
                            // the data slot.
                            listener.onSendMessage(jsonString,
                                    new NativeMessage(Scheme.IMAGE_NOTICE_API_SCHEME_EVENT, extraData != null ? extraData.schemeEvent : 0, exception, scheme, null));
                        }
                    });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(jsonString,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle,
                            12001, domain, exception));
        }
    }

    private static class Scheme {
        public static final String IMAGE_NOTICE_API_SHOW_IMAGE_NOTICES = "gamebase://showImageNotices";
        public static final String IMAGE_NOTICE_API_CLOSE_IMAGE_NOTICES = "gamebase://closeImageNotices";
        /**
         * This scheme is never registered as a delegate. It appears only on outgoing scheme-event
         * messages.
         */
        public static final String IMAGE_NOTICE_API_SCHEME_EVENT = "gamebase://schemeEventImageNotices";
    }

    public static class Configuration {
        public long timeout;
        public FloatColor backgroundColor;
        public List<String> categoryNames;
    }

    /**
     * schemeEvent defaults to 0 when the JSON omits it, which gives the same handle as a missing
     * extraData.
     */
    public static class ExtraData {
        public int schemeEvent;
    }

    private final String domain = GamebasePluginUtil.makeDomain(GamebaseSolvaLixPlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseSolvaLixPlugin.class.getSimpleName());
}
