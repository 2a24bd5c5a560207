/*
 * Defines data key strings for in-app purchase messages, adding to those inherited from
 * BaseExtraKeys. Unlike IapAction, the values do not repeat the field names, so comparisons must
 * use the constant or its exact, case-sensitive value.
 */
package com.cynovio.android.iap.bridge;

/**
 * 인앱 결제 데이터 키
 */
public class IapExtraKeys extends com.cynovio.android.bridge.BaseExtraKeys {

    /**
     * ID fields end in upper-case ID, as paymentID, while sequence fields use Seq, as paymentSeq.
     */
    public static final String PAYMENT_ID = "paymentID";
    /**
     * Each field named with a TEXT suffix puts a txt prefix before its subject, e.g. RECEIPT_TEXT
     * is txtReceipt.
     */
    public static final String RECEIPT_TEXT = "txtReceipt";
    public static final String DEVELOPER_PAYLOAD = "developerPayload";
    public static final String IS_PROMOTION = "isPromotion";
    public static final String PURCHASE_TEXT = "txtPurchase";
    public static final String PURCHASES_TEXT = "txtPurchases";
    public static final String PURCHASE_STATE = "purchaseState";
    public static final String SUBSCRIPTIONS_STATUS_TEXT = "txtSubscriptionsStatus";
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MESSAGE = "errorMessage";
    /**
     * The detail error keys are distinct from errorCode and errorMessage.
     */
    public static final String DETAIL_ERROR_CODE = "detailErrorCode";
    public static final String DETAIL_ERROR_MESSAGE = "detailErrorMessage";
    public static final String STACK_TRACE_TEXT = "txtStackTrace";
    public static final String APP_KEY = "appKey";
    public static final String STORE_CODE = "storeCode";
    public static final String SERVICE_ZONE = "serviceZone";
    public static final String SOURCE = "source";
    public static final String TASK = "task";
    public static final String ACTION = "action";
    public static final String PRODUCT_SEQ = "productSeq";
    public static final String PRODUCT_ID = "productID";
    public static final String PRODUCT_TYPE = "productType";
    public static final String PRODUCT_ACTIVATED = "productActivated";
    public static final String PRODUCTS = "products";
    public static final String INVALID_PRODUCTS = "invalidProducts";
    public static final String RESERVATION_TEXT = "txtReservation";
    public static final String PAYMENT_SEQ = "paymentSeq";

}
