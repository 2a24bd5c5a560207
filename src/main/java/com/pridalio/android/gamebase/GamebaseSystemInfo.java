/*
 * Process-wide holder of runtime facts used by the SDK: identifiers copied from the configuration,
 * device and network details read through the application context, and lazily built values such as
 * country code, device key and guest UUID. initialize must run first so that context-based getters
 * and the language have something to read. setConfiguration then copies the app settings into the
 * fields and sets the store code last. Store-code changes and rejected store codes are pushed
 * synchronously to registered SystemInfoListener objects. Lazy values are cached in fields after
 * their first computation, and the device key and guest UUID are also persisted in preferences.
 */
package com.pridalio.android.gamebase;


import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.util.DeviceInfo;
import com.pridalio.android.gamebase.device.AppNameUtil;
import com.pridalio.android.gamebase.device.CommonUtility;
import com.pridalio.android.gamebase.device.DeviceLanguage;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.PatternSyntaxException;

public final class GamebaseSystemInfo {
    private Context context;
    private String appId;
    private String appVersion;
    private String zoneType;
    private String gameEngine;
    private String serverApiVersion;
    private String storeCode;
    private String deviceKey;
    private String guestUuid;
    private String countryCode;
    private GamebaseConfiguration configuration;
    /**
     * Copy-on-write set: each listener is held once, and iteration runs over a snapshot. A
     * listener may therefore add or remove listeners during a callback without disturbing the
     * loop.
     */
    private CopyOnWriteArraySet<SystemInfoListener> listeners = new CopyOnWriteArraySet<>();
    private GamebaseLanguage gamebaseLanguage;

    // Debug mode flag
    private boolean debugMode = false;

    /**
     * @return GamebaseSystemInfo instance on singleton
     */
    public static GamebaseSystemInfo getInstance() {
        // Holder-class idiom: the instance is created when InstanceHolder is first touched, which
        // is the first getInstance call, and class initialization guarantees it is created only
        // once.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Add listeners to receive GamebaseSystemInfo event notifications.
     * <p>Please refer to {@link SystemInfoListener#onSystemInfoChanged} for event notifications provided.</p>
     *
     * @param listener the listener to receive event notifications
     */
    public void addOnSystemInfoListener(SystemInfoListener listener) {
        listeners.add(listener);
    }

    /**
     * Set debug mode
     *
     * @param debug if true, debug mode on.
     */
    /*package*/ void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    @VisibleForTesting
    String[] parseNetworkCapabilities(String dumpString) {
        String[] capabilities;

        try {
            String capaString = dumpString.split("Capabilities: ")[1].split(" ")[0];
            capabilities = capaString.split("&");
        } catch (PatternSyntaxException | IndexOutOfBoundsException exception) {
            capabilities = new String[0];
        }

        return capabilities;
    }

    /**
     * Set a new appID
     *
     * @param appId the new appId field, which will be assigned later
     */
    /*package*/ void setAppId(@NonNull String appId) {
        this.appId = appId;
    }

    /**
     * get GAMEBASE App ID
     *
     * @return GAMEBASE App ID
     */
    @NonNull
    public String getAppId() {
        return appId;
    }

    /**
     * @return application's name
     */
    @NonNull
    public String getAppName() {
        // Passes context, which is null until initialize runs; the carrier, network and Android ID
        // lookups below take the same field.
        return AppNameUtil.getAppName(context);
    }

    /**
     * get developer's app version
     *
     * @return developer's app version
     */
    @Nullable
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * @return GAMEBASE application context
     */
    public Context getApplicationContext() {
        return context;
    }

    /**
     * {@link DeviceInfo#getNetworkOperatorCode(Context)}
     *
     * @return carrier code
     */
    public String getCarrierCode() {
        return DeviceInfo.getNetworkOperatorCode(context);
    }

    /**
     * @return telephony network operator name
     */
    public String getCarrierName() {
        return DeviceInfo.getNetworkOperatorName(context);
    }

    /**
     * @return GAMEBASE Configuration
     */
    public GamebaseConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Language code from the Configuration
     *
     * @return language code
     */
    public String getConfigurationLanguageCode() {
        // Returns the configured code, or the device language when none was configured. Requires
        // setConfiguration to have run, because configuration is dereferenced without a check.
        return configuration.getDisplayLanguageCode();
    }

    /**
     * Get the country code of SIM, or of the device locale if the SIM has none
     *
     * @return country code
     */
    @NonNull
    public String getCountryCode() {
        // Computed once and cached, and any found value is upper-cased, so "kr" from the SIM is
        // stored as "KR". The fallback "ZZ" is non-empty, so it is cached too, and the SIM and
        // locale are not asked again.
        if (countryCode == null || countryCode.isEmpty()) {
            // Get USIM country code
            countryCode = DeviceInfo.getSimCountryCode(context);
            Logger.v(TAG, "Country code from SIM: " + countryCode);

            // If USIM country code is absent, get it from the system locale
            if (countryCode == null || countryCode.isEmpty()) {
                countryCode = DeviceLanguage.getCountryCode();
                Logger.v(TAG, "Country code from locale: " + countryCode);
            }

            if (countryCode == null || countryCode.isEmpty()) {
                countryCode = "ZZ";
            } else {
                countryCode = countryCode.toUpperCase(Locale.ROOT);
            }
        }

        Logger.v(TAG, "Country code: " + countryCode);
        return countryCode;
    }

    @NonNull
    public String getCountryCodeOfDevice() {
        // Unlike getCountryCode, nothing is cached and the SIM is not consulted. A missing locale
        // country becomes "ZZ".
        String deviceCountryCode = DeviceLanguage.getCountryCode();
        return (deviceCountryCode == null || deviceCountryCode.isEmpty() ? "ZZ" : deviceCountryCode)
                .toUpperCase(Locale.ROOT);
    }

    @NonNull
    public String getCountryCodeOfUSIM() {
        // Reads only the SIM, on every call, with the same "ZZ" fallback and upper-casing.
        String simCountryCode = DeviceInfo.getSimCountryCode(context);
        return (simCountryCode == null || simCountryCode.isEmpty() ? "ZZ" : simCountryCode)
                .toUpperCase(Locale.ROOT);
    }

    /**
     * get device key
     * <p>Loaded from preferences, otherwise generated from the Android ID or a new UUID and saved.</p>
     *
     * @return device key
     */
    @NonNull
    public String getDeviceKey() {
        // The field caches the key for the life of the process. Only a freshly generated key is
        // written back to preferences, so a key already stored there is reused and never replaced.
        if (deviceKey == null) {
            deviceKey = PreferencesUtil.getString("device_key", (String) null);
            Logger.i(TAG, "Load device key from preferences: " + deviceKey);

            if (deviceKey == null) {
                // Android ID
                deviceKey = DeviceInfo.getAndroidId(context);
                Logger.i(TAG, "generate by android id device key: " + deviceKey);

                // Generate UUID if Android ID is null
                if (deviceKey == null) {
                    deviceKey = CommonUtility.generateUuid();
                    Logger.i(TAG, "generate by UUID device key: " + deviceKey);
                }

                // Save to preferences
                PreferencesUtil.putString("device_key", deviceKey);
            }
        }

        Logger.i(TAG, "device key: " + deviceKey);
        return deviceKey;
    }

    /**
     * @return device language code
     */
    @Nullable
    public String getDeviceLanguageCode() {
        return DeviceLanguage.getLanguageCode();
    }

    /**
     * @return device model
     */
    @Nullable
    public String getDeviceModel() {
        return DeviceInfo.getDeviceModel();
    }

    /**
     * Get the language to be displayed to players.
     *
     * @return language to be displayed to players
     */
    @NonNull
    public String getDisplayLanguageCode() {
        // Uses the field directly, so it needs initialize to have supplied a GamebaseLanguage.
        // Unlike getGamebaseLanguage, this getter has no fallback.
        return gamebaseLanguage.getDisplayLanguageCode();
    }

    /**
     * get Gamebase gameEngine
     *
     * @return game engine
     */
    @Nullable
    public String getGameEngine() {
        return gameEngine;
    }

    /**
     * retrieve currently used language information.
     *
     * @return GamebaseLanguage
     */
    public GamebaseLanguage getGamebaseLanguage() {
        GamebaseLanguage language = gamebaseLanguage;

        // Before initialize, a new default GamebaseLanguage is returned on every call and never
        // stored, so changes made to it are not kept.
        if (language == null) {
            Logger.e(TAG, "Initialize Gamebase First");
            language = new GamebaseLanguage();
        }

        return language;
    }

    /**
     * get gamebase guest uuid
     *
     * @return Guest UUID
     */
    public String getGuestUUID() {
        // Same load-or-generate pattern as getDeviceKey, but the value is always a random UUID,
        // kept under its own preference key so it survives restarts.
        if (guestUuid == null) {
            guestUuid = PreferencesUtil.getString("guest_uuid", (String) null);
            Logger.i(TAG, "Load guest UUID from preferences: " + guestUuid);

            if (guestUuid == null) {
                guestUuid = CommonUtility.generateUuid();
                Logger.i(TAG, "generate guest UUID: " + guestUuid);

                // Save to preferences
                PreferencesUtil.putString("guest_uuid", guestUuid);
            }
        }

        Logger.i(TAG, "guest UUID: " + guestUuid);

        return guestUuid;
    }

    /**
     * @return convert joining NetworkCapability strings to array ex) [INTERNET, VALIDATED, NOT_METERED]
     */
    public String[] getNetworkCapabilities() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // When no capabilities object is available, an empty array is returned without parsing.
        if (networkCapabilities == null) {
            return new String[0];
        }

        String dumpString = networkCapabilities.toString();

        return parseNetworkCapabilities(dumpString);
    }

    /**
     * @return network type
     */
    @Nullable
    public String getNetworkName() {
        return NetworkManager.getNetworkTypeName(context);
    }

    /**
     * Return the alphabetic name of current registered operator.
     *
     * @return the name of the operator
     */
    public String getNetworkOperatorName() {
        return DeviceInfo.getNetworkOperatorName(context);
    }

    /**
     * @return Android string
     */
    @NonNull
    public String getOsCode() {
        return "Android";
    }

    public String getOsCodeForGamebaseServer() {
        return "AOS";
    }

    /**
     * @return os version
     */
    public String getOsVersion() {
        return DeviceInfo.getOsVersion();
    }

    /**
     * @return Gamebase SDK version
     */
    @NonNull
    public String getSDKVersion() {
        return "2.81.0";
    }

    /**
     * @return gamebase server api version
     */
    @NonNull
    public String getServerApiVersion() {
        return serverApiVersion;
    }

    /**
     * @return a list of Server URL corresponding to the Gamebase Server's Zone Type
     */
    public List<String> getServerUrlList() {
        List<String> list;

        // getZoneType never returns null or an unaccepted value, so the switch cannot receive
        // null.
        String zone = getZoneType();

        switch (zone) {
            case "alpha":
                list = Arrays.asList(ServerInfo.Urls.Gamebase.alpha());
                break;
            case "beta":
                list = Arrays.asList(ServerInfo.Urls.Gamebase.beta());
                break;
            case "real":
            // Any other zone string shares the real server list.
            default:
                list = Arrays.asList(ServerInfo.Urls.Gamebase.real());
                break;
        }

        return list;
    }

    /**
     * @return store's code
     */
    @Nullable
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * @return gamebase server zone type
     */
    @NonNull
    public String getZoneType() {
        // Normalizes the stored value in place. Null or empty becomes "real", and a value that
        // GamebaseUtil.ZoneType neither supports nor allows also becomes "real", so later reads
        // see the corrected value.
        if (zoneType == null || zoneType.isEmpty()) {
            this.zoneType = DEFAULT_SERVICE_ZONE;
        }

        // Fall back to the real zone when the zone type is not accepted
        if (!GamebaseUtil.ZoneType.isSupported(zoneType) && GamebaseUtil.ZoneType.isAllowed(zoneType) == false) {
            this.zoneType = DEFAULT_SERVICE_ZONE;
        }

        return zoneType;
    }

    /**
     * Set a new app version
     *
     * @param version the new app version
     */
    /*package*/ void setAppVersion(String version) {
        this.appVersion = version;
    }

    /**
     * Set a new Gamebase game engine
     *
     * @param gameEngine the new gameEngine
     */
    /*package*/ void setGameEngine(String gameEngine) {
        this.gameEngine = gameEngine;
    }

    /**
     * Initialize {@link GamebaseSystemInfo} class.
     * <p>Put application's context and Gamebase's desired language settings.</p>
     *
     * @param context          application's context
     * @param gamebaseLanguage gamebase's language specified
     */
    public void initialize(Context context, GamebaseLanguage gamebaseLanguage) {
        this.context = context;
        this.gamebaseLanguage = gamebaseLanguage;
    }

    /**
     * @return true if Gamebase is running in debug mode
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Set a new Gamebase server api version
     *
     * @param serverApiVersion the new server api version
     */
    /*package*/ void setServerApiVersion(@NonNull String serverApiVersion) {
        this.serverApiVersion = serverApiVersion;
    }

    /**
     * Set a new Gamebase storeCode and notify the listeners of the change or of a wrong store code.
     *
     * @param storeCode the new store code
     */
    protected void setStoreCode(String storeCode) {
        // There are three outcomes. A code equal to the current one ignoring case, such as "gg"
        // when "GG" is set, changes nothing and notifies no one. A non-empty code is accepted
        // while GamebaseCore is not yet initialized, and afterwards only when the launching info
        // has an IAP id for it; it is then stored and a change event carries the old and new
        // codes. Anything else keeps the old code and sends a wrong-code event, with null reported
        // as the text "null".
        String beforeStoreCode = this.storeCode;

        if (beforeStoreCode != null && beforeStoreCode.equalsIgnoreCase(storeCode)) {
            return;
        } else if (storeCode != null && storeCode.equalsIgnoreCase("") == false && (GamebaseCore.getInstance().isInitialized() == false || isStoreAppIdValid(storeCode))) {
            this.storeCode = storeCode;
            notifyStoreCodeChanged(beforeStoreCode, storeCode);
        } else {
            storeCode = (storeCode == null) ? "null" : storeCode;

            Logger.w(TAG, "Set store code to '" + storeCode + "'. But there is no information in TOAST IAP Console.");
            notifyWrongStoreCode(beforeStoreCode, storeCode);
        }
    }

    /**
     * Set a new Gamebase server zoneType
     *
     * @param zoneType the new server's zoneType
     */
    /*package*/ void setZoneType(String zoneType) {
        this.zoneType = zoneType;
    }

    /**
     * Any exception while reading the launching info is logged and counts as invalid, as does a
     * null or empty IAP id.
     */
    private boolean isStoreAppIdValid(@NonNull String storeCode) {
        boolean valid = false;

        try {
            String iapId = LaunchingController.getInstance().getLaunchingInfo().getIapId(storeCode);

            if (iapId != null && iapId.isEmpty() == false) {
                valid = true;
            }
        } catch (Exception exception) {
            Logger.w(TAG, "[Exception] Store app id in IAP Console is not valid : " + exception.getMessage());
        }

        return valid;
    }

    /**
     * Remove all Listeners
     */
    public void removeAllOnSystemInfoListener() {
        listeners.clear();
    }

    /**
     * Remove listener notified in the case of updating GamebaseSystemInfo
     *
     * @param listener the listener to be removed
     */
    public void removeOnSystemInfoListener(SystemInfoListener listener) {
        listeners.remove(listener);
    }

    /**
     * Set a new GAMEBASE configuration
     *
     * @param configuration a new GAMEBASE configuration object
     */
    public void setConfiguration(GamebaseConfiguration configuration) {
        // configuration must be non-null, since its getters are called. The store code is set
        // last, so listeners notified from setStoreCode already see the new app id, version, zone,
        // engine and API version.
        this.configuration = configuration;

        setAppId(configuration.getAppId());
        setAppVersion(configuration.getAppVersion());
        setZoneType(configuration.getZoneTypeInternal());
        setGameEngine(configuration.getGameEngine());
        setServerApiVersion(configuration.getServerApiVersionInternal());
        setStoreCode(configuration.getStoreCode());
    }

    private void notifyStoreCodeChanged(@Nullable String beforeStoreCode, @NonNull String afterStoreCode) {
        notifyListeners(new GamebaseSystemInfoStoreCodeChangedResult(beforeStoreCode, afterStoreCode));
    }

    /**
     * Runs every listener on the caller's thread before returning; an exception thrown by one
     * listener stops the rest from being called.
     */
    private <T> void notifyListeners(@NonNull T object) {
        for (SystemInfoListener listener : listeners) {
            listener.onSystemInfoChanged(object);
        }
    }

    private void notifyWrongStoreCode(@Nullable String beforeStoreCode, @NonNull String afterStoreCode) {
        notifyListeners(new GamebaseSystemInfoWrongChangedStoreCode(beforeStoreCode, afterStoreCode));
    }

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private GamebaseSystemInfo() {
    }

    private static class InstanceHolder {
        private static final GamebaseSystemInfo INSTANCE = new GamebaseSystemInfo();
    }

    private static final String TAG = "GamebaseSystemInfo";
    private static final String DEFAULT_SERVICE_ZONE = "real";
}
