/*
 * Holds nine action names, each also declared in IapAction with the identical string value, so a
 * constant from either class compares equal for these actions.
 */
package com.cynovio.android.iap.bridge;

/**
 * 인앱 결제 기능 목록
 */
public class LegacyIapAction {

    public static final String SETUP = "SETUP";
    public static final String LOGIN = "LOGIN";
    public static final String LAUNCH_PURCHASE = "LAUNCH_PURCHASE";
    public static final String UPDATE_PURCHASES = "UPDATE_PURCHASES";
    public static final String QUERY_PRODUCTS = "QUERY_PRODUCTS";
    public static final String QUERY_CONSUMABLE_PURCHASES = "QUERY_CONSUMABLE_PURCHASES";
    public static final String QUERY_ACTIVATED_PURCHASES = "QUERY_ACTIVATED_PURCHASES";
    public static final String QUERY_SUBSCRIPTIONS_STATUS = "QUERY_SUBSCRIPTIONS_STATUS";
    public static final String REPROCESS_LEGACY_PURCHASES = "REPROCESS_LEGACY_PURCHASES";

}
