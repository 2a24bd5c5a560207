/*
 * Turns each audit call into one flat key-value map and passes it to IapLogger under the tag
 * cynovio-iap. Every public entry point funnels into log(). logTask and logTaskResult log at DEBUG
 * without an exception, and logTaskError and logTaskErrorDetail log at ERROR with one. log() fills
 * the map in a fixed order: the event-derived entries first, then error, user, action, task and
 * client config. Because of that order, a later source replaces an earlier one on a shared key.
 * The static to*Map helpers return an empty map for null input, and the to*Json helpers return
 * null for it. The JSON helpers also log an exception's message in place of the data when building
 * fails.
 */
package com.cynovio.android.iap.google.audit;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.SubscriptionStatus;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.billing.BillingException;
import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.iap.mobill.MobillResult;
import com.cynovio.android.logger.LogLevel;

import app.billing.PurchaseUtils;
import app.iap.log.IapLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cynovio.android.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DefaultAuditLogger extends AuditLogger {
    /**
     * Every entry this class writes is logged under this tag.
     */
    private static final String TAG = "cynovio-iap";

    @NonNull
    private final IapLogger logger;

    @NonNull
    private final GoogleIapClient config;

    /**
     * Obtains the shared IapLogger from the client's context. The two-argument form takes the
     * logger directly.
     */
    DefaultAuditLogger(@NonNull GoogleIapClient config) {
        this(IapLogger.getInstance(config.getContext()), config);
    }

    DefaultAuditLogger(@NonNull IapLogger logger, @NonNull GoogleIapClient config) {
        this.logger = logger;
        this.config = config;
    }

    /**
     * Writes appKey, serviceZone and storeCode. It also fills the billingLibraryVersion key from
     * getStoreName(). log() applies this map last, so these entries win over any same-named key
     * from the other sources.
     */
    @NonNull
    @VisibleForTesting
    static Map<String, Object> toConfigMap(@NonNull GoogleIapClient config) {
        Map<String, Object> map = new HashMap<>();

        map.put("appKey", config.getAppKey());
        map.put("serviceZone", config.getServiceZone().getName());
        map.put("storeCode", config.getStoreCode());

        map.put(AuditKeys.BILLING_LIBRARY_VERSION_KEY, config.getStoreName());

        return map;
    }

    @NonNull
    @VisibleForTesting
    static Map<String, Object> toUserMap(@Nullable IapAccount user) {
        Map<String, Object> map = new HashMap<>();
        // Both keys are put even when user is null, defaulting to empty strings. This keeps userID
        // present on every entry.
        String userId = "";
        String obfuscatedAccountId = "";

        if (user != null) {
            userId = user.getAccountId();
            obfuscatedAccountId = user.getObfuscatedAccountId();
        }

        map.put("userID", userId);
        map.put(AuditKeys.OBFUSCATED_ACCOUNT_ID_KEY, obfuscatedAccountId);

        return map;
    }

    @NonNull
    @VisibleForTesting
    static Map<String, Object> toProductMap(@Nullable IapProduct product) {
        // Returns an empty map for a null product, so putAll in toAuditMap adds nothing.
        Map<String, Object> map = new HashMap<>();

        if (product != null) {
            map.put("productType", product.getProductType());
            map.put("productID", product.getProductId());
            map.put("productSeq", product.getProductSequence());
            map.put("productActivated", product.isActivated());
        }

        return map;
    }

    @NonNull
    @VisibleForTesting
    static Map<String, Object> toPurchaseMap(@Nullable Purchase purchase) {
        Map<String, Object> map = new HashMap<>();

        if (purchase != null) {
            List<String> products = purchase.getProducts();
            int purchaseState = purchase.getPurchaseState();
            String paymentId = purchase.getOrderId();

            // Only the first product of the purchase is recorded. An empty list adds no productID
            // here, which lets an earlier source's productID survive.
            if (!products.isEmpty()) {
                map.put("productID", products.get(0));
            }

            // A null or empty order id adds no paymentID, so a paymentID from the purchase item
            // map is kept.
            if (!StringUtils.isNullOrEmpty(paymentId)) {
                map.put("paymentID", paymentId);
            }

            map.put("isPromotion", PurchaseUtils.isValidPurchase(purchase));
            map.put("purchaseState", toPurchaseStateName(purchaseState));

            String txtReceipt;

            // The original JSON is re-serialised with two-space indentation. If parsing throws,
            // the exception message is logged under txtReceipt instead.
            try {
                txtReceipt = new JSONObject(purchase.getOriginalJson()).toString(2);
            } catch (JSONException e) {
                txtReceipt = e.getMessage();
            }

            map.put("txtReceipt", StringUtils.nullToEmpty(txtReceipt));

            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();

            if (accountIdentifiers != null) {
                String txtProfileId = accountIdentifiers.getObfuscatedProfileId();

                // A non-empty profile id is decoded with IapProfile and logged as its JSON string.
                // If decoding throws JSONException or IllegalArgumentException, the raw value is
                // logged unchanged.
                if (!StringUtils.isNullOrEmpty(txtProfileId)) {
                    try {
                        IapProfile profile = IapProfile.fromEncoded(txtProfileId);
                        txtProfileId = profile.toJsonString();
                    } catch (JSONException | IllegalArgumentException e) {
                        // no-op
                    }

                    map.put(AuditKeys.TXT_PROFILE_ID_KEY, StringUtils.nullToEmpty(txtProfileId));
                }
            }

            String developerPayload = purchase.getDeveloperPayload();

            // A non-empty payload is tried as NO_WRAP Base64 holding JSON and is logged
            // pretty-printed on success. If either Base64 decoding or JSON parsing fails, the raw
            // payload string is logged instead.
            if (!TextUtils.isEmpty(developerPayload)) {
                try {
                    byte[] decodedBytes = Base64.decode(developerPayload, Base64.NO_WRAP);
                    String decodedString = new String(decodedBytes);

                    developerPayload = new JSONObject(decodedString).toString(2);
                } catch (IllegalArgumentException | JSONException e) {
                    // no-op
                }

                map.put("developerPayload", developerPayload);
            }
        }

        return map;
    }

    @NonNull
    @VisibleForTesting
    static Map<String, Object> toPurchaseItemMap(@Nullable IapPurchase purchaseItem) {
        // Describes an IapPurchase rather than a billing Purchase. Its JSON form goes under
        // txtPurchase, while the billing receipt goes under txtReceipt.
        Map<String, Object> map = new HashMap<>();

        if (purchaseItem != null) {
            map.put("productType", purchaseItem.getProductType());
            map.put("productID", purchaseItem.getProductId());
            map.put("productSeq", purchaseItem.getProductSeq());
            map.put("paymentID", StringUtils.nullToEmpty(purchaseItem.getPaymentId()));
            map.put("paymentSeq", purchaseItem.getPaymentSequence());
            map.put("isPromotion", PurchaseUtils.isPromo(purchaseItem));
            map.put("txtPurchase", StringUtils.nullToEmpty(purchaseItem.toJsonString()));
        }

        return map;
    }

    @NonNull
    @VisibleForTesting
    static Map<String, Object> toReservationMap(@Nullable IapReservation reservation) {
        Map<String, Object> map = new HashMap<>();

        if (reservation != null) {
            map.put("productType", reservation.getProductType());
            map.put("productID", reservation.getProductId());
            map.put("paymentSeq", reservation.getPaymentSequence());
            map.put("txtReservation", StringUtils.nullToEmpty(reservation.toJsonString()));
        }

        return map;
    }

    /**
     * Always adds errorCode, errorMessage, txtStackTrace and source for a non-null exception.
     * detailErrorCode and detailErrorMessage are added only when the result's cause is a
     * MobillException or BillingException.
     */
    @NonNull
    @VisibleForTesting
    static Map<String, Object> toErrorMap(@Nullable IapException exception) {
        Map<String, Object> map = new HashMap<>();

        if (exception != null) {
            IapResult result = exception.getResult();

            map.put("errorCode", result.getCode());
            map.put("errorMessage", result.getMessage());
            map.put("txtStackTrace", Log.getStackTraceString(exception));

            // Stays SDK when there is no cause or the cause is any other Throwable type. Otherwise
            // it becomes MOBILL or GOOGLE to match the detail codes.
            String source = "SDK";

            Throwable throwable = result.getCause();

            if (throwable != null) {
                if (throwable instanceof MobillException) {
                    MobillException mobillException = (MobillException) throwable;

                    MobillResult mobillResult = mobillException.getResult();

                    map.put("detailErrorCode", mobillResult.getCode());
                    map.put("detailErrorMessage", StringUtils.nullToEmpty(mobillResult.getMessage()));

                    source = "MOBILL";
                } else if (throwable instanceof BillingException) {
                    BillingException billingException = (BillingException) throwable;

                    BillingResult billingResult = billingException.getResult();

                    // The detail code for a billing failure is the BillingResult response code,
                    // and the message is its debug message.
                    map.put("detailErrorCode", billingResult.getResponseCode());
                    map.put("detailErrorMessage", StringUtils.nullToEmpty(billingResult.getDebugMessage()));

                    source = "GOOGLE";
                }
            }

            map.put("source", source);
        }

        return map;
    }

    @NonNull
    private static Map<String, Object> toAuditMap(@Nullable AuditEvent event) {
        Map<String, Object> map = new HashMap<>();

        if (event != null) {
            // 뒤에 추가되는 값이 같은 키의 앞선 값을 덮어씀.
            map.putAll(toPurchaseItemMap(event.getPurchaseItem()));
            // The order of these calls decides which value wins. For example, a purchase item with
            // paymentID P1 plus a raw purchase with an empty order id keeps P1, because
            // toPurchaseMap omits an empty paymentID. A raw purchase whose order id is O2 would
            // replace P1 with O2.
            map.putAll(toPurchaseMap(event.getPurchase()));
            map.putAll(toReservationMap(event.getReservation()));
            map.putAll(toProductMap(event.getProductItem()));

            String productId = event.getProductId();

            // An explicit product id overrides the productID from every map merged above.
            if (productId != null) {
                map.put("productID", productId);
            }

            // Each list key is added only when its list is non-null. An empty list still produces
            // the string "[]".
            String products = toProductsJson(event.getProductDetails());

            if (products != null) {
                map.put("products", products);
            }

            String invalidProducts = toInvalidProductsJson(event.getProductItems());

            if (invalidProducts != null) {
                map.put("invalidProducts", invalidProducts);
            }

            String txtPurchases = toPurchasesJson(event.getPurchaseItems());

            if (txtPurchases != null) {
                map.put("txtPurchases", txtPurchases);
            }

            String txtSubscriptionsStatus = toSubscriptionsJson(event.getSubscriptionStatuses());

            if (txtSubscriptionsStatus != null) {
                map.put("txtSubscriptionsStatus", txtSubscriptionsStatus);
            }
        }

        return map;
    }

    private void log(@NonNull LogLevel level, @NonNull String task, @NonNull String action,
                    @NonNull String message, @Nullable IapAccount user, @Nullable IapException exception,
                    @Nullable AuditEvent event) {
        // The event-derived keys go in first. Error, user, action, task and config entries are
        // then applied on top of them.
        Map<String, Object> auditMap = new HashMap<>(toAuditMap(event));

        auditMap.putAll(toErrorMap(exception));
        auditMap.putAll(toUserMap(user));
        auditMap.put("action", action);
        auditMap.put("task", task);
        auditMap.putAll(toConfigMap(config));
        // A null exception or user still contributes its keys through the helpers: none for the
        // error map, and the empty-string user fields.
        logger.log(TAG, level, message, auditMap);
    }

    /**
     * Any state other than PURCHASED or PENDING is reported as UNSPECIFIED_STATE.
     */
    @NonNull
    private static String toPurchaseStateName(int purchaseState) {
        switch (purchaseState) {
            case Purchase.PurchaseState.PURCHASED:
                return "PURCHASED";
            case Purchase.PurchaseState.PENDING:
                return "PENDING";
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
            default:
                return "UNSPECIFIED_STATE";
        }
    }

    /**
     * Each IapProductDetails is written through the IapProduct overload of toProductJson, so only
     * type, sequence and id appear. A JSONException on any element replaces the whole array with
     * the exception message.
     */
    @Nullable
    static String toProductsJson(@Nullable List<IapProductDetails> productDetails) {
        if (productDetails != null) {
            try {
                JSONArray productsJson = new JSONArray();

                for (IapProductDetails details : productDetails) {
                    JSONObject productJson = toProductJson(details);

                    productsJson.put(productJson);
                }

                return productsJson.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }

        return null;
    }

    /**
     * Same shape as toProductsJson but takes plain IapProduct items. toAuditMap stores the result
     * under invalidProducts.
     */
    @Nullable
    static String toInvalidProductsJson(@Nullable List<IapProduct> productItems) {
        if (productItems != null) {
            try {
                JSONArray productsJson = new JSONArray();

                for (IapProduct product : productItems) {
                    JSONObject productJson = toProductJson(product);

                    productsJson.put(productJson);
                }

                return productsJson.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }

        return null;
    }

    @Nullable
    static String toSubscriptionsJson(@Nullable List<SubscriptionStatus> subscriptionStatuses) {
        if (subscriptionStatuses != null) {
            try {
                JSONArray subscriptionsJson = new JSONArray();

                for (SubscriptionStatus status : subscriptionStatuses) {
                    // putOpt skips null keys or values, so a status with a null payment id simply
                    // lacks paymentId in its object.
                    JSONObject statusJson = new JSONObject()
                            .putOpt("productId", status.getProductId())
                            .putOpt("paymentId", status.getPaymentId())
                            .putOpt("statusCode", status.getStatusCode())
                            .putOpt("statusDescription", status.getStatusDescription());

                    subscriptionsJson.put(statusJson);
                }

                return subscriptionsJson.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }

        return null;
    }

    /**
     * Uses the lowercase-d key productId inside JSON arrays, whereas the flat map uses productID.
     * Null fields are omitted by putOpt.
     */
    @NonNull
    private static JSONObject toProductJson(@NonNull IapProduct product) throws JSONException {
        return new JSONObject()
                .putOpt("productType", product.getProductType())
                .putOpt("productSeq", product.getProductSequence())
                .putOpt("productId", product.getProductId());
    }

    /**
     * Records only product, payment and original payment ids per purchase. A JSONException from
     * any element replaces the array with the exception message.
     */
    @Nullable
    static String toPurchasesJson(@Nullable List<IapPurchase> purchaseItems) {
        if (purchaseItems != null) {
            try {
                JSONArray purchasesJson = new JSONArray();

                for (IapPurchase purchase : purchaseItems) {
                    JSONObject purchaseJson = new JSONObject()
                            .putOpt("productId", purchase.getProductId())
                            .putOpt("paymentId", purchase.getPaymentId())
                            .putOpt("originalPaymentId", purchase.getOriginalPaymentId());

                    purchasesJson.put(purchaseJson);
                }

                return purchasesJson.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }

        return null;
    }

    /**
     * Same as logTaskResult with no event, so it logs at DEBUG with only user, action, task and
     * config keys.
     */
    @Override
    public void logTask(@NonNull String task, @NonNull String action, @NonNull String message,
                        @Nullable IapAccount user) {
        logTaskResult(task, action, message, user, null);
    }

    /**
     * Same as logTaskErrorDetail with no event, so it logs at ERROR with error, user, action, task
     * and config keys only.
     */
    @Override
    public void logTaskError(@NonNull String task, @NonNull String action, @NonNull String message,
                             @Nullable IapAccount user, @NonNull IapException iapException) {
        logTaskErrorDetail(task, action, message, user, iapException, null);
    }

    @Override
    public void logTaskErrorDetail(@NonNull String task, @NonNull String action, @NonNull String message,
                                   @Nullable IapAccount user, @NonNull IapException iapException,
                                   @Nullable AuditEvent auditEvent) {
        // The only path that passes an exception to log(), so error keys appear only on ERROR
        // entries.
        log(LogLevel.ERROR, task, action, message, user, iapException, auditEvent);
    }

    @Override
    public void logTaskResult(@NonNull String task, @NonNull String action, @NonNull String message,
                              @Nullable IapAccount user, @Nullable AuditEvent auditEvent) {
        // Passes a null exception, so toErrorMap adds no keys to DEBUG entries.
        log(LogLevel.DEBUG, task, action, message, user, null, auditEvent);
    }
}
