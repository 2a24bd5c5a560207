package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.Nullable;

/**
 * [Internal Class] LaunchingTcIapExternalPaymentPlatform
 */
public class LaunchingTcIapExternalPaymentPlatform {

    /**
     * [Internal field] Payment platform name
     */
    @Nullable
    public String name;

    /**
     * [Internal field] Service ID
     */
    @SuppressWarnings("unused")
    @Nullable
    public String serviceId;

    /**
     * [Internal field] Application ID
     */
    @SuppressWarnings("unused")
    @Nullable
    public String appId;

}
