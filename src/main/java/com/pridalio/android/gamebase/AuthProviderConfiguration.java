package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.auth.AuthProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration of one identity provider: the provider's entry of the launching "idP" information
 * (clientId, clientSecret, additional settings), the SDK information shared by every provider, and
 * the per-login properties (additional info, third IdP) that AuthProviderManager sets before a
 * login.
 */
public class AuthProviderConfiguration {
    private static final String KEY_ADDITIONAL_INFO = "additionalInfo";
    private static final String KEY_THIRD_IDP_CODE = "thirdIdPCode";
    private static final String KEY_THIRD_AUTH_PROVIDER = "thirdAuthProvider";
    private static final String KEY_THIRD_AUTH_PROVIDER_CONFIGURATION = "thirdAuthProviderConfiguration";

    @NonNull
    private final String providerName;
    @NonNull
    private final Map<String, Object> sdkInfo;
    @NonNull
    private Map<?, ?> idPInfo;
    @Nullable
    private final Map<String, Object> allIdPInfo;
    private final Map<String, Object> properties = new HashMap<>();
    @Nullable
    private Object localizedStringContainer;

    public AuthProviderConfiguration(@NonNull String providerName,
                                     @NonNull Map<String, ?> sdkInfo,
                                     @Nullable Map<?, ?> idPInfo,
                                     @Nullable Map<String, ?> allIdPInfo) {
        this.providerName = providerName;
        this.sdkInfo = new HashMap<>(sdkInfo);
        this.idPInfo = idPInfo != null ? idPInfo : Collections.emptyMap();
        this.allIdPInfo = allIdPInfo != null ? new HashMap<>(allIdPInfo) : null;
    }

    @NonNull
    public String getProviderName() {
        return providerName;
    }

    // region launching idP information
    @Nullable
    private static String asString(@Nullable Object value) {
        return value == null ? null : value.toString();
    }

    @Nullable
    public String getClientId() {
        return asString(idPInfo.get("clientId"));
    }

    @Nullable
    public String getClientSecret() {
        return asString(idPInfo.get("clientSecret"));
    }

    /**
     * The console's additional settings of the provider; a JSON text is read as a map, and an
     * unreadable one gives null.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public Map<String, Object> getExtras() {
        Object additional = idPInfo.get("additional");
        if (additional instanceof Map) {
            return (Map<String, Object>) additional;
        }
        if (additional instanceof String && !((String) additional).isEmpty()) {
            try {
                return JsonUtil.toMap((String) additional);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The map found under the given keys of the additional settings, e.g. getMap("channels",
     * "region").
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public Map<String, Object> getMap(@NonNull String... keys) {
        Object value = getExtras();
        for (String key : keys) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<String, Object>) value).get(key);
        }
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    /**
     * The default channel: the provider's clientId.
     */
    @Nullable
    public String getDefaultRegion() {
        return getClientId();
    }

    /**
     * The launching idP information of every provider, under its launching path
     * ("launching.app.idP.&lt;provider&gt;").
     */
    @NonNull
    public Map<String, Object> getLaunchingInfo() {
        Map<String, Object> app = new HashMap<>();
        app.put("idP", allIdPInfo);
        Map<String, Object> launching = new HashMap<>();
        launching.put("app", app);
        Map<String, Object> root = new HashMap<>();
        root.put("launching", launching);
        return root;
    }

    public void updateIdPInfo(@Nullable Map<?, ?> newIdPInfo) {
        if (newIdPInfo != null) {
            idPInfo = newIdPInfo;
        }
    }
    // endregion

    // region SDK information
    @Nullable
    public String getGamebaseUrl() {
        return asString(sdkInfo.get("gamebaseLoginUrl"));
    }

    @Nullable
    public String getGuestIdPAccessToken() {
        return asString(sdkInfo.get("guestAccessToken"));
    }

    @NonNull
    public Map<String, Object> getSdkInfo() {
        return sdkInfo;
    }
    // endregion

    // region login properties
    @Nullable
    @SuppressWarnings("unchecked")
    public Map<String, Object> getAdditionalInfo() {
        return (Map<String, Object>) properties.get(KEY_ADDITIONAL_INFO);
    }

    public void setAdditionalInfo(@Nullable Map<String, ?> additionalInfo) {
        setProperty(KEY_ADDITIONAL_INFO, additionalInfo);
    }

    /**
     * A login setting given in the additional info, else in the provider's additional settings.
     */
    @Nullable
    private String getLoginSetting(@NonNull String key) {
        Map<String, Object> additionalInfo = getAdditionalInfo();
        if (additionalInfo != null && additionalInfo.get(key) != null) {
            return additionalInfo.get(key).toString();
        }
        Map<String, Object> extras = getExtras();
        return extras == null ? null : asString(extras.get(key));
    }

    @Nullable
    public String getTokenKind() {
        return getLoginSetting("tokenKind");
    }

    @Nullable
    public String getTitle() {
        return getLoginSetting("title");
    }

    @Nullable
    public String getTitleBgColor() {
        return getLoginSetting("titleBgColor");
    }

    @Nullable
    public String getTitleTextColor() {
        return getLoginSetting("titleTextColor");
    }

    public void setThirdIdPCode(@Nullable String thirdIdPCode) {
        setProperty(KEY_THIRD_IDP_CODE, thirdIdPCode);
    }

    @Nullable
    public String getThirdIdPCode() {
        return asString(properties.get(KEY_THIRD_IDP_CODE));
    }

    public void setThirdAuthProvider(@Nullable AuthProvider provider) {
        setProperty(KEY_THIRD_AUTH_PROVIDER, provider);
    }

    @Nullable
    public AuthProvider getThirdAuthProvider() {
        return (AuthProvider) properties.get(KEY_THIRD_AUTH_PROVIDER);
    }

    public void setThirdAuthProviderConfiguration(@Nullable AuthProviderConfiguration configuration) {
        setProperty(KEY_THIRD_AUTH_PROVIDER_CONFIGURATION, configuration);
    }

    @Nullable
    public AuthProviderConfiguration getThirdAuthProviderConfiguration() {
        return (AuthProviderConfiguration) properties.get(KEY_THIRD_AUTH_PROVIDER_CONFIGURATION);
    }

    public void setProperty(@NonNull String key, @Nullable Object value) {
        properties.put(key, value);
    }

    @Nullable
    public Object getProperty(@NonNull String key) {
        return properties.get(key);
    }

    public void removeProperty(@NonNull String key) {
        properties.remove(key);
    }

    public void setLocalizedStringContainer(@Nullable Object container) {
        localizedStringContainer = container;
    }

    @Nullable
    public Object getLocalizedStringContainer() {
        return localizedStringContainer;
    }
    // endregion

    @NonNull
    @Override
    public String toString() {
        return "AuthProviderConfiguration(providerName=" + providerName + ")";
    }
}
