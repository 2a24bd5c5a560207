package com.cynovio.android.gms;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;

/**
 * The Google advertising id, read through Google Play services' AdvertisingIdClient when the app
 * bundles it. The library is optional, so it is reached by reflection.
 */
public final class AdvertisingIdProvider {
    private static final String CLIENT_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    @Nullable
    private final String adId;

    private AdvertisingIdProvider(@Nullable String adId) {
        this.adId = adId;
    }

    /**
     * Blocks while Play services answers, so it must run off the main thread. Returns null when
     * Play services is not bundled or cannot give the id.
     */
    @Nullable
    public static AdvertisingIdProvider getInstance(@NonNull Context context) {
        try {
            Class<?> client = Class.forName(CLIENT_CLASS);
            Method getInfo = client.getMethod("getAdvertisingIdInfo", Context.class);
            Object info = getInfo.invoke(null, context);
            if (info == null) {
                return null;
            }
            String id = (String) info.getClass().getMethod("getId").invoke(info);
            return new AdvertisingIdProvider(id);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public String getAdId() {
        return adId;
    }
}
