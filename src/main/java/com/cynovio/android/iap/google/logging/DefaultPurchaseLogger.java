/*
 * Flattens Google in-app billing state into one key/value map per event and hands it to the
 * internal logger under a fixed tag. Each public entry point leads to logEvent, which merges maps
 * from the static converters in a set order: result parameters, error details, user identity, task
 * and action, then the billing configuration. Later sections overwrite any keys they share with
 * earlier ones. The converters accept null and return empty maps or null strings for missing
 * input, and a JSON failure is recorded as the exception message rather than thrown. Error entry
 * points log at ERROR level and the others at DEBUG.
 */
package com.cynovio.android.iap.google.logging;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.internal.InternalLogger;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.SubscriptionStatus;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.billing.BillingException;
import billing.PurchaseHelper;
import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.iap.mobill.MobillResult;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제 로깅을 담당하는 객체
 */
class DefaultPurchaseLogger extends PurchaseLogger {
    private static final String LOG_TAG = "cynovio-iap";
    @NonNull
    private final InternalLogger logger;
    /**
     * Supplies the appKey, service zone, store code and billing library version that are appended
     * to every event.
     */
    @NonNull
    private final GoogleIapApi billingConfig;

    /**
     * Uses the InternalLogger instance returned for the config's context.
     */
    DefaultPurchaseLogger(@NonNull GoogleIapApi billingConfig) {
        this(InternalLogger.getInstance(billingConfig.getContext()), billingConfig);
    }

    /**
     * Takes the logger explicitly instead of looking it up from the config's context; both fields
     * are kept exactly as given.
     */
    DefaultPurchaseLogger(@NonNull InternalLogger logger, @NonNull GoogleIapApi billingConfig) {
        this.logger = logger;
        this.billingConfig = billingConfig;
    }

    /**
     * Serializes each product's type, seq and id into a JSON array string. Null input yields null,
     * so resultToMap omits the "products" key, while an empty list yields "[]". If building the
     * array throws JSONException, the exception message is returned in place of the JSON.
     */
    @Nullable
    /* package */ static String productsToJson(@Nullable List<IapProductDetails> products) {
        if (products != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (IapProduct product : products) {
                    jsonArray.put(productToJson(product));
                }
                return jsonArray.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }
        return null;
    }

    /**
     * Builds entries from a Play Billing Purchase, and null input gives an empty map. Parse
     * failures never propagate: the receipt falls back to the exception message, and the profile
     * id and payload fall back to their raw strings.
     */
    @NonNull
    @VisibleForTesting
    /* package */ static Map<String, Object> billingPurchaseToMap(@Nullable Purchase billingPurchase) {
        Map<String, Object> purchaseMap = new HashMap<>();
        if (billingPurchase != null) {
            List<String> products = billingPurchase.g();
            String paymentId = billingPurchase.c();
            // Only the first entry of the list from g() is logged, and nothing is put when that
            // list is empty.
            if (!products.isEmpty()) {
                purchaseMap.put("productID", products.get(0));
            }
            if (!StringUtils.isNullOrEmpty(paymentId)) {
                purchaseMap.put("paymentID", paymentId);
            }
            // Because resultToMap merges this map after purchaseToMap, this value replaces the
            // purchase's isPromotion when both objects are set.
            purchaseMap.put("isPromotion", PurchaseHelper.isSignedPurchased(billingPurchase));
            purchaseMap.put("purchaseState", purchaseStateName(billingPurchase.getPurchaseState()));

            String receipt;
            try {
                // Re-parses the original JSON so the receipt is logged indented by two spaces; if
                // it doesn't parse, the exception message is stored instead.
                receipt = new JSONObject(billingPurchase.getOriginalJson()).toString(2);
            } catch (JSONException e) {
                receipt = e.getMessage();
            }
            purchaseMap.put("txtReceipt", StringUtils.nullToEmpty(receipt));
            com.android.billingclient.api.AccountIdentifiers accountIdentifier = billingPurchase.getAccountIdentifiers();
            if (accountIdentifier != null) {
                String txtProfileId = accountIdentifier.getObfuscatedProfileId();
                if (!StringUtils.isNullOrEmpty(txtProfileId)) {
                    try {
                        // Replaces the raw value with the decoded profile's JSON when
                        // IapProfile.decode succeeds; on JSONException or IllegalArgumentException
                        // the raw value is logged unchanged.
                        txtProfileId = IapProfile.decode(txtProfileId).toJsonString();
                    } catch (JSONException | IllegalArgumentException ignored) {
                        // Nothing to do
                    }
                    purchaseMap.put(LogKeys.KEY_PROFILE_ID, StringUtils.nullToEmpty(txtProfileId));
                }
            }
            String payload = billingPurchase.b();
            if (!TextUtils.isEmpty(payload)) {
                try {
                    // The payload is read as NO_WRAP Base64 of a JSON object, decoded with the
                    // platform default charset and pretty-printed. Invalid Base64
                    // (IllegalArgumentException) or content that is not JSON leaves the original
                    // payload string in the map.
                    byte[] decode = Base64.decode(payload, Base64.NO_WRAP);
                    payload = new JSONObject(new String(decode)).toString(2);
                } catch (IllegalArgumentException | JSONException ignored) {
                    // Nothing to do
                }
                purchaseMap.put("developerPayload", payload);
            }
        }
        return purchaseMap;
    }

    /**
     * Converts an IapException into errorCode, errorMessage, the stack trace and a source tag, and
     * null gives an empty map. The result's cause decides the source and whether detail entries
     * appear. A MobillException gives MOBILL with its result code and message, and a
     * BillingException gives GOOGLE with the response code and debug message. Any other cause, or
     * no cause, keeps SDK and adds no detail keys.
     */
    @NonNull
    @VisibleForTesting
    /* package */ static Map<String, Object> errorToMap(@Nullable IapException error) {
        Map<String, Object> errorMap = new HashMap<>();
        if (error != null) {
            IapResult errorResult = error.getResult();

            String errorCode = errorResult.getCode();
            String errorMessage = errorResult.getMessage();

            errorMap.put("errorCode", errorCode);
            errorMap.put("errorMessage", errorMessage);

            // Stack Trace
            errorMap.put("txtStackTrace", Log.getStackTraceString(error));

            // Error Source
            String source = "SDK";
            Throwable cause = errorResult.getCause();
            if (cause != null) {
                if (cause instanceof MobillException) {
                    MobillException e = (MobillException) cause;
                    MobillResult result = e.getResult();
                    errorMap.put("detailErrorCode", result.getCode());
                    errorMap.put("detailErrorMessage", StringUtils.nullToEmpty(result.getMessage()));
                    source = "MOBILL";
                } else if (cause instanceof BillingException) {
                    BillingException e = (BillingException) cause;

                    BillingResult result = e.getBillingResult();
                    errorMap.put("detailErrorCode", result.getResponseCode());
                    errorMap.put("detailErrorMessage", StringUtils.nullToEmpty(result.getDebugMessage()));
                    source = "GOOGLE";
                }
            }
            // Put after the cause checks so it reflects the branch taken; it is present whenever
            // error is non-null.
            errorMap.put("source", source);
        }
        return errorMap;
    }

    /**
     * A null purchase gives an empty map. The payment id and the JSON text are stored as empty
     * strings when null, and the other fields are stored as returned.
     */
    @NonNull
    @VisibleForTesting
    /* package */ static Map<String, Object> purchaseToMap(@Nullable IapPurchase purchase) {
        Map<String, Object> purchaseMap = new HashMap<>();
        if (purchase != null) {
            purchaseMap.put("productType", purchase.getProductType());
            purchaseMap.put("productID", purchase.getProductId());
            purchaseMap.put("productSeq", purchase.getProductSeq());
            purchaseMap.put("paymentID", StringUtils.nullToEmpty(purchase.getPaymentId()));
            purchaseMap.put("paymentSeq", purchase.getPaymentSeq());
            purchaseMap.put("isPromotion", PurchaseHelper.isPromo(purchase));
            purchaseMap.put("txtPurchase", StringUtils.nullToEmpty(purchase.toJsonString()));
        }
        return purchaseMap;
    }

    /**
     * A null reservation gives an empty map. Within resultToMap, its productType, productID and
     * paymentSeq overwrite the purchase's values.
     */
    @NonNull
    @VisibleForTesting
    /* package */ static Map<String, Object> reservationToMap(@Nullable IapReservation reservation) {
        Map<String, Object> reservationMap = new HashMap<>();
        if (reservation != null) {
            reservationMap.put("productType", reservation.getProductType());
            reservationMap.put("productID", reservation.getProductId());
            reservationMap.put("paymentSeq", reservation.getPaymentSeq());
            reservationMap.put("txtReservation", StringUtils.nullToEmpty(reservation.toJsonString()));
        }
        return reservationMap;
    }

    /**
     * Merges the parameter sections in a fixed order, and because putAll overwrites, later
     * sections win on shared keys. For productID the precedence is the explicit productId, then
     * product, reservation, billing purchase and purchase. For example, a purchase with productID
     * "a" plus setProductId("b") logs "b". The list sections are added only when non-null.
     */
    @NonNull
    private static Map<String, Object> resultToMap(@Nullable LogParams params) {
        Map<String, Object> resultMap = new HashMap<>();
        if (params != null) {
            // Purchase
            resultMap.putAll(purchaseToMap(params.getPurchase()));
            // Billing Purchase
            resultMap.putAll(billingPurchaseToMap(params.getBillingPurchase()));
            // Reservation
            resultMap.putAll(reservationToMap(params.getReservation()));
            // Product (Single)
            resultMap.putAll(productToMap(params.getProduct()));
            // Product ID
            String productId = params.getProductId();
            // Put after all the maps so an explicitly set id overrides any productID they contain.
            if (productId != null) {
                resultMap.put("productID", productId);
            }
            // Product List
            String products = productsToJson(params.getProducts());
            if (products != null) {
                resultMap.put("products", products);
            }
            // Invalid Product List
            String invalidProducts = invalidProductsToJson(params.getInvalidProducts());
            if (invalidProducts != null) {
                resultMap.put("invalidProducts", invalidProducts);
            }
            // txtPurchases
            String purchases = purchasesToJson(params.getPurchases());
            if (purchases != null) {
                resultMap.put("txtPurchases", purchases);
            }
            // Subscriptions Status
            String subscriptionsStatus = subscriptionsStatusToJson(params.getSubscriptionsStatus());
            if (subscriptionsStatus != null) {
                resultMap.put("txtSubscriptionsStatus", subscriptionsStatus);
            }
        }
        return resultMap;
    }

    @NonNull
    @VisibleForTesting
    /* package */ static Map<String, Object> userToMap(@Nullable IapAccount iapAccount) {
        // Both keys are always put: with a null account they hold empty strings, otherwise
        // whatever the account getters return.
        Map<String, Object> userMap = new HashMap<>();

        String userId = (iapAccount != null) ? iapAccount.getUserId() : "";
        String obfuscatedAccountId = (iapAccount != null) ? iapAccount.getObfuscatedAccountId() : "";
        userMap.put("userID", userId);
        userMap.put(LogKeys.KEY_OBFUSCATED_ACCOUNT_ID, obfuscatedAccountId);
        return userMap;
    }

    /**
     * Uses the same serialization as productsToJson for the invalid list. Null gives null, so the
     * key is skipped, and a JSONException yields its message instead of the array.
     */
    @Nullable
    /* package */ static String invalidProductsToJson(@Nullable List<IapProduct> invalidProducts) {
        if (invalidProducts != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (IapProduct product : invalidProducts) {
                    jsonArray.put(productToJson(product));
                }
                return jsonArray.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }
        return null;
    }

    @NonNull
    @VisibleForTesting
    /* package */ static Map<String, Object> productToMap(@Nullable IapProduct product) {
        Map<String, Object> productMap = new HashMap<>();
        if (product != null) {
            productMap.put("productType", product.getProductType());
            productMap.put("productID", product.getProductId());
            productMap.put("productSeq", product.getProductSeq());
            productMap.put("productActivated", product.isActivated());
        }
        return productMap;
    }

    /**
     * Applied last in logEvent, so these keys override anything of the same name from the other
     * maps.
     */
    @NonNull
    @VisibleForTesting
    /* package */ static Map<String, Object> configToMap(@NonNull GoogleIapApi billingConfig) {
        Map<String, Object> configMap = new HashMap<>();

        // AppKey
        configMap.put("appKey", billingConfig.getAppKey());
        // Service Zone
        configMap.put("serviceZone", billingConfig.getServiceZone().getValue());
        // Store Code
        configMap.put("storeCode", billingConfig.getStoreCode());

        // Billing Library Version
        configMap.put(LogKeys.KEY_BILLING_LIBRARY_VERSION, billingConfig.getBillingLibraryVersion());
        return configMap;
    }

    /**
     * Records only productId, paymentId and originalPaymentId per purchase, and putOpt leaves out
     * any key whose value is null. A null list gives null, so txtPurchases is omitted.
     */
    @Nullable
    /* package */ static String purchasesToJson(@Nullable List<IapPurchase> purchases) {
        if (purchases != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (IapPurchase purchase : purchases) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("productId", purchase.getProductId());
                    jsonObject.putOpt("paymentId", purchase.getPaymentId());
                    jsonObject.putOpt("originalPaymentId", purchase.getOriginalPaymentId());
                    jsonArray.put(jsonObject);
                }
                return jsonArray.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }
        return null;
    }

    /**
     * For each subscription, records productId, paymentId, statusCode and statusDescription, with
     * putOpt skipping null values. A JSONException returns its message instead of the array.
     */
    @Nullable
    /* package */ static String subscriptionsStatusToJson(@Nullable List<SubscriptionStatus> subscriptionsStatus) {
        if (subscriptionsStatus != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (SubscriptionStatus subscription : subscriptionsStatus) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("productId", subscription.getProductId());
                    jsonObject.putOpt("paymentId", subscription.getPaymentId());
                    jsonObject.putOpt("statusCode", subscription.getStatusCode());
                    jsonObject.putOpt("statusDescription", subscription.getStatusDescription());
                    jsonArray.put(jsonObject);
                }
                return jsonArray.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }
        return null;
    }

    /**
     * Any value other than the two listed maps to UNSPECIFIED_STATE, so unknown states still
     * produce a readable name.
     */
    @NonNull
    private static String purchaseStateName(int purchaseState) {
        // 1: PURCHASED, 2: PENDING
        switch (purchaseState) {
            case 1:
                return "PURCHASED";
            case 2:
                return "PENDING";
            default:
                return "UNSPECIFIED_STATE";
        }
    }

    /**
     * Shared by productsToJson and invalidProductsToJson. Because putOpt omits null fields, a
     * product without an id yields an object without productId.
     */
    @NonNull
    private static JSONObject productToJson(@NonNull IapProduct product) throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("productType", product.getProductType());
        object.putOpt("productSeq", product.getProductSeq());
        object.putOpt("productId", product.getProductId());
        return object;
    }

    /**
     * Starts from a fresh copy of the result map, then adds the error, user, action/task and
     * config entries in that order. Each step overwrites same-named keys from earlier steps. The
     * finished map goes to the logger with this class's tag, the level and the event name.
     */
    private void logEvent(@NonNull LogLevel level, @NonNull String task, @NonNull String action, @NonNull String event,
                          @Nullable IapAccount iapAccount, @Nullable IapException error, @Nullable LogParams params) {
        Map<String, Object> logMap = new HashMap<>(resultToMap(params));
        logMap.putAll(errorToMap(error));
        logMap.putAll(userToMap(iapAccount));
        logMap.put("action", action);
        logMap.put("task", task);
        logMap.putAll(configToMap(billingConfig));
        logger.log(LOG_TAG, level, event, logMap);
    }

    /**
     * Same as logResult with no parameters, logged at DEBUG.
     */
    @Override
    public void logRequest(@NonNull String task, @NonNull String action, @NonNull String event, @Nullable IapAccount iapAccount) {
        logResult(task, action, event, iapAccount, null);
    }

    /**
     * Same as logErrorResult with no parameters, logged at ERROR.
     */
    @Override
    public void logError(@NonNull String task, @NonNull String action, @NonNull String event, @Nullable IapAccount iapAccount, @NonNull IapException exception) {
        logErrorResult(task, action, event, iapAccount, exception, null);
    }

    @Override
    public void logErrorResult(@NonNull String task, @NonNull String action, @NonNull String event,
                               @Nullable IapAccount iapAccount, @NonNull IapException error, @Nullable LogParams params) {
        logEvent(LogLevel.ERROR, task, action, event, iapAccount, error, params);
    }

    /**
     * Logs at DEBUG level; the error section is empty because no exception is passed.
     */
    @Override
    public void logResult(@NonNull String task, @NonNull String action, @NonNull String event,
                          @Nullable IapAccount iapAccount, @Nullable LogParams params) {
        logEvent(LogLevel.DEBUG, task, action, event, iapAccount, null, params);
    }
}
