package com.cynovio.android.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.push.PushPreferences;

/**
 * The push SDK state for one app key: its configuration, the push provider and the user id. Token,
 * agreements and tenant are read from {@link PushPreferences}, where the flows store them.
 */
public final class PushContext {
    private static final Map<String, PushContext> CONTEXTS = new ConcurrentHashMap<>();

    @NonNull
    private final String pushType;
    @NonNull
    private final PushConfig config;
    @NonNull
    private final PushService provider;
    @Nullable
    private volatile String userId;

    private PushContext(@NonNull String pushType, @NonNull PushConfig config, @NonNull PushService provider) {
        this.pushType = pushType;
        this.config = config;
        this.provider = provider;
    }

    /**
     * The context created last for the app key, or null when push was not initialized with it in
     * this process.
     */
    @Nullable
    public static PushContext findByAppKey(@Nullable String appKey) {
        return appKey == null ? null : CONTEXTS.get(appKey);
    }

    /**
     * Creates the context with the provider of the push type ("FCM" loads
     * com.cynovio.android.push.fcm.FirebasePushService), stores the settings for later processes
     * (a token refresh may arrive before initialize) and registers it under the app key.
     *
     * @throws IllegalArgumentException when no provider module for the push type is present.
     */
    @NonNull
    public static PushContext create(@NonNull String pushType, @NonNull PushConfig config) {
        Context context = config.getContext();
        PushContext pushContext = new PushContext(pushType, config, createProvider(context, pushType));

        PushPreferences preferences = PushPreferences.getInstance(context);
        preferences.setAppKey(config.getAppKey());
        preferences.setServiceType(config.getPushType());
        preferences.setServiceZone(config.getServiceZone());
        preferences.setCountry(config.getCountry());
        preferences.setLanguage(config.getLanguage());
        pushContext.userId = preferences.getUserId();

        CONTEXTS.put(config.getAppKey(), pushContext);
        return pushContext;
    }

    @NonNull
    private static PushService createProvider(@NonNull Context context, @NonNull String pushType) {
        String className;
        if ("FCM".equalsIgnoreCase(pushType)) {
            className = "com.cynovio.android.push.fcm.FirebasePushService";
        } else {
            throw new IllegalArgumentException("Unsupported push type: " + pushType);
        }

        try {
            Class<?> providerClass = Class.forName(className);
            Constructor<?> constructor = providerClass.getConstructor(Context.class);
            return (PushService) constructor.newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("Push module for " + pushType + " is not available", e);
        }
    }

    @NonNull
    public String getPushType() {
        return pushType;
    }

    @NonNull
    public PushConfig getConfig() {
        return config;
    }

    @NonNull
    public PushService getProvider() {
        return provider;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    public void setUserId(@Nullable String userId) {
        this.userId = userId;
        PushPreferences.getInstance(config.getContext()).setUserId(userId);
    }

    /**
     * The raw provider token last registered, without a tenant suffix.
     */
    @Nullable
    public String getToken() {
        Context context = config.getContext();
        return PushPreferences.getInstance(context).getToken(context, pushType);
    }

    @Nullable
    public PushState getPushState() {
        Context context = config.getContext();
        return PushPreferences.getInstance(context).getAgreements(context, pushType);
    }

    public void setPushState(@NonNull PushState pushState) {
        Context context = config.getContext();
        PushPreferences.getInstance(context).saveAgreements(context, pushType, pushState);
    }

    @Nullable
    public TenantInfo getTenantInfo() {
        return PushPreferences.getInstance(config.getContext()).getTenant();
    }
}
