/*
 * Routes four contact requests from the engine, each keyed by a scheme string, to Gamebase.Contact
 * and sends every outcome back through the caller's listener. The constructor registers the
 * private handlers with DelegateManager. Each handler parses the incoming JSON into an
 * EngineMessage and copies its scheme and handle into the reply, so the engine can match the reply
 * to its request. The configuration variants first map message.jsonData onto the nested
 * Configuration class and turn it into an SDK ContactConfiguration. Errors thrown while parsing
 * are logged and reported with code 4, and errors thrown by the SDK call with code 12001.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.Map;

public class GamebaseContactPlugin {

    /**
     * The handlers are reachable only after an instance has been constructed. Async delegates
     * return nothing and answer later through listener.onSendMessage.
     */
    public GamebaseContactPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.CONTACT_API_OPEN_CONTACT, this::openContact);
        DelegateManager.addAsyncDelegate(Scheme.CONTACT_API_OPEN_CONTACT_WITH_CONFIGURATION, this::openContactWithConfiguration);
        DelegateManager.addAsyncDelegate(Scheme.CONTACT_API_REQUEST_CONTACT_URL, this::requestContactURL);
        DelegateManager.addAsyncDelegate(Scheme.CONTACT_API_REQUEST_CONTACT_URL_WITH_CONFIGURATION, this::requestContactURLWithConfiguration);
    }

    private void openContact(final String jsonString, final GamebaseListener listener) {
        // The envelope is parsed before the try block because the catch block reads scheme and
        // handle from it.
        final EngineMessage message = new Gson().fromJson(jsonString, EngineMessage.class);
        try {
            Gamebase.Contact.openContact(GamebaseEngine.getCurrentActivity(),
                    new GamebaseCallback() {
                        @Override
                        public void onCallback(GamebaseException exception) {
                            // The SDK's exception is forwarded as it is. The data and extra slots
                            // are null because opening the contact view yields no payload.
                            listener.onSendMessage(jsonString,
                                    new NativeMessage(message.scheme, message.handle, exception, null, null));
                        }
                    });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(jsonString,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle,
                            12001, domain, exception));
        }
    }

    private void openContactWithConfiguration(final String jsonString, final GamebaseListener listener) {
        final EngineMessage message = new Gson().fromJson(jsonString, EngineMessage.class);

        ContactConfiguration configuration = null;
        try {
            // When jsonData is null, Gson returns null, so the getSdkConfiguration call throws
            // NullPointerException. That exception is caught below and reported with code 4.
            final Configuration _configuration = new Gson().fromJson(message.jsonData, Configuration.class);
            configuration = _configuration.getSdkConfiguration();
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(jsonString,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle,
                            4, domain, exception));
        }

        try {
            // This overload takes the parsed configuration in addition to the current Activity
            // that the plain openContact uses.
            Gamebase.Contact.openContact(GamebaseEngine.getCurrentActivity(), configuration,
                    new GamebaseCallback() {
                        @Override
                        public void onCallback(GamebaseException exception) {
                            listener.onSendMessage(jsonString,
                                    new NativeMessage(message.scheme, message.handle, exception, null, null));
                        }
                    });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(jsonString,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle,
                            12001, domain, exception));
        }
    }

    private void requestContactURL(final String jsonString, final GamebaseListener listener) {
        final EngineMessage message = new Gson().fromJson(jsonString, EngineMessage.class);
        try {
            Gamebase.Contact.requestContactURL(
                    new GamebaseDataCallback<String>() {
                        @Override
                        public void onCallback(String contactURL, GamebaseException exception) {
                            // The contact URL travels in the data slot of the reply, so the engine
                            // reads it from there rather than from extra.
                            listener.onSendMessage(jsonString,
                                    new NativeMessage(message.scheme, message.handle, exception, contactURL, null));
                        }
                    });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(jsonString,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle,
                            12001, domain, exception));
        }
    }

    private void requestContactURLWithConfiguration(final String jsonString, final GamebaseListener listener) {
        final EngineMessage message = new Gson().fromJson(jsonString, EngineMessage.class);

        ContactConfiguration configuration = null;
        try {
            // Uses the same parsing path as openContactWithConfiguration. A missing or malformed
            // jsonData ends in the code-4 error reply.
            final Configuration _configuration = new Gson().fromJson(message.jsonData, Configuration.class);
            configuration = _configuration.getSdkConfiguration();
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(jsonString,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle,
                            4, domain, exception));
        }

        try {
            Gamebase.Contact.requestContactURL(configuration,
                    new GamebaseDataCallback<String>() {
                        @Override
                        public void onCallback(String url, GamebaseException exception) {
                            // The URL built from the configuration is returned in the data slot,
                            // the same way as in requestContactURL.
                            listener.onSendMessage(jsonString,
                                    new NativeMessage(message.scheme, message.handle, exception, url, null));
                        }
                    });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(jsonString,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle,
                            12001, domain, exception));
        }
    }

    /**
     * These strings are the keys DelegateManager dispatches on. An incoming scheme that differs in
     * any character finds no handler here.
     */
    private static class Scheme {
        public static final String CONTACT_API_OPEN_CONTACT = "gamebase://openContact";
        public static final String CONTACT_API_OPEN_CONTACT_WITH_CONFIGURATION = "gamebase://openContactWithConfiguration";
        public static final String CONTACT_API_REQUEST_CONTACT_URL = "gamebase://requestContactURL";
        public static final String CONTACT_API_REQUEST_CONTACT_URL_WITH_CONFIGURATION = "gamebase://requestContactURLWithConfiguration";
    }

    /**
     * Gson fills these public fields by JSON key name, and any key that is absent stays null. For
     * example, {"userName":"kim"} leaves extraData, additionalURL and additionalParameters null.
     */
    public static class Configuration {
        public String userName;
        public Map<String, String> extraData;
        public String additionalURL;
        public Map<String, String> additionalParameters;

        /**
         * Every field is passed to the builder as it stands, nulls included. The builder alone
         * decides the defaults.
         */
        public ContactConfiguration getSdkConfiguration() {
            return ContactConfiguration.newBuilder()
                .setUserName(userName)
                .setExtraData(extraData)
                .setAdditionalURL(additionalURL)
                .setAdditionalParameters(additionalParameters)
                .build();
        }
    }

    /**
     * Field initializers run before the constructor body, so domain and prefix are already set
     * when the handlers are registered and can run.
     */
    private final String domain = GamebasePluginUtil.makeDomain(GamebaseContactPlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseContactPlugin.class.getSimpleName());
}
