package com.pridalio.android.gamebase.plugin;

/**
 * The engine plug-in: the engine creates it once at start, which registers the handlers of every
 * plug-in with the DelegateManager (each handler keeps its plug-in). Requests then go through
 * GamebaseEngine.requestSync and GamebaseEngine.requestAsync.
 */
public class GamebasePlugin {

    public GamebasePlugin() {
        new GamebaseContactPlugin();
        new GamebaseGameNoticePlugin();
        new GamebaseLaunchingPlugin();
        new GamebasePushPlugin();
        new GamebaseSolvaLixPlugin();
        new GamebaseTermsPlugin();
        new GamebaseUtilPlugin();
        new GamebaseWebviewPlugin();
    }
}
