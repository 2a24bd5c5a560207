package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.AuthorizationProtocolType;

import java.util.HashMap;
import java.util.Map;

/**
 * Credential of an identity provider, handed from an AuthProvider (or from the game, as an IdP
 * token map) to the Gamebase login, mapping and transfer requests.
 * <p>
 * The values are kept in one map under the keys of the IdP token map ("provider_name",
 * "access_token", ...), so a credential built from a map sends back exactly what it was given.
 */
public class AuthProviderCredential {
    public static final String KEY_PROVIDER_NAME = "provider_name";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_ACCESS_TOKEN_SECRET = "access_token_secret";
    public static final String KEY_AUTHORIZATION_CODE = "authorization_code";
    public static final String KEY_AUTHORIZATION_PROTOCOL = "authorization_protocol";
    public static final String KEY_CODE_VERIFIER = "code_verifier";
    public static final String KEY_SUB_CODE = "sub_code";
    public static final String KEY_SESSION = "member_one_time_session";
    public static final String KEY_ID_TOKEN = "id_token";
    public static final String KEY_GAMEBASE_ACCESS_TOKEN = "gamebase_access_token";
    public static final String KEY_EXTRA_PARAMS = "extra_params";

    private final Map<String, Object> values;

    public AuthProviderCredential(@NonNull Map<String, ?> credentialInfo) {
        values = new HashMap<>(credentialInfo);
    }

    public AuthProviderCredential(@Nullable String providerName, @Nullable String accessToken,
                                  @Nullable String authorizationCode) {
        values = new HashMap<>();
        values.put(KEY_PROVIDER_NAME, providerName);
        values.put(KEY_ACCESS_TOKEN, accessToken);
        values.put(KEY_AUTHORIZATION_CODE, authorizationCode);
    }

    @Nullable
    private String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    @Nullable
    public String getProviderName() {
        return getString(KEY_PROVIDER_NAME);
    }

    @Nullable
    public String getAccessToken() {
        return getString(KEY_ACCESS_TOKEN);
    }

    @Nullable
    public String getAccessTokenSecret() {
        return getString(KEY_ACCESS_TOKEN_SECRET);
    }

    @Nullable
    public String getAuthorizationCode() {
        return getString(KEY_AUTHORIZATION_CODE);
    }

    @Nullable
    public String getAuthorizationProtocol() {
        return getString(KEY_AUTHORIZATION_PROTOCOL);
    }

    @Nullable
    public String getCodeVerifier() {
        return getString(KEY_CODE_VERIFIER);
    }

    @Nullable
    public String getSubCode() {
        return getString(KEY_SUB_CODE);
    }

    @Nullable
    public String getSession() {
        return getString(KEY_SESSION);
    }

    @Nullable
    public String getIdToken() {
        return getString(KEY_ID_TOKEN);
    }

    @Nullable
    public String getGamebaseAccessToken() {
        return getString(KEY_GAMEBASE_ACCESS_TOKEN);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public Map<String, Object> getExtraParams() {
        Object extra = values.get(KEY_EXTRA_PARAMS);
        return extra instanceof Map ? (Map<String, Object>) extra : null;
    }

    /**
     * The client id put in the extra params ("client_id"), if any.
     */
    @Nullable
    public String getClientId() {
        Map<String, Object> extra = getExtraParams();
        Object clientId = extra == null ? null : extra.get("client_id");
        return clientId == null ? null : clientId.toString();
    }

    @NonNull
    public Map<String, Object> toMap() {
        return new HashMap<>(values);
    }

    @NonNull
    @Override
    public String toString() {
        return "AuthProviderCredential(provider=" + getProviderName() + ", keys=" + values.keySet() + ")";
    }

    public static final class Builder {
        private final String providerName;
        private final Map<String, Object> values = new HashMap<>();

        public Builder(@NonNull String providerName) {
            this.providerName = providerName;
        }

        public Builder setAccessToken(@Nullable String accessToken) {
            values.put(KEY_ACCESS_TOKEN, accessToken);
            return this;
        }

        /**
         * The ID token is what the gateway verifies, so it is also sent as the access token.
         */
        public Builder setIdToken(@Nullable String idToken) {
            values.put(KEY_ID_TOKEN, idToken);
            values.put(KEY_ACCESS_TOKEN, idToken);
            return this;
        }

        public Builder setServerAuthCode(@Nullable String serverAuthCode) {
            values.put(KEY_AUTHORIZATION_CODE, serverAuthCode);
            return this;
        }

        public Builder setProtocolType(@NonNull AuthorizationProtocolType type) {
            values.put(KEY_AUTHORIZATION_PROTOCOL, type.name());
            return this;
        }

        @NonNull
        public AuthProviderCredential build() {
            values.put(KEY_PROVIDER_NAME, providerName);
            return new AuthProviderCredential(values);
        }
    }
}
