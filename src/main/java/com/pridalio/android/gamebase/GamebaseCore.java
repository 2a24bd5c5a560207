package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.dispatcher.ObserverDispatcher;
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult;
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration;
import com.pridalio.android.gamebase.base.push.GamebaseLorroDexInitSettings;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.lorrodex.GamebaseLorroDex;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.purchase.GamebasePurchase;
import com.pridalio.android.gamebase.terms.GamebaseTerms;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The core of the SDK behind the {@link Gamebase} facade: it keeps the game's configuration and
 * current activity, creates and joins the parts (system info, language, network state, lifecycle,
 * the WebSocket client, launching, heartbeat, server push) and runs initialize.
 * <p>
 * Initialize checks the configuration, sets up the parts, loads the localized strings, then
 * connects the WebSocket and fetches the launching info; the callback gets that info, or the
 * error, once. The SDK counts as initialized once launching answered.
 */
public final class GamebaseCore {
    private static final String TAG = "GamebaseCore";
    /** The com.cynovio SDK parts (IAP) act for the user that logged in to Gamebase. */
    private static final com.pridalio.android.gamebase.event.AnalyticsEventHandler CYNOVIO_USER_ID =
            (authToken, idPCode, thirdIdPCode) -> com.cynovio.android.CynoVioSdk.setUserId(authToken.getUserId());
    private static final String DOMAIN = "com.pridalio.android.gamebase.GamebaseCore";

    /** The one instance, for callers that read it as a field. */
    public static final GamebaseCore shared = new GamebaseCore();

    /** The heartbeat of the logged-in user; created by initialize. */
    public static GamebaseHeartbeat heartbeatManager;

    /** Marks an entry point of the public API. */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.METHOD, ElementType.TYPE})
    public @interface ApiMarker {
    }

    /** Marks an entry point that games call. */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.METHOD, ElementType.TYPE})
    public @interface PublicApiMarker {
    }

    /** Marks an entry point used inside the SDK and by its engine plug-ins. */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.METHOD, ElementType.TYPE})
    public @interface InternalApiMarker {
    }

    /** Marks an API that needs Gamebase.initialize to have succeeded. */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.METHOD, ElementType.TYPE})
    public @interface RequiresInit {
    }

    /** Marks a method of the public API. */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.METHOD, ElementType.TYPE})
    public @interface ApiMethod {
    }

    /** Marks an API that takes the game's current activity. */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.METHOD, ElementType.TYPE})
    public @interface ActivityApi {
    }

    /** Marks an API of the terms module. */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.METHOD, ElementType.TYPE})
    public @interface TermsApi {
    }

    /**
     * Hands observer data to the game's observers (Gamebase.addObserver) and to the SDK's own
     * listeners of it.
     */
    public static final class ObserverManager {
        public interface ObserverListener {
            void onObserverDataReceived(@NonNull ObserverData observerData);
        }

        private final Set<ObserverListener> listeners = new CopyOnWriteArraySet<>();

        public void addListener(@NonNull ObserverListener listener) {
            listeners.add(listener);
        }

        public void removeListener(@NonNull ObserverListener listener) {
            listeners.remove(listener);
        }

        public void dispatch(@NonNull ObserverData observerData) {
            ObserverDispatcher.INSTANCE.notifyObserverData(observerData);
            for (ObserverListener listener : listeners) {
                listener.onObserverDataReceived(observerData);
            }
        }
    }

    private final ObserverManager observerManager = new ObserverManager();
    private final LifecycleStateManager debugStateManager = new LifecycleStateManager();
    private final DebugLogPolicyController debugLogPolicyController = new DebugLogPolicyController();

    private final WebViewManager webViewHandle = new WebViewManager();
    private final GamebaseAnalytics analytics = new GamebaseAnalytics(GamebaseWebSocket.getInstance());
    @Nullable
    private GamebaseTerms termsHandle;
    @Nullable
    private GamebaseContact contact;
    @Nullable
    private GamebaseCommunity community;
    @Nullable
    private GamebasePurchase purchase;
    @Nullable
    private GamebaseLorroDex push;
    @Nullable
    private GamebaseInternalReport internalReport;

    @Nullable
    private Context context;
    @NonNull
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private volatile boolean initialized;
    private volatile boolean initializing;

    private GamebaseCore() {
        debugStateManager.addListener(debugLogPolicyController);
    }

    @NonNull
    public static GamebaseCore getInstance() {
        return shared;
    }

    /** Launching statuses in which the game may be played: the 2xx codes. */
    public static boolean isPlayable(int launchingStatusCode) {
        return launchingStatusCode >= 200 && launchingStatusCode < 300;
    }

    /** Whether a launching status needs no popup to stay up: the playable statuses. */
    public static boolean isNormalStatus(int launchingStatusCode) {
        return isPlayable(launchingStatusCode);
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Nullable
    public Context getContext() {
        return context;
    }

    @NonNull
    public ObserverManager getObserverManager() {
        return observerManager;
    }

    /** Remembers the game's current activity, which the UI parts show their screens over. */
    public void setActivity(@Nullable Activity activity) {
        if (activity != null) {
            currentActivity = new WeakReference<>(activity);
            if (context == null) {
                context = activity.getApplicationContext();
            }
        }
    }

    public void setCurrentActivity(@Nullable Activity activity) {
        setActivity(activity);
    }

    @Nullable
    public Activity getActivity() {
        return currentActivity.get();
    }

    /** The web view module (Gamebase.WebView). */
    @NonNull
    public WebViewManager getWebViewHandle() {
        return webViewHandle;
    }

    /** The terms module (Gamebase.Terms); null before initialize. */
    public GamebaseTerms getTermsHandle() {
        return termsHandle;
    }

    /** The 1:1 contact module (Gamebase.Contact); null before initialize. */
    GamebaseContact getContact() {
        return contact;
    }

    /** The community module (Gamebase.Community); null before initialize. */
    GamebaseCommunity getCommunity() {
        return community;
    }

    /** The purchase module (Gamebase.Purchase); null before initialize. */
    @Nullable
    public GamebasePurchase purchase() {
        return purchase;
    }

    /** The push module (Gamebase.Push); null until launching gave the push app key. */
    @Nullable
    public GamebaseLorroDex push() {
        return push;
    }

    /** The auth module (Gamebase login, mapping, transfer, withdrawal). */
    @NonNull
    public GamebaseAuth getAuthController() {
        return GamebaseAuth.INSTANCE;
    }

    /** The analytics module (Gamebase.Analytics). */
    @NonNull
    public GamebaseAnalytics getAnalytics() {
        return analytics;
    }

    /** The SDK's own stability report; created by initialize. */
    @Nullable
    public GamebaseInternalReport getInternalReport() {
        return internalReport;
    }

    /** Keeps the stability report once it has started. */
    public void setInternalReport(@Nullable GamebaseInternalReport internalReport) {
        this.internalReport = internalReport;
    }

    /** Gamebase.setDebugMode: turns the SDK's debug state (and its debug logs) on or off. */
    void setDebugMode(boolean debugMode) {
        debugStateManager.setReady(debugMode);
    }

    public void initialize(@Nullable final Activity activity,
                           @Nullable final GamebaseConfiguration configuration,
                           @Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "initialize()");
        final GamebaseException invalid = checkInitializeArguments(activity, configuration);
        if (invalid != null) {
            Logger.w(TAG, invalid.getMessage());
            notifyInitialized(callback, null, invalid);
            return;
        }
        if (initializing) {
            notifyInitialized(callback, null, GamebaseError.newErrorWithAppendMessage(DOMAIN,
                    GamebaseError.NOT_INITIALIZED, "Gamebase.initialize() is already in progress."));
            return;
        }
        initializing = true;

        setActivity(activity);
        context = activity.getApplicationContext();

        DebugLogPolicyController.initLogPrefix();
        PreferencesUtil.initialize(context);
        LifecycleDispatcher.INSTANCE.initialize(activity);
        LifecycleDispatcher.INSTANCE.addListener(ServerPushEventManager.getInstance().getForegroundTracker());
        NetworkStateManager.getInstance().initialize(context);

        final GamebaseSystemInfo systemInfo = GamebaseSystemInfo.getInstance();
        final GamebaseLanguage language = new GamebaseLanguage();
        systemInfo.initialize(context, language);
        systemInfo.setConfiguration(configuration);
        if (internalReport == null) {
            internalReport = GamebaseInternalReportKt.getInternalReport(context);
        }
        analytics.initialize(configuration);

        final GamebaseWebSocket webSocket = GamebaseWebSocket.getInstance();
        final GamebaseException socketError = webSocket.initialize(context, serverUrlsOf(configuration));
        if (internalReport != null) {
            webSocket.setDnsErrorListener(internalReport);
            analytics.addApiListener(internalReport);
            ServerPushEventManager.getInstance().addListener(internalReport);
            observerManager.addListener(internalReport);
        }
        if (socketError != null) {
            initializing = false;
            notifyInitialized(callback, null, socketError);
            return;
        }

        webViewHandle.initialize(context);
        if (termsHandle != null) {
            // A second initialize replaces the terms module: the old one no longer follows the user.
            GamebaseAuth.INSTANCE.removeAnalyticsEventHandler(termsHandle);
        }
        // GamebaseTerms keeps these in the encrypted store (PreferencesHelper); read them from there.
        termsHandle = new GamebaseTerms(webSocket,
                PreferencesUtil.PreferencesHelper.containsKey("terms_sequence") ? PreferencesUtil.PreferencesHelper.getInt("terms_sequence", 0) : null,
                PreferencesUtil.PreferencesHelper.getString("terms_version", null),
                PreferencesUtil.PreferencesHelper.getString("terms_update_payload", null));
        contact = new GamebaseContact(webSocket);
        community = new GamebaseCommunity(webSocket);
        purchase = new GamebasePurchase(webSocket);

        final UiPopups popups = new UiPopups(configuration);
        final LaunchingController launching = LaunchingController.getInstance();
        launching.initialize(popups.launchingStatusPopup);
        launching.clearListeners();
        launching.addListener(webSocket);
        launching.addListener(language);
        launching.addListener(debugLogPolicyController);
        launching.addListener(webViewHandle);
        launching.addListener(termsHandle);
        launching.addListener(contact);
        launching.addListener(community);
        launching.addListener(GamebaseAuth.INSTANCE);
        launching.addListener(analytics);
        GamebaseAuth.INSTANCE.addAnalyticsEventHandler(termsHandle);
        GamebaseAuth.INSTANCE.addAnalyticsEventHandler(analytics);
        GamebaseAuth.INSTANCE.addAnalyticsEventHandler(CYNOVIO_USER_ID);

        if (heartbeatManager != null) {
            heartbeatManager.cleanUp();
        }
        heartbeatManager = new GamebaseHeartbeat(webSocket, observerManager);

        Runnable initLaunchingJob = () -> webSocket.connect((socket, exception) ->
                launching.startLaunching(activity, (launchingInfo, error) -> {
                    initializing = false;
                    if (error == null) {
                        initialized = true;
                        startModules(activity, configuration, launchingInfo);
                    }
                    if (internalReport != null) {
                        internalReport.post(new GamebaseCoreOnGamebaseInitialize1(
                                new GamebaseCoreDataInitializeResult(configuration, launchingInfo, error)));
                    }
                    notifyInitialized(callback, launchingInfo, error);
                }));
        language.initialize(context, configuration.getDisplayLanguageCode(), new GamebaseCoreInitialize1(initLaunchingJob));
    }

    /** Starts the modules that need the app keys of the launching info: purchase and push. */
    private void startModules(@NonNull Activity activity, @NonNull GamebaseConfiguration configuration,
                              @Nullable LaunchingInfo launchingInfo) {
        if (launchingInfo == null) {
            return;
        }
        final GamebaseSystemInfo systemInfo = GamebaseSystemInfo.getInstance();
        final String iapAppKey = launchingInfo.getAppKey(LaunchingInfo.TCPRODUCT_TYPE_IAP);
        if (purchase != null && iapAppKey != null && !iapAppKey.isEmpty()) {
            GamebaseException purchaseError = purchase.initialize(new GamebaseToastIapConfiguration(activity, iapAppKey,
                    launchingInfo.getIapIdMap(), String.valueOf(systemInfo.getStoreCode()), systemInfo.getZoneType(),
                    LaunchingController.getInstance().isSandbox(), launchingInfo.getIapServerUrl()));
            if (purchaseError != null) {
                Logger.w(TAG, "Purchase is not available: " + purchaseError.getMessage());
            }
        }
        final String pushAppKey = launchingInfo.getAppKey(LaunchingInfo.TCPRODUCT_TYPE_PUSH);
        if (pushAppKey != null && !pushAppKey.isEmpty()) {
            final String pushType = configuration.getPushType();
            push = new GamebaseLorroDex(pushType, new GamebaseLorroDexInitSettings(pushAppKey, pushType, systemInfo.getZoneType()));
            LaunchingController.getInstance().addListener(push);
            GamebaseException pushError = push.initialize(activity);
            if (pushError != null) {
                Logger.w(TAG, "Push is not available: " + pushError.getMessage());
            }
        }
    }

    @Nullable
    private static GamebaseException checkInitializeArguments(@Nullable Activity activity,
                                                              @Nullable GamebaseConfiguration configuration) {
        if (activity == null) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "'activity' is null.");
        }
        if (configuration == null) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "'configuration' is null.");
        }
        if (configuration.getAppId() == null || configuration.getAppId().trim().isEmpty()) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "'appId' is null or empty.");
        }
        if (configuration.getAppVersion() == null || configuration.getAppVersion().trim().isEmpty()) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "'appVersion' is null or empty.");
        }
        return null;
    }

    /** The game's own server URL when its configuration has one, else the zone's servers. */
    @NonNull
    private static List<String> serverUrlsOf(@NonNull GamebaseConfiguration configuration) {
        String serverUrl = configuration.getServerUrl();
        if (serverUrl != null && !serverUrl.trim().isEmpty()) {
            return Collections.singletonList(serverUrl.trim());
        }
        return GamebaseSystemInfo.getInstance().getServerUrlList();
    }

    private static void notifyInitialized(@Nullable GamebaseDataCallback<LaunchingInfo> callback,
                                          @Nullable LaunchingInfo launchingInfo,
                                          @Nullable GamebaseException error) {
        if (callback != null) {
            callback.onCallback(launchingInfo, error);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        LaunchingController.getInstance().onActivityResult(requestCode, resultCode, intent);
        webViewHandle.onActivityResult(requestCode, resultCode, intent);
        GamebaseAuth.INSTANCE.onActivityResult(requestCode, resultCode, intent);
    }

    /** The popup switches of a configuration. */
    private static final class UiPopups {
        final boolean launchingStatusPopup;

        UiPopups(@NonNull GamebaseConfiguration configuration) {
            launchingStatusPopup = configuration.getUIPopupConfiguration() != null
                    && configuration.getUIPopupConfiguration().enablePopup
                    && configuration.getUIPopupConfiguration().enableLaunchingStatusPopup;
        }
    }
}
