/*
 * Holds the validated settings for starting the in-app purchase service: context, app key, store
 * code, service zone and an external-payment flag. Instances come only from Builder.build, through
 * the private constructor. The builder defaults the zone to ServiceZone.REAL and the flag to
 * false, and its checks reject an unset or empty app key or store code. toJson, toPrettyString and
 * toCompactString render every field except the context.
 */
package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynovio.android.util.Preconditions;

/**
 * NHN Cloud Payment Initialization Class
 */
public class CynoVioIapConfiguration {
    /**
     * Keys used only by toJson. The context has no key and is never serialized.
     */
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_STORE_CODE = "storeCode";
    private static final String KEY_SERVICE_ZONE = "serviceZone";
    private static final String KEY_ENABLE_EXTERNAL_PAYMENT = "enableExternalPayment";

    @NonNull
    private final Context context;
    @NonNull
    private final String appKey;
    @NonNull
    private final String storeCode;
    @NonNull
    private final ServiceZone serviceZone;
    private final boolean enableExternalPayment;

    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    @NonNull
    public String getStoreCode() {
        return storeCode;
    }

    public boolean isEnableExternalPayment() {
        return enableExternalPayment;
    }

    public static class Builder {
        @NonNull
        private final Context context;

        @Nullable
        private String appKey;
        @Nullable
        private ServiceZone serviceZone;
        @Nullable
        private String storeCode;
        private boolean enableExternalPayment;

        /**
         * The context is required up front. Every other field is optional until build, where the
         * defaults set here apply if no setter overrides them.
         */
        private Builder(@NonNull Context context) {
            this.context = context;
            this.serviceZone = ServiceZone.REAL;
            this.enableExternalPayment = false;
        }

        /**
         * The setters store their values without any checks, so an app key or store code that was
         * never set, or a zone set to null, is caught only here.
         */
        public CynoVioIapConfiguration build() {
            Preconditions.checkNotNull(context, "Context cannot be null or empty.");
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotEmpty(storeCode, "Store code cannot be null or empty.");
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");

            return new CynoVioIapConfiguration(context, appKey, storeCode, serviceZone, enableExternalPayment);
        }

        public Builder appKey(@NonNull String appKey) {
            this.appKey = appKey;

            return this;
        }

        public Builder enableExternalPayment(boolean enableExternalPayment) {
            this.enableExternalPayment = enableExternalPayment;

            return this;
        }

        public Builder serviceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;

            return this;
        }

        public Builder storeCode(@NonNull String storeCode) {
            this.storeCode = storeCode;

            return this;
        }
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        // putOpt skips null values. The zone is written by its name, and the flag as a JSON
        // boolean.
        return new JSONObject()
                .putOpt(KEY_APP_KEY, appKey)
                .putOpt(KEY_STORE_CODE, storeCode)
                .putOpt(KEY_SERVICE_ZONE, serviceZone.getName())
                .putOpt(KEY_ENABLE_EXTERNAL_PAYMENT, enableExternalPayment);
    }

    @Nullable
    public String toPrettyString() {
        try {
            // The output is indented two spaces per level. On a JSONException the stack trace is
            // printed and null is returned, so toString can end in the text null.
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    public String toCompactString() {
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
        // Uses the pretty form, so the logged configuration spans several lines.
        return "CynoVioIapConfiguration: " + toPrettyString();
    }

    private CynoVioIapConfiguration(@NonNull Context context, @NonNull String appKey, @NonNull String storeCode, @NonNull ServiceZone serviceZone, boolean enableExternalPayment) {
        this.context = context;
        this.appKey = appKey;
        this.storeCode = storeCode;
        this.serviceZone = serviceZone;
        this.enableExternalPayment = enableExternalPayment;
    }
}
