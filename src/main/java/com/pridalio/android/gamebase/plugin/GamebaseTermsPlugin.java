/*
 * Connects five terms-related engine requests to Gamebase.Terms. isShowingTermsView is sync and
 * returns a small JSON object. The four async handlers parse the message into an EngineMessage,
 * call the SDK with the current activity and reply once through the listener with the request's
 * scheme and handle. showTermsViewWithConfiguration and updateTerms first turn jsonData into a
 * configuration and reply with code 4 if that fails. Any handler whose SDK call throws replies
 * with code 12001. Error domain and log prefix here are built from GamebasePlugin's name rather
 * than this class's.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;

import org.json.JSONObject;

public class GamebaseTermsPlugin {

    /**
     * The handlers are bound by method reference and are package-private. Only isShowingTermsView
     * answers synchronously through its return value.
     */
    public GamebaseTermsPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.TERMS_API_SHOW_TERMS_VIEW, this::showTermsView);
        DelegateManager.addAsyncDelegate(Scheme.TERMS_API_SHOW_TERMS_VIEW_WITH_CONFIGURATION, this::showTermsViewWithConfiguration);
        DelegateManager.addAsyncDelegate(Scheme.TERMS_API_UPDATE_TERMS, this::updateTerms);
        DelegateManager.addAsyncDelegate(Scheme.TERMS_API_QUERY_TERMS, this::queryTerms);
        DelegateManager.addSyncDelegate(Scheme.TERMS_IS_SHOWING_TERMS_VIEW, this::isShowingTermsView);
    }

    // region SCHEME
    private static class Scheme {
        public static final String TERMS_API_SHOW_TERMS_VIEW = "gamebase://showTermsView";
        public static final String TERMS_API_SHOW_TERMS_VIEW_WITH_CONFIGURATION = "gamebase://showTermsViewWithConfiguration";
        public static final String TERMS_API_UPDATE_TERMS = "gamebase://updateTerms";
        public static final String TERMS_API_QUERY_TERMS = "gamebase://queryTerms";
        public static final String TERMS_IS_SHOWING_TERMS_VIEW = "gamebase://isShowingTermsView";
    }
    // endregion

    // region PRIVATE VARIABLES
    private final String domain = GamebasePluginUtil.makeDomain(GamebasePlugin.class.getSimpleName());
    /**
     * Both values come from GamebasePlugin's simple name, so warnings and error replies from this
     * class carry that name.
     */
    private final String prefix = GamebasePluginUtil.makePrefix(GamebasePlugin.class.getSimpleName());
    // endregion

    // region TERMS API
    String isShowingTermsView(final String message, final GamebaseListener listener) {

        // Builds the object {"isShowingTermsView": true|false}. If building it throws, the handler
        // logs a warning and returns an empty string instead.
        try {
            JSONObject data = new JSONObject();
            data.put("isShowingTermsView", Gamebase.Terms.isShowingTermsView());

            return data.toString();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    void queryTerms(final String message, final GamebaseListener listener) {

        EngineMessage engineMessage = new Gson().fromJson(message, EngineMessage.class);

        try {
            Gamebase.Terms.queryTerms(GamebaseEngine.getCurrentActivity(), (gamebaseQueryTermsResult, e) -> {

                String data = "";
                if (gamebaseQueryTermsResult != null) {
                    // The query result is serialized by Gson reflection rather than a toJsonString
                    // method, so its field names become the JSON keys.
                    data = new Gson().toJson(gamebaseQueryTermsResult);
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

    void showTermsView(final String message, final GamebaseListener listener) {

        EngineMessage engineMessage = new Gson().fromJson(message, EngineMessage.class);

        try {
            // This overload takes no configuration. The SDK's container, when it is not null, is
            // sent back as JSON.
            Gamebase.Terms.showTermsView(GamebaseEngine.getCurrentActivity(), (gamebaseDataContainer, e) -> {

                String data = "";
                if (gamebaseDataContainer != null) {
                    data = gamebaseDataContainer.toJsonString();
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

    void showTermsViewWithConfiguration(final String message, final GamebaseListener listener) {

        EngineMessage engineMessage = new Gson().fromJson(message, EngineMessage.class);

        GamebaseTermsConfiguration configuration = null;
        try {
            // A null or empty jsonData skips parsing and leaves configuration null, and that null
            // is what is passed to showTermsView below.
            if (engineMessage.jsonData != null && !engineMessage.jsonData.equals("")) {

                // Gson ignores keys that ShowTermsData lacks. Only forceShow and
                // enableFixedFontSize reach the builder.
                ShowTermsData data = new Gson().fromJson(engineMessage.jsonData, ShowTermsData.class);
                if (data != null) {
                    configuration = GamebaseTermsConfiguration.newBuilder()
                            .setForceShow(data.forceShow)
                            .enableFixedFontSize(data.enableFixedFontSize)
                            .build();
                }
            }
        } catch (final Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));

            NativeMessage gameMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e);
            listener.onSendMessage(message, gameMessage);

            return;
        }

        try {
            // A parse failure has already returned with code 4, so this point is reached only with
            // a built configuration or null.
            Gamebase.Terms.showTermsView(GamebaseEngine.getCurrentActivity(), configuration, (gamebaseDataContainer, e) -> {

                String data = "";
                if (gamebaseDataContainer != null) {
                    data = gamebaseDataContainer.toJsonString();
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

    void updateTerms(final String message, final GamebaseListener listener) {

        EngineMessage engineMessage = new Gson().fromJson(message, EngineMessage.class);

        GamebaseUpdateTermsConfiguration configuration = null;
        try {
            // A null jsonData gives a null configuration here, and updateTerms still receives it.
            configuration = new Gson().fromJson(engineMessage.jsonData, GamebaseUpdateTermsConfiguration.class);
        } catch (final Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));

            NativeMessage gameMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e);
            listener.onSendMessage(message, gameMessage);

            return;
        }

        try {
            Gamebase.Terms.updateTerms(GamebaseEngine.getCurrentActivity(), configuration, (GamebaseException e) -> {
                // updateTerms reports only an exception, so the reply carries no data.
                NativeMessage gameMessage = new NativeMessage(engineMessage.scheme, engineMessage.handle, e, null, null);
                listener.onSendMessage(message, gameMessage);
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            NativeMessage gameMessage = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
            listener.onSendMessage(message, gameMessage);
        }
    }
    // endregion

    private class ShowTermsData {
        /**
         * Gson fills these fields by name, so they must match the keys the engine sends in
         * jsonData.
         */
        public boolean forceShow;
        public boolean enableFixedFontSize;
    }
}
