/*
 * Exposes two read-only launching queries to the engine as synchronous delegates. Each query
 * returns its answer directly as a string instead of replying through the listener. Both return an
 * empty string when the SDK throws, and the information query also returns one when there is no
 * data, so the engine sees "" rather than an error message.
 */
package com.pridalio.android.gamebase.plugin;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;

public class GamebaseLaunchingPlugin {

    public GamebaseLaunchingPlugin() {
        // A sync delegate's return value is the reply, so the jsonString and listener arguments go
        // unused in both handlers.
        DelegateManager.addSyncDelegate(GamebaseLaunching.LAUNCHING_API_GET_LAUNCHING_INFORMATIONS, this::getLaunchingInformations);
        DelegateManager.addSyncDelegate(GamebaseLaunching.LAUNCHING_API_GET_LAUNCHING_STATUS, this::getLaunchingStatus);
    }

    private String getLaunchingInformations(final String jsonString, final GamebaseListener listener) {
        try {
            final ValueObject launchingOption = Gamebase.Launching.getLaunchingInformations();
            if (launchingOption == null) {
                // A null result, for example before launching data exists, is mapped to "" so the
                // engine never receives a null string.
                return "";
            }
            return launchingOption.toJsonString();
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            return "";
        }
    }

    private String getLaunchingStatus(final String jsonString, final GamebaseListener listener) {
        try {
            final int status = Gamebase.Launching.getLaunchingStatus();
            // The int is turned into decimal text by concatenation. For example, a status of 3 is
            // returned as "3".
            return status + "";
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            return "";
        }
    }

    private static class GamebaseLaunching {
        public static final String LAUNCHING_API_GET_LAUNCHING_INFORMATIONS = "gamebase://getLaunchingInformations";
        public static final String LAUNCHING_API_GET_LAUNCHING_STATUS = "gamebase://getLaunchingStatus";
    }

    private final String domain = GamebasePluginUtil.makeDomain(GamebaseLaunchingPlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseLaunchingPlugin.class.getSimpleName());
}
