/*
 * Lists the in-app purchase operations as string constants; each value is exactly its field name,
 * so code can compare an incoming action string with these constants or pass them on unchanged.
 */
package com.cynovio.android.iap.bridge;

/**
 * 인앱 결제 기능 목록
 */
public class IapAction {

    /**
     * SETUP and LOGIN, like the other actions in LegacyIapAction, have the same values there as
     * here.
     */
    public static final String SETUP = "SETUP";
    public static final String LOGIN = "LOGIN";
    public static final String CHECK_USER_ID = "CHECK_USER_ID";
    public static final String CHECK_PRODUCT = "CHECK_PRODUCT";
    /**
     * Single and plural forms are separate actions with distinct values, such as QUERY_PRODUCT and
     * QUERY_PRODUCTS.
     */
    public static final String QUERY_PRODUCT = "QUERY_PRODUCT";
    public static final String QUERY_PRODUCTS = "QUERY_PRODUCTS";
    public static final String QUERY_PRODUCT_DETAILS = "QUERY_PRODUCT_DETAILS";
    public static final String QUERY_PRODUCTS_DETAILS = "QUERY_PRODUCTS_DETAILS";
    public static final String PREPARE_PURCHASE = "PREPARE_PURCHASE";
    public static final String RESERVE_PURCHASE = "RESERVE_PURCHASE";
    public static final String LAUNCH_PURCHASE = "LAUNCH_PURCHASE";
    public static final String UPDATE_PURCHASES = "UPDATE_PURCHASES";
    public static final String ACKNOWLEDGE_PURCHASE = "ACKNOWLEDGE_PURCHASE";
    public static final String VERIFY_PURCHASE = "VERIFY_PURCHASE";
    public static final String CHANGE_PURCHASE_STATUS = "CHANGE_PURCHASE_STATUS";
    public static final String CONSUME_PURCHASE = "CONSUME_PURCHASE";
    public static final String QUERY_PURCHASES = "QUERY_PURCHASES";
    public static final String QUERY_CONSUMABLE_PURCHASES = "QUERY_CONSUMABLE_PURCHASES";
    public static final String QUERY_ACTIVATED_PURCHASES = "QUERY_ACTIVATED_PURCHASES";
    public static final String QUERY_SUBSCRIPTIONS_STATUS = "QUERY_SUBSCRIPTIONS_STATUS";
    public static final String PROCESS_PURCHASE = "PROCESS_PURCHASE";
    /**
     * These reprocess actions differ only by suffix; REPROCESS_LEGACY_PURCHASES also exists with
     * the same value in LegacyIapAction.
     */
    public static final String REPROCESS_PURCHASE = "REPROCESS_PURCHASE";
    public static final String REPROCESS_PURCHASES = "REPROCESS_PURCHASES";
    public static final String REPROCESS_LEGACY_PURCHASES = "REPROCESS_LEGACY_PURCHASES";
    /**
     * LOG_PURCHASE_EVENT has no counterpart in LegacyIapAction.
     */
    public static final String LOG_PURCHASE_EVENT = "LOG_PURCHASE_EVENT";

}
