/*
 * Persists push-notification settings in key-value stores. One default store holds the user id,
 * app key, service type and zone, tenant, country, language and did. A separate store per push
 * platform holds that platform's token and agreement flags. Per-platform stores are created lazily
 * by preferencesFor and cached by platform name. Agreements and tenant are written as JSON strings
 * and parsed on read, and parse failures are logged and returned as null. The single instance
 * comes from a synchronized getInstance, and its constructor runs a migration that copies FCM
 * values from an older shared-preferences layout.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.PushState;
import com.cynovio.android.push.TenantInfo;
import com.cynovio.android.push.Logger2;

import java.util.HashMap;
import java.util.Map;

import com.cynovio.android.util.KeyValueStore;
import com.cynovio.android.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushPreferences {
    private static final String PREFERENCES_NAME = "com.pridalio.PushCore.Preferences";

    private static final String SEPARATOR = ".";
    private static final String TOKEN_KEY = "token";

    /**
     * Default store named PREFERENCES_NAME; holds every value that is not tied to a push platform.
     */
    private KeyValueStore preferences;
    private static final String USER_ID_KEY = "user-id";
    private static final String APP_KEY_NAME = "app-key";
    private static final String SERVICE_TYPE_KEY = "service-type";
    private static final String SERVICE_ZONE_KEY = "service-zone";
    private static final String AGREEMENT_KEY = "agreement";
    private static final String TENANT_KEY = "tenant";
    private static final String COUNTRY_KEY = "country";
    private static final String LANGUAGE_KEY = "language";
    private static final String DID_KEY = "did";

    private static final String ALLOW_NOTIFICATIONS_KEY = "allow-notifications";
    private static final String ALLOW_ADVERTISEMENTS_KEY = "allow-advertisements";
    private static final String ALLOW_NIGHT_ADVERTISEMENTS_KEY = "allow-night-advertisements";
    private static final String TENANT_ID_KEY = "tenant-id";
    private static final String TENANT_USER_ID_KEY = "tenant-user-id";

    private static final String TAG = "PushPreferences";

    private static PushPreferences instance;

    /**
     * Cache of per-platform stores keyed by the platform name (not the file name); filled on
     * demand by preferencesFor.
     */
    private Map<String, KeyValueStore> preferencesByName;

    public static synchronized PushPreferences getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new PushPreferences(context);
        }
        return instance;
    }

    private PushPreferences(@NonNull Context context) {
        // Both stores are set up before migrateLegacy runs, because migration reads the token
        // through preferencesFor and writes country and language into the default store.
        preferences = new KeyValueStore(context, defaultPreferencesName());
        preferencesByName = new HashMap<>();

        // Only the FCM platform is migrated, and only at construction.
        migrateLegacy(context, "FCM");
    }

    private String defaultPreferencesName() {
        return PREFERENCES_NAME;
    }

    /**
     * Names the per-platform file, for example "com.pridalio.PushCore.Preferences.FCM" for platform
     * "FCM".
     */
    private String preferencesNameFor(@NonNull String pushPlatform) {
        return defaultPreferencesName() + SEPARATOR + pushPlatform;
    }

    /**
     * Each platform name gets one KeyValueStore per instance, so repeated calls for the same
     * platform share it.
     */
    private KeyValueStore preferencesFor(@NonNull Context context, @NonNull String pushPlatform) {
        if (!preferencesByName.containsKey(pushPlatform)) {
            preferencesByName.put(pushPlatform, new KeyValueStore(context, preferencesNameFor(pushPlatform)));
        }

        return preferencesByName.get(pushPlatform);
    }

    private void migrateLegacy(@NonNull Context context, @NonNull String pushPlatform) {
        // 이미 값이 있으면 마이그레이션을 할 필요가 없음
        if (!StringUtils.isNullOrEmpty(getToken(context, pushPlatform))) {
            return;
        }

        // LEGACY
        // 이전에 Key-Value 가 없고 기존에 저장한 값이 있으면 복사
        SharedPreferences lp = context.getSharedPreferences("toast.pushsdk", 0);
        // Both the app key and the user id are needed to build the legacy per-user file name; if
        // either is missing there is nothing to migrate.
        String legacyAppKey = lp.getString("appKey", null);
        String legacyUserId = lp.getString("uid", null);

        if (StringUtils.isNullOrEmpty(legacyAppKey) || StringUtils.isNullOrEmpty(legacyUserId)) {
            return;
        }

        // The legacy name joins app key, user id and platform, with FCM mapped to GCM. For
        // example, app key "abc", user id "u1" and platform FCM give a name ending in
        // "abc.u1@GCM".
        String legacyPreferencesName = "toast.pushsdk." + legacyAppKey + SEPARATOR + legacyUserId + "@" + ("FCM".equals(pushPlatform) ? "GCM" : pushPlatform);
        SharedPreferences preferences = context.getSharedPreferences(legacyPreferencesName, 0);

        String legacyToken = preferences.getString(TOKEN_KEY, null);
        // A missing or empty legacy token stops migration before anything is copied or cleared.
        if (StringUtils.isNullOrEmpty(legacyToken)) {
            return;
        }

        // 토큰 정보의 기존 저장한 값 복사
        setToken(context, pushPlatform, legacyToken);

        // Country 기존 저장한 값 복사
        String legacyCountry = preferences.getString(COUNTRY_KEY, null);
        if (legacyCountry != null) {
            // Country and language go into the shared default store, not the per-platform one.
            setCountry(legacyCountry);
        }

        // Language 기존 저장한 값 복사
        String legacyLanguage = preferences.getString(LANGUAGE_KEY, null);
        if (legacyLanguage != null) {
            setLanguage(legacyLanguage);
        }

        // 동의 여부 기존 저장한 값 복사
        PushState pushState = PushState.newBuilder(preferences.getBoolean("isNotificationAgreement", false))
                .setAdAgreement(preferences.getBoolean("isAdAgreement", false))
                .setNightAdAgreement(preferences.getBoolean("isNightAdAgreement", false)).build();
        // Any flag missing from the legacy file is taken as false and then saved as JSON in this
        // platform's store.
        saveAgreements(context, pushPlatform, pushState);

        // 마이그레이션 완료 후 기존 preferences 에 데이터 초기화
        preferences.edit().clear().apply();
    }

    @Nullable
    public String getToken(@NonNull Context context, @NonNull String pushPlatform) {
        return preferencesFor(context, pushPlatform).get(TOKEN_KEY);
    }

    public void setToken(@NonNull Context context, @NonNull String pushPlatform, @Nullable String token) {
        KeyValueStore preferences = preferencesFor(context, pushPlatform);
        // A null token removes the key instead of storing a null value.
        if (token == null) {
            preferences.remove(TOKEN_KEY);
        } else {
            preferences.put(TOKEN_KEY, token);
        }
    }

    @Nullable
    public String getUserId() {
        return preferences.get(USER_ID_KEY);
    }

    public void setUserId(@Nullable String userId) {
        if (userId == null) {
            preferences.remove(USER_ID_KEY);
        } else {
            preferences.put(USER_ID_KEY, userId);
        }
    }

    @Nullable
    public String getAppKey() {
        return preferences.get(APP_KEY_NAME);
    }

    public void setAppKey(@NonNull String appKey) {
        preferences.put(APP_KEY_NAME, appKey);
    }

    @Nullable
    public String getServiceType() {
        String serviceType = preferences.get(SERVICE_TYPE_KEY);
        // An empty stored value is reported as null, so callers see either null or a non-empty
        // type.
        if (TextUtils.isEmpty(serviceType)) {
            return null;
        }

        return serviceType;
    }

    public void setServiceType(@NonNull String serviceType) {
        preferences.put(SERVICE_TYPE_KEY, serviceType);
    }

    @Nullable
    public ServiceZone getServiceZone() {
        String serviceZone = preferences.get(SERVICE_ZONE_KEY);
        // An empty value means the zone was never set and gives null. A non-empty name is resolved
        // by findOrDefault, with REAL as the default.
        if (TextUtils.isEmpty(serviceZone)) {
            return null;
        }

        return ServiceZone.findOrDefault(serviceZone, ServiceZone.REAL);
    }

    public void setServiceZone(@NonNull ServiceZone serviceZone) {
        // Stored as the zone's name, which getServiceZone resolves back into a zone.
        preferences.put(SERVICE_ZONE_KEY, serviceZone.getName());
    }

    @Nullable
    public PushState getAgreements(@NonNull Context context, @NonNull String pushPlatform) {
        // Read from the platform's own store, so each push platform keeps its own flags.
        String storedAgreements = preferencesFor(context, pushPlatform).get(AGREEMENT_KEY);
        if (TextUtils.isEmpty(storedAgreements)) {
            return null;
        }

        try {
            JSONObject agreement = new JSONObject(storedAgreements);
            // getBoolean throws JSONException when a key is missing or not convertible to a
            // boolean, so a record lacking any of the three flags gives null rather than a partial
            // state.
            boolean isNotificationAgreement = agreement.getBoolean(ALLOW_NOTIFICATIONS_KEY);
            boolean isAdAgreement = agreement.getBoolean(ALLOW_ADVERTISEMENTS_KEY);
            boolean isNightAdAgreement = agreement.getBoolean(ALLOW_NIGHT_ADVERTISEMENTS_KEY);

            return PushState.newBuilder(isNotificationAgreement).setAdAgreement(isAdAgreement).setNightAdAgreement(isNightAdAgreement).build();
        } catch (JSONException e) {
            Logger2.error(TAG, "fail to get agreements from preferences", e);
            return null;
        }
    }

    public void saveAgreements(@NonNull Context context, @NonNull String pushPlatform, @NonNull PushState pushState) {
        boolean isNotificationAgreement = pushState.isNotificationAgreed();
        boolean isAdAgreement = pushState.isAdAgreed();
        boolean isNightAdAgreement = pushState.isNightAdAgreed();

        JSONObject toStoreAgreements;
        try {
            // The three keys written here must match the ones getAgreements reads back.
            toStoreAgreements = new JSONObject()
                    .put(ALLOW_NOTIFICATIONS_KEY, isNotificationAgreement)
                    .put(ALLOW_ADVERTISEMENTS_KEY, isAdAgreement)
                    .put(ALLOW_NIGHT_ADVERTISEMENTS_KEY, isNightAdAgreement);
        } catch (JSONException e) {
            // On failure nothing is written, so any earlier agreements for this platform stay in
            // place.
            Logger2.error(TAG, "fail to put agreements to preferences", e);
            return;
        }

        preferencesFor(context, pushPlatform).put(AGREEMENT_KEY, toStoreAgreements.toString());
    }

    @Nullable
    public TenantInfo getTenant() {
        // The tenant lives in the default store, so every push platform sees the same one.
        String storedTenant = preferences.get(TENANT_KEY);
        if (StringUtils.isNullOrEmpty(storedTenant)) {
            return null;
        }

        try {
            JSONObject tenant = new JSONObject(storedTenant);
            // Both keys are required; getString throws when either is absent, and the catch below
            // turns that into null.
            String tenantId = tenant.getString(TENANT_ID_KEY);
            String tenantUserId = tenant.getString(TENANT_USER_ID_KEY);

            return new TenantInfo.Builder(tenantId).setUserId(tenantUserId).build();
        } catch (JSONException e) {
            Logger2.error(TAG, "fail to get tenant from preferences", e);
            return null;
        }
    }

    public void setTenant(@Nullable TenantInfo tenantInfo) {
        // Passing null clears the stored tenant instead of writing an empty record.
        if (tenantInfo == null) {
            preferences.remove(TENANT_KEY);
            return;
        }

        JSONObject tenant;
        try {
            tenant = new JSONObject()
                    .put(TENANT_ID_KEY, tenantInfo.getTenantId())
                    .put(TENANT_USER_ID_KEY, tenantInfo.getUserId());
        } catch (JSONException e) {
            Logger2.error(TAG, "fail to put tenant to preferences", e);
            return;
        }

        preferences.put(TENANT_KEY, tenant.toString());
    }

    @Nullable
    public String getCountry() {
        return preferences.get(COUNTRY_KEY);
    }

    public void setCountry(@NonNull String country) {
        preferences.put(COUNTRY_KEY, country);
    }

    @Nullable
    public String getLanguage() {
        return preferences.get(LANGUAGE_KEY);
    }

    public void setLanguage(@NonNull String language) {
        preferences.put(LANGUAGE_KEY, language);
    }

    public void setDid(@NonNull String did) {
        preferences.put(DID_KEY, did);
    }

    @Nullable
    public String getDid() {
        return preferences.get(DID_KEY);
    }
}
