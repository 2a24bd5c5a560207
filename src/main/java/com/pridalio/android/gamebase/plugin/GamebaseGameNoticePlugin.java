/*
 * Routes two game-notice requests from the engine to Gamebase.GameNotice and replies through the
 * listener with the request's scheme and handle. openGameNotice builds a GameNoticeConfiguration
 * from the nested Configuration, which carries an engine-side color and category names. It calls
 * the configuration-free overload whenever no configuration could be built. requestGameNoticeInfo
 * deserializes its configuration directly into the SDK type and returns the notice info as a JSON
 * string. Parse errors report code 4 and SDK call errors report 12001.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.gamenotice.GameNoticeConfiguration;
import com.pridalio.android.gamebase.gamenotice.data.GameNoticeInfo;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.FloatColor;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.List;

public class GamebaseGameNoticePlugin {

    public GamebaseGameNoticePlugin() {
        DelegateManager.addAsyncDelegate(Scheme.GAME_NOTICE_API_OPEN_GAME_NOTICE, this::openGameNotice);
        DelegateManager.addAsyncDelegate(Scheme.GAME_NOTICE_API_REQUEST_GAME_NOTICE_INFO, this::requestGameNoticeInfo);
    }

    private void openGameNotice(final String jsonString, final GamebaseListener listener) {
        final EngineMessage message = new Gson().fromJson(jsonString, EngineMessage.class);
        // null here selects the configuration-free openGameNotice overload below.
        GameNoticeConfiguration configuration = null;

        try {
            final Configuration customConfiguration = new Gson().fromJson(message.jsonData, Configuration.class);

            // Gson yields null for a null jsonData, so a request without configuration skips the
            // builder entirely.
            if (customConfiguration != null) {
                final GameNoticeConfiguration.Builder builder = GameNoticeConfiguration.newBuilder()
                        .setCategoryNames(customConfiguration.categoryNames);

                if (customConfiguration.backgroundColor != null) {
                    // FloatColor.convert turns the engine-side color into the form the SDK builder
                    // expects.
                    builder.setBackgroundColor(customConfiguration.backgroundColor.convert());
                }

                configuration = builder.build();
            }
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(jsonString,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle,
                            4, domain, exception));
        }

        try {
            final GamebaseCallback callback = new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException exception) {
                    listener.onSendMessage(jsonString,
                            new NativeMessage(message.scheme, message.handle, exception, null, null));
                }
            };

            // configuration stays null when jsonData was absent or the parse threw, and in both
            // cases the default overload is called.
            if (configuration == null) {
                Gamebase.GameNotice.openGameNotice(
                        GamebaseEngine.getCurrentActivity(),
                        callback);
            } else {
                Gamebase.GameNotice.openGameNotice(
                        GamebaseEngine.getCurrentActivity(),
                        configuration,
                        callback);
            }
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(jsonString,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle,
                            12001, domain, exception));
        }
    }

    private void requestGameNoticeInfo(final String jsonString, final GamebaseListener listener) {
        final EngineMessage message = new Gson().fromJson(jsonString, EngineMessage.class);

        GameNoticeConfiguration configuration = null;
        try {
            // Unlike openGameNotice, this maps jsonData straight onto the SDK's
            // GameNoticeConfiguration, with no intermediate class. A null jsonData yields a null
            // configuration.
            configuration = new Gson().fromJson(message.jsonData, GameNoticeConfiguration.class);
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(jsonString,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle,
                            4, domain, exception));
        }

        try {
            Gamebase.GameNotice.requestGameNoticeInfo(
                    configuration,
                    new GamebaseDataCallback<GameNoticeInfo>() {
                        @Override
                        public void onCallback(GameNoticeInfo gameNoticeInfo, GamebaseException exception) {
                            // A missing info object is sent as an empty string instead of null.
                            // For example, a failed request replies with data "" and the
                            // exception.
                            final String gameNoticeInfoJsonString = null == gameNoticeInfo ? "" : new Gson().toJson(gameNoticeInfo);
                            listener.onSendMessage(jsonString,
                                    new NativeMessage(message.scheme, message.handle, exception, gameNoticeInfoJsonString, null));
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
        public static final String GAME_NOTICE_API_OPEN_GAME_NOTICE = "gamebase://openGameNotice";
        public static final String GAME_NOTICE_API_REQUEST_GAME_NOTICE_INFO = "gamebase://requestGameNoticeInfo";
    }

    /**
     * This is the engine-side shape of the notice options. backgroundColor stays null when the
     * JSON omits it, which keeps the SDK's own default color.
     */
    public static class Configuration {
        public  FloatColor backgroundColor;
        public List<String> categoryNames;
    }

    private final String domain = GamebasePluginUtil.makeDomain(GamebaseGameNoticePlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseGameNoticePlugin.class.getSimpleName());
}
