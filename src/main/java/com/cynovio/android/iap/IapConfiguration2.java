package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NHN Cloud In-app Purchase(IAP) 서비스 SDK 구설 정보
 */
public class IapConfiguration2 {

    /**
     * Application key JSON key
     */
    private static final String JSON_KEY_APP_KEY = "appKey";

    /**
     * Store code JSON key
     */
    private static final String JSON_KEY_STORE_CODE = "storeCode";

    /**
     * Service zone JSON key
     */
    private static final String JSON_KEY_SERVICE_ZONE = "serviceZone";

    /**
     * NHN Cloud Iap SDK 구성을 위한 구성 정보 Builder를 생성한다.
     *
     * @param context Application context
     * @return NHN Cloud Iap SDK 구성을 위한 구성 정보 Builder
     */
    public static Builder builder(@NonNull Context context) {
        // Only app key and store code must be set. The service zone defaults to
        // ServiceZone.DEFAULT.
        return new Builder(context);
    }

    /**
     * Application context
     */
    @NonNull
    private final Context context;

    /**
     * Application key
     */
    @NonNull
    private final String appKey;

    /**
     * Store code
     */
    @NonNull
    private final String storeCode;

    /**
     * Service Zone
     */
    @NonNull
    private final ServiceZone serviceZone;

    /**
     * NHN Cloud Iap SDK 구성 정보의 Builder
     */
    public static class Builder {
        /**
         * Application context
         */
        @NonNull
        private final Context context;

        /**
         * Application key
         */
        @Nullable
        private String appKey;

        /**
         * Store code
         */
        @Nullable
        private String storeCode;

        /**
         * Service zone
         */
        @Nullable
        private ServiceZone serviceZone;

        /**
         * Builder
         *
         * @param context Application context
         */
        private Builder(@NonNull Context context) {
            this.context = context;
            // Because of this default, setServiceZone is optional. An explicit null passed later
            // still fails in build().
            this.serviceZone = ServiceZone.DEFAULT;
        }

        /**
         * Appkey 설정
         *
         * @param appKey App key
         * @return Builder
         */
        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;

            return this;
        }

        /**
         * 서비스 Zone 설정
         *
         * @param serviceZone Service zone
         * @return Builder
         */
        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;

            return this;
        }

        /**
         * Store code 설정
         *
         * @param storeCode Store code
         * @return Builder
         */
        public Builder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;

            return this;
        }

        /**
         * NHN Cloud Iap SDK 구성 정보 객체를 생성한다.
         *
         * @return NHN Cloud Iap SDK 구성 정보 객체
         */
        public IapConfiguration2 build() {
            // build() fails unless context is non-null and app key and store code are non-empty.
            // So every built configuration holds all four values.
            Preconditions.checkNotNull(context, "Context cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(this.storeCode, "Store code cannot be null or empty.");
            Preconditions.checkNotNull(this.serviceZone, "Service zone cannot be null.");

            return new IapConfiguration2(context, appKey, storeCode, serviceZone);
        }
    }

    /**
     * 생성자
     *
     * @param context     Application context
     * @param appKey      App key
     * @param storeCode   Store code
     * @param serviceZone Service zone
     */
    private IapConfiguration2(
            @NonNull Context context,
            @NonNull String appKey,
            @NonNull String storeCode,
            @NonNull ServiceZone serviceZone
    ) {
        // All fields are final and there are no setters, so a built configuration cannot change
        // afterwards.
        this.context = context;
        this.appKey = appKey;
        this.storeCode = storeCode;
        this.serviceZone = serviceZone;
    }

    /**
     * Context
     *
     * @return Context, not {@code null}
     */
    @NonNull
    public Context getContext() {
        return context;
    }

    /**
     * App Key
     *
     * @return App Key
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * Store Code
     *
     * @return Store Code
     */
    @NonNull
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * Service Zone
     *
     * @return Service zone
     */
    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        // putOpt skips null values. Here all three are guaranteed non-null by build().
        return new JSONObject()
                .putOpt(JSON_KEY_APP_KEY, appKey)
                .putOpt(JSON_KEY_STORE_CODE, storeCode)
                .putOpt(JSON_KEY_SERVICE_ZONE, serviceZone.getValue());
    }

    @Nullable
    public String toIndentedJsonString() {
        // Indents with 2 spaces. On JSONException the stack trace is printed and null is returned,
        // so toString() then shows "null".
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        // The output contains the app key and store code. CynoVioIap.initialize logs this string
        // at verbose level.
        return "CynoVioIapConfiguration: " + toIndentedJsonString();
    }
}
